/*
 * A checked exception that carries a message together with the underlying cause.
 */
package com.bm001.arena.util;

/**
 * 上报到崩溃平台的异常，message 中带上业务信息
 */
public class CrashException extends Exception {

    public CrashException(String message, Throwable cause) {
        super(message, cause);
    }
}
