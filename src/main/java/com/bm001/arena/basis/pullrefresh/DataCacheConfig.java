/*
 * Plain settings object for a page's locally cached data: the cache key, whether to read the
 * cache, and the class of the stored data.
 */
package com.bm001.arena.basis.pullrefresh;

/**
 * 页面数据的本地缓存配置：缓存键和数据类型
 */
public class DataCacheConfig {
    public String key;
    public boolean mNeedReadCache;
    public Class clazz;

    /**
     * @param needWriteCache 本工程都传 true，不单独保存
     */
    public DataCacheConfig(String key, boolean needReadCache, boolean needWriteCache, Class clazz) {
        this.key = key;
        this.mNeedReadCache = needReadCache;
        this.clazz = clazz;
    }
}
