/*
 * Builds the list of ReactPackage instances that an RN instance is set up with, and resolves an
 * Activity for a bridge context. configPackageList first adds a fixed set of packages. It then
 * loads com.facebook.react.PackageList by reflection, creates it with the application context and
 * appends each of its packages whose class is not already in the list. Any reflection failure is
 * printed and the fixed list is still used. When a builder is passed, every collected package is
 * registered on it, and the list is returned either way.
 */
package com.bm001.arena.rn.manager;

import android.app.Activity;
import android.app.Application;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.rn.pg.bm.BMKitReactPackage;
import com.bm001.arena.rn.pg.video.ReactVideoPackage;
import com.bm001.arena.rn.pg.view.NativeViewPackage;
import com.bm001.arena.util.UIUtils;
import com.calendarevents.CalendarEventsPackage;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import io.sentry.react.RNSentryPackage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * rn helper类，提供获取activity等方法
 */
public class ReactNativeHelper {

    /**
     * Prefers the activity the bridge currently tracks, and falls back to ArenaBaseActivity's
     * foreground activity only when that is null.
     */
    public static Activity getActivity(ReactApplicationContext reactContext) {
        Activity activity = reactContext.getCurrentActivity();
        if (activity == null) {
            activity = ArenaBaseActivity.getForegroundActivity();
        }
        return activity;
    }

    /**
     * 配置包
     *
     * @param reactInstanceManagerBuilder
     */
    public static List<ReactPackage> configPackageList(ReactInstanceManagerBuilder reactInstanceManagerBuilder) {
        // Delegates with no extension options.
        return configPackageList(reactInstanceManagerBuilder, null);
    }

    /**
     * 配置包
     *
     * @param reactInstanceManagerBuilder
     * @param extensionOptions            拓展参数
     */
    public static List<ReactPackage> configPackageList(ReactInstanceManagerBuilder reactInstanceManagerBuilder, Object extensionOptions) {
        // The fixed packages go in first, so a PackageList entry of the same class is later
        // skipped and the hand-built instance is the one kept.
        List<ReactPackage> reactPackages = new ArrayList<>(10);
        reactPackages.add(new MainReactPackage()); // RN基础组件
        reactPackages.add(new BMKitReactPackage()); // kitRn组件
        reactPackages.add(new ReactVideoPackage());
        reactPackages.add(new NativeViewPackage());
        reactPackages.add(new CalendarEventsPackage());
        reactPackages.add(new AsyncStoragePackage());
        reactPackages.add(new RNCViewPagerPackage());
        reactPackages.add(new RNDeviceInfo());
        reactPackages.add(new RNGestureHandlerPackage());
        reactPackages.add(new RNScreensPackage());
        reactPackages.add(new SafeAreaContextPackage());
        reactPackages.add(new RNSentryPackage());

        try {
            // 反射加载 PackageList，追加其中尚未添加的包
            Class<?> clazz = Class.forName("com.facebook.react.PackageList");
            if (clazz != null) {
                Constructor<?> constructor = clazz.getConstructor(Application.class);
                // PackageList is built with the Application, matching the one-argument constructor
                // looked up above.
                Object object = constructor.newInstance((Application) UIUtils.getContext());
                Method method = clazz.getMethod("getPackages");
                // getPackages must return an ArrayList, since the result is cast to that type.
                ArrayList<ReactPackage> packageArrayList = (ArrayList<ReactPackage>) method.invoke(object);
                if (packageArrayList != null && !packageArrayList.isEmpty()) {
                    for (ReactPackage packageItem : packageArrayList) {
                        boolean isExist = false;
                        for (ReactPackage item : reactPackages) {
                            // Duplicates are judged by exact runtime class, not by equals. For
                            // example, if PackageList also yields a MainReactPackage, the one
                            // added above stays and the new one is not appended.
                            if (item.getClass().equals(packageItem.getClass())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            reactPackages.add(packageItem);
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // Each reflection failure, such as PackageList not being on the classpath, is only
            // printed, and the fixed packages still reach the builder.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // With a null builder this only builds and returns the list, and registers nothing.
        if (reactInstanceManagerBuilder != null) {
            for (ReactPackage reactPackage : reactPackages) {
                reactInstanceManagerBuilder.addPackage(reactPackage);
            }
        }
        return reactPackages;
    }
}
