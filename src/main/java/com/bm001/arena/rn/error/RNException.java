/*
 * Checked exception that carries a message and the underlying cause.
 */
package com.bm001.arena.rn.error;

/**
 * 加载 RN 脚本等运行时异常
 */
public class RNException extends Exception {
    public RNException(String message, Exception cause) {
        super(message, cause);
    }
}
