/*
 * Bounded newest-first log: receiveNetworkData adds each record at the head while holding the
 * instance lock.
 */
package com.bm001.arena.debug;

import java.util.LinkedList;

/**
 * 调试用的网络请求记录，保留最近的请求
 */
public class DebugNetworkManager {
    private static final int MAX_SIZE = 100;
    private static final DebugNetworkManager mDebugNetworkManager = new DebugNetworkManager();

    private final LinkedList<DebugNetworkData> mNetworkDataList = new LinkedList<>();

    public static DebugNetworkManager getInstance() {
        return mDebugNetworkManager;
    }

    public synchronized void receiveNetworkData(DebugNetworkData debugNetworkData) {
        mNetworkDataList.addFirst(debugNetworkData);
        // Each add trims at most one entry, so the list never exceeds 100; the 101st add drops the
        // oldest record.
        if (mNetworkDataList.size() > MAX_SIZE) {
            mNetworkDataList.removeLast();
        }
    }
}
