package com.bm001.arena.h5.callback;

/**
 * openUri 打开的页面返回（请求码 1005）时，带回它的 localJSdata
 */
public interface OpenUriCallback {
    void executeCallback(String data);
}
