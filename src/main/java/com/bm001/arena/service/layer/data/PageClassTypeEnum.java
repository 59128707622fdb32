/*
 * Page kinds whose class AppDataService.getPageClass returns.
 */
package com.bm001.arena.service.layer.data;

public enum PageClassTypeEnum {
    SPLASH, LOGIN, RN
}
