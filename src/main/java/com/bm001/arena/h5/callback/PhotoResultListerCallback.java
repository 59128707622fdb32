/*
 * Receives an activity result from the image picker or camera, together with the hosting activity.
 */
package com.bm001.arena.h5.callback;

import android.app.Activity;
import android.content.Intent;

/**
 * 选图、拍照页面返回的结果
 */
public interface PhotoResultListerCallback {
    void result(int requestCode, int resultCode, Intent data, Activity activity);
}
