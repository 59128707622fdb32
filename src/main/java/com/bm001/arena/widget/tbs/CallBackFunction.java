package com.bm001.arena.widget.tbs;

/**
 * 回复页面的一次调用，data 为 CallBackResponseGenerator 生成的 JSON 串
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
