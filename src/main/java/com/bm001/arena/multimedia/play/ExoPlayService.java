/*
 * Wraps one ExoPlayer instance for a single media URL and forwards its position, state and error
 * callbacks to an optional listener. Calls must go in order: init, then initializePlayer, then
 * setPlayPause as needed, then releasePlayer. initializePlayer reads the URL and autoplay flag
 * stored by init. After release the player field is null and the released flag stays true, so
 * callers check initialized or isRelease before using the player.
 */
package com.bm001.arena.multimedia.play;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * ExoPlayer 播放一个媒体地址：init 设定地址，initializePlayer 创建播放器并准备，setPlayPause 播放 / 暂停，
 * releasePlayer 释放（之后不能再播放）
 */
public class ExoPlayService {

    /**
     * Receives the player events that the listener added in initializePlayer relays.
     */
    public interface PlayStateChangeListener {
        void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason);

        /**
         * @param playbackState Player.STATE_*
         */
        void onPlayStateChange(int playbackState);

        /**
         * @param code ExoPlaybackException 的 type
         */
        void onPlayError(int code);
    }

    private final Context mContext;
    private String mUrl;
    private boolean mPlayWhenReady;
    private SimpleExoPlayer mPlayer;
    /**
     * Only releasePlayer sets this, and nothing clears it. If initializePlayer runs again
     * afterwards, it stays true.
     */
    private boolean mRelease;
    private PlayStateChangeListener mPlayStateChangeListener;

    public ExoPlayService(Context context) {
        mContext = context;
    }

    /**
     * @param playWhenReady 准备好后是否自动播放
     */
    public void init(String url, boolean playWhenReady) {
        mUrl = url;
        mPlayWhenReady = playWhenReady;
    }

    public void setPlayStateChangeListener(PlayStateChangeListener playStateChangeListener) {
        mPlayStateChangeListener = playStateChangeListener;
    }

    public void initializePlayer() {
        mPlayer = new SimpleExoPlayer.Builder(mContext).build();
        // The listener reads mPlayStateChangeListener when each event arrives. A listener set
        // after initializePlayer still receives later events, and while none is set, events are
        // dropped.
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                if (mPlayStateChangeListener != null) {
                    mPlayStateChangeListener.onPositionDiscontinuity(oldPosition, newPosition, reason);
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (mPlayStateChangeListener != null) {
                    mPlayStateChangeListener.onPlayStateChange(state);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (mPlayStateChangeListener != null) {
                    mPlayStateChangeListener.onPlayError(error.type);
                }
            }
        });
        mPlayer.setMediaItem(MediaItem.fromUri(mUrl));
        mPlayer.setPlayWhenReady(mPlayWhenReady);
        // prepare starts loading. Playback begins once the media is ready only if playWhenReady
        // was true.
        mPlayer.prepare();
    }

    public boolean initialized() {
        return mPlayer != null;
    }

    public boolean isRelease() {
        return mRelease;
    }

    /**
     * Requires a live player, because mPlayer is null before initializePlayer and after
     * releasePlayer.
     */
    public void setPlayPause(boolean play) {
        mPlayer.setPlayWhenReady(play);
    }

    /**
     * Can run more than once: a second call finds mPlayer null and only sets the flag again.
     */
    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            // Clearing the field makes initialized() return false after release.
            mPlayer = null;
        }
        mRelease = true;
    }
}
