/*
 * Receives the overall percentage, computed from finished files plus the current file's part.
 */
package com.bm001.arena.rn.cache;

/**
 * 下载进度，0-100
 */
public interface IDownloadProgressListener {
    void progress(int progress);
}
