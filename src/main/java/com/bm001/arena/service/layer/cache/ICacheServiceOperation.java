package com.bm001.arena.service.layer.cache;

/**
 * 提供缓存操作的服务
 */
public interface ICacheServiceOperation {
}
