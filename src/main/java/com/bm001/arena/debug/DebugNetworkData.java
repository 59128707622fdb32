/*
 * Plain mutable record of one request and its response, with send and receive timestamps and an
 * elapsed time.
 */
package com.bm001.arena.debug;

import java.util.Map;

/**
 * 一次网络请求的记录
 */
public class DebugNetworkData {
    public String url;
    public Map<String, String> headData;
    public String requestData;
    public String responseData;
    public int code;
    public long sentRequestAtMillis;
    public long receivedResponseAtMillis;
    //耗时（毫秒）
    public long time;
}
