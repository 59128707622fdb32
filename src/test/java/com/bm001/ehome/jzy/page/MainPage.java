package com.bm001.ehome.jzy.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bm001.arena.basis.pullrefresh.item.SpringView;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.ehome.jzy.app.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.LoginApi;

/**
 * Test helper for the main page: logs in through the login page as a user would, taps tabs, finds a
 * tab's page, and records what the backend stand-in is asked.
 */
public class MainPage {
    /** Logs in with phone and the SMS code the stand-in sent, and opens the main page that login starts. */
    public static ActivityController<MainActivity> login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.get_sms_code).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        ((EditText) login.findViewById(R.id.login_sms_tv)).setText(LoginApi.sms.get(phone));
        login.findViewById(R.id.ll_agree_btn).performClick();
        login.findViewById(R.id.login_bind_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Clears what these tests leave in the app's statics for a later test to find: the logged-in user
     * with its stored copy, and the data-change flags (every flag contains the empty key).
     */
    public static void reset() {
        UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        userInfoService.clearUserInfo();
        BusDataOperationHandler.getInstance().existDataModifgFlag("");
    }

    /** Gives answers from other threads half a second, then lets them land on the main looper. */
    public static void settle() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers from other threads land, and time pass on the main looper, until done, for at most 5 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            step();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void step() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static void tapTab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tl_nav)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls springView down past its header and lets go, as a finger would: through the window, from its top. */
    public static void pull(SpringView springView) {
        int[] at = new int[2];
        springView.getLocationInWindow(at);
        View window = springView.getRootView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 50, 0));
        for (int y = 70; y <= 650; y += 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 650, 0));
    }

    /** The page of tab index (ViewPager2 tags its fragments "f" + position). */
    public static View page(MainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag("f" + index).getView();
    }

    /** The next page activity started from activity, passing over the permission requests. */
    public static Intent nextPage(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Waits for activity to start a page, for at most 5 s, and returns its intent. */
    public static Intent waitForPage(Activity activity) {
        for (int i = 0; i < 100; i++) {
            Intent page = nextPage(activity);
            if (page != null) {
                return page;
            }
            step();
        }
        throw new AssertionError("no page opened");
    }

    /** From now on, records "path body" of each request the stand-in answers. */
    @SuppressWarnings("unchecked")
    public static List<String> record(BackendServer server) throws ReflectiveOperationException {
        Field field = BackendServer.class.getDeclaredField("mApis");
        field.setAccessible(true);
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        for (Map.Entry<String, BackendServer.Api> entry : ((Map<String, BackendServer.Api>) field.get(server)).entrySet()) {
            BackendServer.Api api = entry.getValue();
            entry.setValue(request -> {
                requests.add(request.path + " " + request.body);
                return api.handle(request);
            });
        }
        return requests;
    }

    /** How many recorded requests went to path. */
    public static long count(List<String> requests, String path) {
        synchronized (requests) {
            return requests.stream().filter(request -> request.startsWith(path + " ")).count();
        }
    }
}
