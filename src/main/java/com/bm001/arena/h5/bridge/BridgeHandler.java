package com.bm001.arena.h5.bridge;

import com.bm001.arena.widget.tbs.CallBackFunction;

/**
 * 页面按 API 名调用的原生处理：data 为页面传来的 JSON，结果经 function 回复
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
