/*
 * Drives the view manager registered as "RNSuperPlayerView" through a React Native view lifecycle
 * on Robolectric's main looper, while a JsSide object records every event the views send toward
 * JavaScript. A React context is built first, then views are created from prop maps, sent a seekTo
 * command, dropped and updated. The checks cover four things: an empty source emits nothing, and a
 * non-empty one emits begin and bitrate events. Command events carry the view's tag until the view
 * is dropped. Two views on one page keep separate models, read back by reflection through the
 * playing helper.
 */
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
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RNSuperPlayerViewTest {

    @Test
    public void sourcePropPlaysAndSeekCommandReachesThePlayerUntilUnmount() throws Exception {
        RnProcess.restart();
        ReactInstanceManager manager = RnApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        // View managers need a live ReactApplicationContext, so the instance manager builds one
        // before anything else runs.
        manager.createReactContextInBackground();
        // Runs the queued main-looper tasks; getCurrentReactContext could still be null on the
        // next line if the context setup tasks had not run yet.
        shadowOf(Looper.getMainLooper()).idle();
        ReactApplicationContext context = (ReactApplicationContext) manager.getCurrentReactContext();
        // Closed in the finally block, so a failed assertion still releases the recorder before
        // the next test.
        JsSide js = new JsSide();
        try {
            ViewManager player = null;
            // Keeps the last manager whose name matches; if the package exposes none, player stays
            // null and the first createView throws a NullPointerException.
            for (ViewManager viewManager : new NativeViewPackage().createViewManagers(context)) {
                if (viewManager.getName().equals("RNSuperPlayerView")) {
                    player = viewManager;
                }
            }
            // Gives the views a themed page context backed by an Activity that has gone through
            // its full setup lifecycle.
            ThemedReactContext page = new ThemedReactContext(context, Robolectric.buildActivity(Activity.class).setup().get());
            WritableMap props = new WritableNativeMap();
            props.putString("title", "第一课");
            props.putString("source", "");
            // Tag 11 gets the title and an empty source; the next check expects no onBegin event
            // at all, so an empty source must not start playback.
            player.createView(11, page, props);
            assertNull(js.last("onBegin"));

            // The same map is reused: title stays and source is replaced, so tag 21 gets both
            // props.
            props.putString("source", "https://video.example/lesson1.m3u8");
            View view = player.createView(21, page, props);
            // Both events must come from tag 21's player as soon as createView returns, without
            // any looper idling in between.
            assertEquals(2004, js.last("onBegin").getInt("code"));
            assertEquals(0, js.last("onBitrateReady").getArray("bitrates").size());

            // seekTo takes a one-element argument array; the 95 sent here comes back unchanged as
            // the progress field.
            WritableArray args = new WritableNativeArray();
            args.pushInt(95);
            player.receiveCommand(view, "seekTo", args);
            assertEquals(95, js.last("onProgress").getInt("progress"));
            // Three events so far (begin, bitrates, progress), each addressed to tag 21 and none
            // to tag 11.
            assertEquals(Arrays.asList(21, 21, 21), js.viewEventTargets);

            // Once the view instance is dropped, the same command must emit nothing, so the
            // recorded target list stays at three.
            player.onDropViewInstance(view);
            player.receiveCommand(view, "seekTo", args);
            assertEquals(3, js.viewEventTargets.size());

            // Two players on one page, then the first one's source changes: each plays its own source and title.
            View first = player.createView(31, page, props);
            // The second view gets its own title and source, both different from the first view's.
            WritableMap second = new WritableNativeMap();
            second.putString("title", "第二课");
            second.putString("source", "https://video.example/lesson2.m3u8");
            View other = player.createView(41, page, second);
            WritableMap next = new WritableNativeMap();
            next.putString("source", "https://video.example/lesson3.m3u8");
            // next carries only a source, so the first view must keep the title it was created
            // with, and the update must not reach the second view.
            player.updateProperties(first, next);
            assertEquals("第一课", playing(first).title);
            assertEquals("https://video.example/lesson3.m3u8", playing(first).url);
            assertEquals("https://video.example/lesson2.m3u8", playing(other).url);

            // JS removes the source prop: the setter takes null.
            WritableMap removed = new WritableNativeMap();
            // No assertion follows; the test passes as long as the update with a null source does
            // not throw.
            removed.putNull("source");
            player.updateProperties(other, removed);
        } finally {
            js.close();
        }
    }

    /** The model the view's player plays (the player stand-in keeps it, as the player does). */
    private static SuperPlayerModel playing(View view) throws ReflectiveOperationException {
        // Reads the private mModel field of SuperPlayerView; renaming it breaks this helper with
        // NoSuchFieldException, and a view that is not a SuperPlayerViewFrame fails the cast.
        Field model = SuperPlayerView.class.getDeclaredField("mModel");
        model.setAccessible(true);
        return (SuperPlayerModel) model.get(((SuperPlayerViewFrame) view).getSuperPlayerView());
    }
}
