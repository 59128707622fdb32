// Stand-in for LiteAV's super player kit (ISuperPlayerListener; not served here, see the README's
// stand-in table): the player's events, with LiteAV's event codes.
package com.tencent.liteav.demo.superplayer.model;

import android.os.Bundle;

import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.rtmp.TXVodPlayer;

public interface ISuperPlayerListener {
    void onVodPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onVodNetStatus(TXVodPlayer player, Bundle param);

    void onLivePlayEvent(int event, Bundle param);

    void onLiveNetStatus(Bundle status);

    void onPlayerSwitchMode(SuperPlayerDef.PlayerMode playerMode);
}
