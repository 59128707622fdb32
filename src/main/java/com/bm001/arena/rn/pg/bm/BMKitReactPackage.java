/*
 * Registers the kit's native modules with React Native and contributes no view managers. Each call
 * to createNativeModules builds a new instance of every listed module, bound to the given
 * ReactApplicationContext, so module state such as a player or a network callback belongs to that
 * bridge. ReactNativeHelper.configPackageList adds this package ahead of any PackageList entries.
 */
package com.bm001.arena.rn.pg.bm;

import com.bm001.arena.rn.pg.bm.module.AudioPlayerModule;
import com.bm001.arena.rn.pg.bm.module.BMAppModule;
import com.bm001.arena.rn.pg.bm.module.BMCacheModule;
import com.bm001.arena.rn.pg.bm.module.BMExtraModule;
import com.bm001.arena.rn.pg.bm.module.BMGeolocationModule;
import com.bm001.arena.rn.pg.bm.module.BMMapModule;
import com.bm001.arena.rn.pg.bm.module.BMMicroModule;
import com.bm001.arena.rn.pg.bm.module.BMMultimediaModule;
import com.bm001.arena.rn.pg.bm.module.BMNativeRouteModule;
import com.bm001.arena.rn.pg.bm.module.BMRNActionModule;
import com.bm001.arena.rn.pg.bm.module.BMSessionModule;
import com.bm001.arena.rn.pg.bm.module.BMShareModule;
import com.bm001.arena.rn.pg.bm.module.BMUserModule;
import com.bm001.arena.rn.pg.bm.module.BMUtilModule;
import com.bm001.arena.rn.pg.bm.module.PayModule;
import com.bm001.arena.rn.pg.bm.module.RecognizerModule;
import com.bm001.arena.rn.pg.bm.module.UmengNativeModule;
import com.bm001.arena.rn.pg.bm.module.VideoPlayerModule;
import com.bm001.arena.rn.pg.jzhomeland.module.BtimModule;
import com.bm001.arena.util.UIUtils;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RN向Android注册的组件
 */
public class BMKitReactPackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list is returned, so this package adds no native UI components.
        List<ViewManager> viewManagers = new ArrayList<>();

        return viewManagers;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // JS reaches each module by its getName value. For example, AudioPlayerModule is reached
        // as AudioManager and BMAppModule as BMRNKitApp.
        List<NativeModule> modules = new ArrayList<>();

        // rn 外部函数调用
        modules.add(new BMExtraModule(reactContext));
        modules.add(new PayModule(reactContext));

        modules.add(new BMMicroModule(reactContext));

        modules.add(new UmengNativeModule(reactContext));

        // Kit 工具函数模块
        modules.add(new BMUtilModule(reactContext));
        // Kit 用户模块
        modules.add(new BMUserModule(reactContext));
        // Kit 会话模块
        modules.add(new BMSessionModule(reactContext));
        // Kit 缓存模块
        modules.add(new BMCacheModule(reactContext));
        // Kit 定位模块
        modules.add(new BMGeolocationModule(reactContext, UIUtils.getContext()));
        // Kit 地图模块
        modules.add(new BMMapModule(reactContext));
        //Kit 实时语音识别
        modules.add(new RecognizerModule(reactContext));

        //kit 媒体模块
        modules.add(new AudioPlayerModule(reactContext));
        // Added right after the audio module within the media group.
        modules.add(new VideoPlayerModule(reactContext));

        // Kit 分享模块
        modules.add(new BMShareModule(reactContext));
        // Kit 原生路由（非RN）
        modules.add(new BMNativeRouteModule(reactContext));
        // Kit 多媒体模块
        modules.add(new BMMultimediaModule(reactContext));
        // Kit RN Action
        modules.add(new BMRNActionModule(reactContext));
        // Kit App 模块
        modules.add(new BMAppModule(reactContext));
        // 群聊 IM 模块
        modules.add(new BtimModule(reactContext));

        // A fresh list with fresh module instances is returned on each call, and nothing is cached
        // between bridge recreations.
        return modules;
    }
}
