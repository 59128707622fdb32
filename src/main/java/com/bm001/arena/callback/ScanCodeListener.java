/*
 * One-method callback that hands back the text content read by a scan.
 */
package com.bm001.arena.callback;

/**
 * 扫码结果
 */
public interface ScanCodeListener {
    void scan(String content);
}
