/*
 * Page kinds passed to the pre-show checks of AppLifeMonitorService and its proxy.
 */
package com.bm001.arena.service.layer.monitor;

public enum PageTypeEnum {
    LOGIN
}
