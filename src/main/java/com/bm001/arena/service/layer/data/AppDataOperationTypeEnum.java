/*
 * The operations that operationData in AppDataService and its proxy accept.
 */
package com.bm001.arena.service.layer.data;

public enum AppDataOperationTypeEnum {
    QUERY_APP_LAUNCH_ADV, REGISTER_UM_DEVICE_TOKEN
}
