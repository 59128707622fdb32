package com.bm001.arena.rn.pg.jzhomeland.superplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.bm001.arena.rn.JsSide;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.RnProcess;
import com.bm001.arena.rn.pg.view.NativeViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RNSuperPlayerViewTest {

    @Test
    public void sourcePropPlaysAndSeekCommandReachesThePlayerUntilUnmount() throws Exception {
        RnProcess.restart();
        ReactInstanceManager manager = RnApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        ReactApplicationContext context = (ReactApplicationContext) manager.getCurrentReactContext();
        JsSide js = new JsSide();
        try {
            ViewManager player = null;
            for (ViewManager viewManager : new NativeViewPackage().createViewManagers(context)) {
                if (viewManager.getName().equals("RNSuperPlayerView")) {
                    player = viewManager;
                }
            }
            ThemedReactContext page = new ThemedReactContext(context, Robolectric.buildActivity(Activity.class).setup().get());
            WritableMap props = new WritableNativeMap();
            props.putString("title", "第一课");
            props.putString("source", "");
            player.createView(11, page, props);
            assertNull(js.last("onBegin"));

            props.putString("source", "https://video.example/lesson1.m3u8");
            View view = player.createView(21, page, props);
            assertEquals(2004, js.last("onBegin").getInt("code"));
            assertEquals(0, js.last("onBitrateReady").getArray("bitrates").size());

            WritableArray args = new WritableNativeArray();
            args.pushInt(95);
            player.receiveCommand(view, "seekTo", args);
            assertEquals(95, js.last("onProgress").getInt("progress"));
            assertEquals(Arrays.asList(21, 21, 21), js.viewEventTargets);

            player.onDropViewInstance(view);
            player.receiveCommand(view, "seekTo", args);
            assertEquals(3, js.viewEventTargets.size());
        } finally {
            js.close();
        }
    }
}
