/*
 * Wraps a SuperPlayerView that fills this frame and carries a SuperPlayerModel for the source and
 * title props.
 */
package com.bm001.arena.rn.pg.jzhomeland.superplayer;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

/**
 * RNSuperPlayerView 的原生视图：铺满的播放器视图
 */
public class SuperPlayerViewFrame extends FrameLayout {

    private final SuperPlayerView mSuperPlayerView;
    /** 该视图播放的内容，source、title 属性写入其中 */
    private final SuperPlayerModel mModel = new SuperPlayerModel();

    /**
     * @param activity 播放器所在页面（context 即该页面的 context）
     */
    public SuperPlayerViewFrame(Context context, Activity activity) {
        super(context);
        mSuperPlayerView = new SuperPlayerView(context);
        addView(mSuperPlayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SuperPlayerView getSuperPlayerView() {
        return mSuperPlayerView;
    }

    public SuperPlayerModel getModel() {
        return mModel;
    }

    /**
     * Plays the model it is given, which does not have to be mModel.
     */
    public void playWithModel(SuperPlayerModel model) {
        mSuperPlayerView.playWithModel(model);
    }
}
