/*
 * Keys for data read from the RN service; the enum has one constant.
 */
package com.bm001.arena.service.layer.rn;

/**
 * RN 服务可读取的数据
 */
public enum RNDataTypeEnum {
    RN_VERSION_FUNCTION_CONFIG
}
