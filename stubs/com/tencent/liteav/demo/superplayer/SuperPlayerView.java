// Stand-in for LiteAV's super player kit (SuperPlayerView; not served here, see the README's stand-in
// table): a video renderer, which is not rebuilt. It draws nothing; it tells its listener that the model
// it is given begins to play (event 2004) and where a seek puts the play position (2005, in seconds; no
// duration or buffer is known), until it is stopped. Danmaku are drawn over the video: none is shown.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.liteav.demo.superplayer.model.ISuperPlayerListener;
import com.tencent.rtmp.TXVodPlayer;

public class SuperPlayerView extends FrameLayout {
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_PROGRESS = 2005;

    private final TXVodPlayer mVodPlayer = new TXVodPlayer();
    private ISuperPlayerListener mListener;
    private SuperPlayerModel mModel;

    public SuperPlayerView(Context context) {
        super(context);
    }

    public void setSuperPlayerListener(ISuperPlayerListener listener) {
        mListener = listener;
    }

    public void playWithModel(SuperPlayerModel model) {
        mModel = model;
        mListener.onVodPlayEvent(mVodPlayer, PLAY_EVT_PLAY_BEGIN, new Bundle());
    }

    public void seekTo(int position) {
        if (mModel == null) {
            return;
        }
        Bundle param = new Bundle();
        param.putInt("EVT_PLAY_PROGRESS", position);
        mListener.onVodPlayEvent(mVodPlayer, PLAY_EVT_PLAY_PROGRESS, param);
    }

    public void addDanmaku(String text) {
    }

    public void stopPlay() {
        mModel = null;
    }
}
