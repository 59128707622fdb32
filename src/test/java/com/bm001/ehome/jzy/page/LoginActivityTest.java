/*
 * Exercises the SMS login flow against the server from Backend.start. Each code the server sends
 * is recorded in LoginApi.sms under the phone number, so the tests can type the right code. The
 * helpers type into fields, click and then idle the main looper, and poll with waitFor because
 * network answers arrive from other threads. They also follow a started intent by building the
 * activity it names. Each test gets a new server and an empty code map, and tearDown stops the
 * server and clears the scheme info static.
 */
package com.bm001.ehome.jzy.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bm001.arena.ArenaBasisApplication;
import com.bm001.arena.na.app.base.page.BasisSplashActivity;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.server.UserInfoServiceProxyImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.LoginApi;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Eleven digits; the bad-phone test sends seven and is refused before any request.
     */
    private static final String PHONE = "13800138000";
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Backend.start();
        LoginApi.sms.clear();
    }

    @After
    public void tearDown() {
        mServer.stop();
        BasisSplashActivity.mSchemeInfo = null;
    }

    private static UserInfoService userService() {
        return ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
    }

    /** Network answers land on the main looper; poll a bounded number of times. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 50 rounds of 100 ms, about 5 s; each round idles the looper so that answers
        // posted from other threads run.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserting after the loop turns a timeout into a failure instead of letting the test go
        // on with stale state.
        assertTrue(done.getAsBoolean());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted before the next step reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds the activity named by the next started intent and passes that intent, so its extras
     * reach the new page.
     */
    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The code exists in LoginApi.sms only once the "sent" toast has appeared, so callers may read
     * it right after this returns.
     */
    private static void sendCode(Activity login) throws InterruptedException {
        type(login, R.id.login_phone_et, PHONE);
        click(login, R.id.get_sms_code);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean started(Activity activity, Class<?> target) {
        // peek leaves the intent queued, so polling with this check does not consume the intent a
        // later step needs.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && target.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void rightCodeLogsInOpensMainAndNextStartSkipsLogin() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash page moves on to login only after the agreement is accepted.
        click(splash, R.id.tv_agree);
        Activity login = follow(splash);
        assertTrue(login instanceof LoginActivity);

        sendCode(login);
        type(login, R.id.login_sms_tv, LoginApi.sms.get(PHONE));
        // Ticks the agreement before submitting; without it a popup appears instead, as the third
        // test checks.
        click(login, R.id.ll_agree_btn);
        click(login, R.id.login_bind_btn);
        waitFor(() -> started(login, MainActivity.class));
        // The login page finishes itself after opening the main page.
        assertTrue(login.isFinishing());

        String token = userService().getToken();
        // The token kept on the device must be one of the server's live sessions.
        assertTrue(mServer.sessions.containsKey(token));
        assertEquals(PHONE, userService().getUserInfo().getLoginAccout());
        // the card query after login carries the new token
        waitFor(() -> UserInfoServiceProxyImpl.getInstance().getAuntCardInfo() != null);
        assertEquals(PHONE, UserInfoServiceProxyImpl.getInstance().getAuntCardInfo().phone);

        // a new start of the process: services are created again from what was stored
        ArenaBasisApplication.getInstance().init(RuntimeEnvironment.getApplication());
        // The deep link's query becomes a JSON string with string values, so route=tab_1&id=7
        // turns into {"route":"tab_1","id":"7"} in mSchemeInfo.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jzy://open?route=tab_1&id=7"));
        Activity again = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // With the token restored from storage by init, the splash page goes straight to the main
        // page and skips login.
        assertTrue(started(again, MainActivity.class));
        assertEquals(token, userService().getToken());
        assertEquals(PHONE, userService().getUserInfo().getPhone());
        assertEquals("{\"route\":\"tab_1\",\"id\":\"7\"}", BasisSplashActivity.mSchemeInfo);
    }

    @Test
    public void sendCodeCountsDownSixtySecondsThenResets() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView button = login.findViewById(R.id.get_sms_code);
        sendCode(login);
        // The server sends a six-character code.
        assertEquals(6, LoginApi.sms.get(PHONE).length());
        // While counting down, the button shows the remaining seconds and turns grey.
        assertEquals("60s 后重新发送", button.getText().toString());
        assertEquals(login.getColor(R.color.font_color_ccc), button.getCurrentTextColor());

        // After 45 s the label reads 60 − 45 = 15; 16 more seconds make 61, past the end, so the
        // label and the theme colour come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals("15s 后重新发送", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("发送验证码", button.getText().toString());
        assertEquals(login.getColor(R.color.app_main_theme_color), button.getCurrentTextColor());
    }

    @Test
    public void loginWithoutAgreeingOpensPopupWhoseOkTicksAgreementAndLogsIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        sendCode(login);
        type(login, R.id.login_sms_tv, LoginApi.sms.get(PHONE));
        // Submitting without the agreement opens a popup with an ok button and sends no login, so
        // no token exists yet.
        click(login, R.id.login_bind_btn);
        assertNotNull(login.findViewById(R.id.tv_ok));
        assertNull(userService().getToken());

        // The ok button closes the popup, tags the agreement icon as ticked and carries on with
        // the login.
        click(login, R.id.tv_ok);
        assertNull(login.findViewById(R.id.tv_ok));
        assertEquals(true, login.findViewById(R.id.tv_agree_flag_icon).getTag());
        waitFor(() -> started(login, MainActivity.class));
        assertNotNull(userService().getToken());
    }

    @Test
    public void badPhoneShowsHintAndWrongCodeShowsServerMessage() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Seven digits are refused on the device: the hint toast shows and no code is requested.
        type(login, R.id.login_phone_et, "1380013");
        click(login, R.id.get_sms_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginApi.sms.isEmpty());

        sendCode(login);
        String code = LoginApi.sms.get(PHONE);
        // Picks a code sure to differ from the one sent: 111111 if the server happened to send
        // 000000, else 000000.
        type(login, R.id.login_sms_tv, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.ll_agree_btn);
        click(login, R.id.login_bind_btn);
        // The server's error text is shown as a toast, no page starts, the login page stays open
        // and no token is stored.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(userService().getToken());
    }
}
