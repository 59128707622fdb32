package com.bm001.arena.rn;

/**
 * RN 运行时自定义的过程标记，经 RnApplication.logMarker 发给监听者，tag 一般为模块名
 */
public enum CustomReactMarkerConstants {
    //Bundle 下载完成、失败、没有更新
    DOWNLOAD_RN_FINISH,
    DOWNLOAD_RN_ERROR,
    DOWNLOAD_RN_NO_UPDATE,
    //页面挂载 RN 根视图完成
    LOAD_RN_FINISH,
    //预加载开始、完成、失败
    PRE_LOADING,
    PRE_LOAD_FINISH,
    PRE_SUBPACKAGE_ERROR,
    //基础包加载完成
    LOAD_BASIS_PACKAGE_FINISH,
    //预加载的根视图已放入缓存
    ADD_PRE_MODULE_TO_CACHE
}
