package com.bm001.arena.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.page.SettingAcitivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Backend.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks what shows the text (or its clickable parent). */
    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Starts the page activity asked for, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        T page = (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        idle();
        return page;
    }

    static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void settingsPrivacyOpensThePageWhoseBridgeAnswersThePage() throws Exception {
        SettingAcitivity settings = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        clickText(settings, "隐私政策");
        WebViewActivity page = open(settings);

        assertEquals("隐私政策", title(page));
        H5Side h5 = new H5Side(page);
        assertEquals(ConfigConstant.getInstance().mPrivacyPolicy, shadowOf(h5.webView).getLastLoadedUrl());

        h5.call("arena.biz.navigation.setTitle", "{\"title\":\"新标题\",\"textColor\":\"#FF0000\"}");
        assertEquals("新标题", title(page));
        assertEquals(0xFFFF0000, ((TextView) page.findViewById(R.id.text_title)).getCurrentTextColor());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        h5.call("arena.extra.version", "{}");
        JSONObject answer = h5.last();
        assertEquals("ok", answer.getString("result"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName, answer.getString("data"));
    }
}
