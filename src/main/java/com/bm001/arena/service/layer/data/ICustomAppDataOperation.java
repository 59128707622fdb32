package com.bm001.arena.service.layer.data;

/**
 * 提供应用数据操作的服务
 */
public interface ICustomAppDataOperation {
}
