package com.bm001.arena.support.choose.callback;

/**
 * 选择组件结果回调：data 为 String、JSONObject 或 JSONArray
 */
public interface IChooseSupportCallback {
    void callback(Object data);

    void error(String msg);
}
