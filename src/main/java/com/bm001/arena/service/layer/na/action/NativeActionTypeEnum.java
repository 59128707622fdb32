/*
 * The actions that NativeActionService.openAction can run.
 */
package com.bm001.arena.service.layer.na.action;

public enum NativeActionTypeEnum {
    AUNT_SHARE_POPUP, CHECK_EXIST_LELINK_PUSH
}
