/*
 * Keeps the shared ConfigConstant in step with connectivity. Both the available and the lost
 * callbacks ignore their Network argument. Each one reads the current active network from
 * ConnectivityManager, then stores the network type and the connected flag.
 */
package com.allenliu.versionchecklib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.NetType;
import com.bm001.arena.util.UIUtils;

/**
 * 网络变化回调：网络连上或断开时，按当前使用的网络把网络类型和是否联网写进 ConfigConstant（先类型后状态，状态变化时通知注册的回调）
 */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    @Override
    public void onAvailable(Network network) {
        refresh();
    }

    @Override
    public void onLost(Network network) {
        refresh();
    }

    private void refresh() {
        ConnectivityManager connMgr = (ConnectivityManager) UIUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // A missing active network and one that is not yet connected both count as offline.
        boolean isNet = info != null && info.isConnected();
        // Offline maps to NONE and TYPE_WIFI maps to WIFI. Every other connected type, Ethernet
        // included, is stored as MOBILE.
        ConfigConstant.getInstance().setNetType(!isNet ? NetType.NONE : info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE);
        ConfigConstant.getInstance().setNet(isNet);
    }
}
