/*
 * Registers nothing with React Native: both factory methods return new empty lists.
 */
package com.bm001.arena.rn.pg.video;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RN 视频组件包。这一版没有视频组件：视频由 VideoManager 模块（VideoPlayerModule）打开原生页播放，
 * 这里不注册模块和组件。
 */
public class ReactVideoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new mutable list is returned on each call, so a caller adding to it does not affect
        // other calls.
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
