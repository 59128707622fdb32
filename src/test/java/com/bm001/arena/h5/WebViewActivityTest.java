/*
 * Drives app pages under Robolectric, against the backend that setUp starts and tearDown stops, to
 * check that links and menu entries reach the web page activity with the expected URL and title,
 * and that its bridge answers page calls. The helpers locate a shown TextView by its text in the
 * view tree. They then either climb to an ancestor with a click listener or fire a ClickableSpan,
 * and idle the main looper so that posted work has run before the next step. open() takes the
 * intent the previous page started and builds that activity from it.
 */
package com.bm001.arena.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.util.AppUtils;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.page.LoginActivity;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.ehome.jzy.page.MainPage;
import com.bm001.ehome.jzy.page.SplashActivity;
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

    /**
     * Runs every task queued on the paused main looper. Without it, clicks and posted UI updates
     * would not yet have taken effect when the assertions read the views.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first visible TextView whose whole text
     * equals text, or null. contentEquals compares against any CharSequence, so styled or spanned
     * text matches as well.
     */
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
        // If the text is not shown, find returns null and this loop throws a NullPointerException,
        // which fails the test.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Starts the page activity asked for, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from the queue, so each started page can be
        // opened once. If nothing was started, next is null and the call below throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class is loaded by the name in the intent's component, and the same intent is handed
        // to the controller, so the page sees the extras it would get on a device.
        T page = (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        idle();
        return page;
    }

    static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.text_title)).getText().toString();
    }

    /** Taps the link that shows text in the TextView with id. */
    static void clickLink(Activity activity, int id, String text) {
        TextView textView = activity.findViewById(id);
        Spanned spanned = (Spanned) textView.getText();
        // Every span whose covered text equals text is clicked, so two links with the same text
        // would both fire.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                span.onClick(textView);
            }
        }
        idle();
    }

    static void assertPage(Activity page, String url, String title) {
        assertEquals(title, title(page));
        // The URL is read from Robolectric's WebView shadow, which records loadUrl calls without
        // loading anything.
        assertEquals(url, shadowOf(new H5Side(page).webView).getLastLoadedUrl());
    }

    @Test
    public void agreementPrivacyAndWebAppLinksOpenThePage() throws Exception {
        String appName = AppUtils.getAppName(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        clickLink(splash, com.bm001.arena.na.app.base.R.id.tv_privacy_content, "《隐私政策》");
        assertPage(open(splash), ConfigConstant.getInstance().mPrivacyPolicy, "隐私政策");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickLink(login, com.bm001.ehome.jzy.app.R.id.tv_protocol_content, "服务协议");
        assertPage(open(login), ConfigConstant.getInstance().mUserServerProtocol, appName + "用户服务协议");

        try {
            // The main page needs a logged-in user. The finally block resets MainPage whatever
            // fails, so later tests do not inherit this session.
            MainActivity main = MainPage.login("13800138000").get();
            MainPage.tapTab(main, 3);
            MainPage.waitFor(() -> find(main.getWindow().getDecorView(), "隐私政策") != null);
            clickText(main, "隐私政策");
            assertPage(open(main), ConfigConstant.getInstance().mPrivacyPolicy, "隐私政策");

            MainPage.tapTab(main, 0);
            MainPage.waitFor(() -> find(main.getWindow().getDecorView(), "家政百科") != null);
            clickText(main, "家政百科");
            // The wiki entry starts its page asynchronously, so the test waits for the started
            // intent before open() consumes it.
            MainPage.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertPage(open(main), "https://h5.example/wiki/index.html", "家政百科");
        } finally {
            MainPage.reset();
        }
    }

    @Test
    public void settingsPrivacyOpensThePageWhoseBridgeAnswersThePage() throws Exception {
        SettingAcitivity settings = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        clickText(settings, "隐私政策");
        WebViewActivity page = open(settings);

        assertEquals("隐私政策", title(page));
        H5Side h5 = new H5Side(page);
        assertEquals(ConfigConstant.getInstance().mPrivacyPolicy, shadowOf(h5.webView).getLastLoadedUrl());

        // setTitle changes both text and colour: "#FF0000" becomes 0xFFFF0000 with full alpha,
        // which the next assertions check.
        h5.call("arena.biz.navigation.setTitle", "{\"title\":\"新标题\",\"textColor\":\"#FF0000\"}");
        assertEquals("新标题", title(page));
        assertEquals(0xFFFF0000, ((TextView) page.findViewById(R.id.text_title)).getCurrentTextColor());

        // The storage permissions are granted before the version call, and the answer's data must
        // equal the installed package's versionName.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        h5.call("arena.extra.version", "{}");
        JSONObject answer = h5.last();
        assertEquals("ok", answer.getString("result"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName, answer.getString("data"));
    }
}
