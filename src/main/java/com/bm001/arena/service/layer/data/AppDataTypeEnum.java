/*
 * Keys for AppDataService.getData; the type of the returned Object depends on the key.
 */
package com.bm001.arena.service.layer.data;

public enum AppDataTypeEnum {
    COMPANY_ID, TOKEN, MESSAGE_ROUTE_CONFIG
}
