package com.bm001.arena.rn.error;

/**
 * RN 端上报的异常，重启 RN 后上报 Bugly
 */
public class RNErrorHandleException extends Exception {
    public RNErrorHandleException(String message) {
        super(message);
    }
}
