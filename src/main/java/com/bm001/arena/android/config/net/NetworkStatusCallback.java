/*
 * Base class for listeners of connectivity changes. The enable flag can switch a listener off, and
 * networkChange receives the connected state together with the type.
 */
package com.bm001.arena.android.config.net;

/**
 * 网络状态变化回调
 */
public abstract class NetworkStatusCallback {
    private boolean mEnable = true;

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * 是否只通知一次
     */
    public abstract boolean isSingleUse();

    public abstract void networkChange(boolean isNet, NetType netType);
}
