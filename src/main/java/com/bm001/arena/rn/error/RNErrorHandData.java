/*
 * Holds the message text of an error reported from the RN side.
 */
package com.bm001.arena.rn.error;

/**
 * RN 端上报的异常信息
 */
public class RNErrorHandData {
    public String msg;
}
