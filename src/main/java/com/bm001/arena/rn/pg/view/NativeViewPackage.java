/*
 * Registers one view manager, RNSuperPlayerView, and no native modules.
 */
package com.bm001.arena.rn.pg.view;

import com.bm001.arena.rn.pg.jzhomeland.superplayer.RNSuperPlayerView;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RN 原生组件包：视频播放组件 RNSuperPlayerView，不注册模块。
 */
public class NativeViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        // A new manager instance is created on every call.
        viewManagers.add(new RNSuperPlayerView());
        return viewManagers;
    }
}
