/*
 * Checks how native code routes users into React Native pages and how those pages behave, driving
 * real activities under Robolectric. Before each test, RN state is reset, the loopback backend is
 * started and a JsSide recorder is opened. Tests then reach the main page, with or without a full
 * SMS login, and open routes through RNService. They check the started intents, the events sent to
 * JavaScript, root-view reuse, rebuilding RN after a JS error and page focus callbacks. Helpers
 * move between activities by consuming the next started intent from the current activity's shadow
 * and building it. They drain the main looper after each step and poll with waitFor where answers
 * arrive on other threads.
 */
package com.bm001.arena.rn.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.JsSide;
import com.bm001.arena.rn.RNBootManage;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.RnProcess;
import com.bm001.arena.rn.manager.CustomNativeModuleCallExceptionHandler;
import com.bm001.arena.rn.preload.ReactNativePreLoader;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.ehome.jzy.page.SettingAcitivity;
import com.bm001.ehome.jzy.page.SplashActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;

import server.BackendServer;
import server.LoginApi;

@RunWith(RobolectricTestRunner.class)
public class RNOpenPageTest {
    /**
     * Returned by Backend.start and stopped in tearDown.
     */
    private BackendServer mServer;
    private JsSide mJs;
    /**
     * The activity the helpers read started intents from; mainPage, loginToMainPage and follow
     * each replace it.
     */
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        // Granted at install on a device: the main page then runs its update check, which asks the RN service too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Run before the backend starts, so each test begins with RN state of its own.
        RnProcess.restart();
        mServer = Backend.start();
        mJs = new JsSide();
    }

    @After
    public void tearDown() {
        ((UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER)).clearUserInfo();
        mJs.close();
        mServer.stop();
    }

    @Test
    public void appRouteOpensRNPageWithRouteEventAndHidesOverlay() throws Exception {
        // Goes through the real splash, SMS login and main page, so the user service holds a token
        // for the route intent.
        loginToMainPage();
        RNService.open("StudyReport", "学习报告");

        // getNextStartedActivity consumes the intent; the RN page is built from this same intent
        // further down.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(RNFacadeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("StudyReport", intent.getStringExtra("intentUri"));
        assertEquals("学习报告", intent.getStringExtra("intentName"));
        // No subpackage route table has been stored in this test, so the route goes to RN_Main;
        // routeOfASubpackageOpensInItsModule shows the other case.
        assertEquals("RN_Main", intent.getStringExtra("rnModuleName"));
        String token = ((UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER)).getToken();
        // intentMaps is a JSON string; its token must equal the logged-in user's token.
        assertEquals(token, JSON.parseObject(intent.getStringExtra("intentMaps")).getString("token"));

        RNFacadeActivity page = Robolectric.buildActivity(RNFacadeActivity.class, intent).setup().get();
        idle();
        // The event name is "openPage" followed by the module name, so a page of RN_Main is heard
        // on openPageRN_Main.
        ReadableMap event = mJs.last("openPageRN_Main");
        assertEquals("StudyReport", event.getString("routerKey"));
        assertEquals("学习报告", event.getString("pageName"));
        assertEquals(token, event.getString("token"));
        View overlay = page.findViewById(com.bm001.arena.rn.R.id.fl_root_loading);
        // The loading overlay stays up after the route event until JS reports that rendering has
        // finished.
        assertEquals(View.VISIBLE, overlay.getVisibility());

        WritableMap render = Arguments.createMap();
        render.putString("key", "StudyReport");
        // The key must match the page's route for the report to hide this page's overlay.
        JsSide.call("BMRNKitRNAction", "notificationNativeRenderFinish", render, new JsSide.Recorder());
        // The clock is moved one second rather than just idled, so work posted with a delay up to
        // that point also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void settingRouteIsHandedToSettingPage() throws Exception {
        loginToMainPage();
        // The tab and the settings entry come from network data, so clickText waits for each text
        // to show before clicking.
        clickText("我的");
        clickText("设置");

        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SettingAcitivity.class.getName(), intent.getComponent().getClassName());
        // Exactly one activity is started: the settings route opens the native settings page and
        // no RN page.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void routeOfASubpackageOpensInItsModule() throws Exception {
        // No login is needed here; the main page alone lets RNService open an RN page.
        mainPage();
        RNService.open("MineOrderList", "订单");
        // A running RN page is needed so that the JS call below reaches the native module.
        openNextPage();
        WritableMap config = Arguments.createMap();
        WritableArray modules = Arguments.createArray();
        WritableMap study = Arguments.createMap();
        study.putString("moduleName", "RN_Study");
        WritableArray routes = Arguments.createArray();
        routes.pushString("StudyReport");
        study.putArray("router", routes);
        modules.pushMap(study);
        // Maps module RN_Study to a router list holding only StudyReport.
        config.putArray("subpackageMouduleRouterConfig", modules);
        JsSide.call("BMRNKitRNAction", "configPramToNative", config, new JsSide.Recorder());
        // The table is written to the single-value DB cache off the test thread, so the test polls
        // until the key is present.
        waitFor(() -> CacheApplication.getInstance().loadSingleDBCache("subpackageMouduleRouterConfig", String.class) != null);

        // The next start: the route table the JS side stored decides the module.
        RnProcess.restart();
        mainPage();
        RNService.open("StudyReport", "学习报告");
        // Peeks so the intent stays queued for openNextPage to consume.
        Intent intent = shadowOf(mActivity).peekNextStartedActivity();
        assertEquals("RN_Study", intent.getStringExtra("rnModuleName"));
        openNextPage();
        assertEquals("StudyReport", mJs.last("openPageRN_Study").getString("routerKey"));
        // The RN_Study root view item must be marked as in service after its page opens.
        assertTrue(ReactNativePreLoader.getReactRootViewItem("RN_Study").mInService);
    }

    @Test
    public void pageThatNeverReportedRenderingGetsANewRootViewWhenReopened() throws Exception {
        mainPage();
        RNService.open("MineOrderList", "订单");
        // This first page reports its rendering through notificationNativeRenderFinish below
        // before it is closed.
        ActivityController<RNFacadeActivity> rendered = openNextPage();
        WritableMap render = Arguments.createMap();
        render.putString("key", "MineOrderList");
        JsSide.call("BMRNKitRNAction", "notificationNativeRenderFinish", render, new JsSide.Recorder());
        rendered.pause().stop().destroy();
        // The RN_Main root view held after the rendered page has gone; the next two opens are
        // compared against it.
        ReactRootView rootView = ReactNativePreLoader.getReactRootView("RN_Main");

        RNService.open("MineOrderList", "订单");
        ActivityController<RNFacadeActivity> unrendered = openNextPage();
        // Reopened after a page that reported rendering, the same root view is reused.
        assertSame(rootView, ReactNativePreLoader.getReactRootView("RN_Main"));
        // This second page is closed without ever reporting rendering.
        unrendered.pause().stop().destroy();

        RNService.open("MineOrderList", "订单");
        openNextPage();
        // After a page that never reported rendering, the next open gets a new root view, and the
        // route event still reaches JS.
        assertNotSame(rootView, ReactNativePreLoader.getReactRootView("RN_Main"));
        assertEquals("MineOrderList", mJs.last("openPageRN_Main").getString("routerKey"));
    }

    @Test
    public void jsErrorReportClearsRNAndBootsTheMainModuleAgain() throws Exception {
        mainPage();
        RNService.open("MineOrderList", "订单");
        openNextPage();
        // Captured so the check below can prove the host built a new instance manager.
        ReactInstanceManager before = RnApplication.getInstance().getReactNativeHost().getReactInstanceManager();

        WritableMap error = Arguments.createMap();
        error.putString("rnModuleName", "RN_Main");
        error.putString("errorInfo", "TypeError: undefined is not an object");
        // Called without a callback; the report names RN_Main as the failing module.
        JsSide.call("BMRNKitRNAction", "recordError", error);
        // Runs the clearing and rebooting work posted to the main looper.
        idle();

        assertNotSame(before, RnApplication.getInstance().getReactNativeHost().getReactInstanceManager());
        // The rebuilt RN_Main root view item must have finished its preload once the looper is
        // drained.
        assertTrue(ReactNativePreLoader.getReactRootViewItem("RN_Main").mPreLoadFinish);
    }

    @Test
    public void routeForTheCurrentPageBeforeTheRebuiltRNHasAContextIsNotSent() throws Exception {
        mainPage();
        RNService.open("MineOrderList", "订单");
        openNextPage();
        // RN is cleared (as after a JS error): the page's instance manager is new and has no context yet.
        RnApplication.getInstance().clearReactNativeHost(null);
        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        // Drops the events recorded so far, so the check below sees only what
        // openRouteInCurrentPage sends.
        mJs.eventNames.clear();

        rnService.openRouteInCurrentPage("StudyReport", new HashMap<>());

        assertFalse(mJs.eventNames.contains("openPageRN_Main"));
    }

    @Test
    public void nativeModuleExceptionWithoutAMessageIsReported() {
        // Built without a message, so the handler must not depend on getMessage being non-null.
        NullPointerException exception = new NullPointerException();

        new CustomNativeModuleCallExceptionHandler().handleException(exception);

        // The exact exception object must be logged at ERROR level under the BM001_LOG tag.
        assertTrue(ShadowLog.getLogsForTag("BM001_LOG").stream().anyMatch(log -> log.type == Log.ERROR && log.throwable == exception));
    }

    @Test
    public void anotherModulesFinishEndsNeitherTheBootCheckNorAPreloadReset() throws Exception {
        // A reset of RN_Study starts, a page of RN_Main reports its load finished, then the main package boots:
        // RN_Study's preload finishes before RN_Main's.
        RnApplication.getInstance().resetPreLoadRn("RN_Study");
        // Reports a load finish for RN_Main while the reset of RN_Study is still running.
        RnApplication.logMarker(CustomReactMarkerConstants.LOAD_RN_FINISH, "RN_Main");
        ((RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN)).preInit();
        idle();
        ReactInstanceManager booted = RnApplication.getInstance().getReactNativeHost().getReactInstanceManager();

        // Nine seconds of looper time lets any delayed checks or timeouts posted by the boot and
        // the reset run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        // The reset flag must be cleared, and the manager booted above must still be the host's,
        // so no reboot replaced it.
        assertFalse(RnApplication.getInstance().mResetPreLoadRn);
        assertSame(booted, RnApplication.getInstance().getReactNativeHost().getReactInstanceManager());
    }

    @Test
    public void rnPageWithoutTheMainPageRestartsFromTheSplash() {
        // No main page exists in this test, so the facade page must not open its route.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RNFacadeActivity.class);
        intent.putExtra("intentUri", "MineOrderList");
        intent.putExtra("rnModuleName", "RN_Main");
        RNFacadeActivity page = Robolectric.buildActivity(RNFacadeActivity.class, intent).setup().get();

        assertTrue(page.isFinishing());
        // Instead it finishes and starts the splash page, the app's start screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jsPageListenerHearsFocusAndBlur() throws Exception {
        mainPage();
        RNService.open("MineOrderList", "订单");
        ActivityController<RNFacadeActivity> page = openNextPage();
        WritableMap listener = Arguments.createMap();
        // Type 1 with a module and route registers the listener; events arrive under
        // "requestPageListener" followed by the module name and route key.
        listener.putInt("type", 1);
        listener.putString("moduleName", "RN_Main");
        listener.putString("routeKey", "MineOrderList");
        JsSide.call("micro", "requestPageListener", listener, new JsSide.Recorder());

        // Pausing the page sends blur, and resuming it sends focus, each to that same event name.
        page.pause();
        assertEquals("blur", mJs.last("requestPageListenerRN_MainMineOrderList").getString("type"));
        page.resume();
        assertEquals("focus", mJs.last("requestPageListenerRN_MainMineOrderList").getString("type"));
    }

    @Test
    public void jsCallbackGetsNoErrorFirstThenTheAnswer() throws Exception {
        mainPage();
        RNService.open("MineOrderList", "订单");
        openNextPage();
        JsSide.Recorder callback = new JsSide.Recorder();

        JsSide.call("BMRNKitRNAction", "getCurrentRuntimeModuleEnv", Arguments.createMap(), callback);

        // The callback's first call gets null in the error slot, then the module the page runs in.
        assertArrayEquals(new Object[]{null, "RN_Main"}, callback.calls.get(0));
    }

    @Test
    public void mainPageCreatedAfterGoingToBackgroundReloadsTheLostRNHost() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The page has been up a while (the time it went to background is kept in whole seconds).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Pausing and stopping take the page to the background before its RN host is cleared.
        main.pause().stop();
        RnApplication.getInstance().clearReactNativeHost(null);
        main.destroy();

        mainPage();
        // A new main page must leave the RN environment valid again, even after the host was
        // cleared while it was in the background.
        assertTrue(RNBootManage.getInstance().checkRNEnvValid());
    }

    private void mainPage() {
        // Sets up the main page directly, with no login, and runs its posted start work.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** Starts the RN page the current activity asked for. */
    private ActivityController<RNFacadeActivity> openNextPage() {
        // Idles first so that a start request posted by the last step has been made before it is
        // read.
        idle();
        // Consumes the intent the current activity started and builds the RN page from it.
        ActivityController<RNFacadeActivity> page = Robolectric.buildActivity(RNFacadeActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup();
        idle();
        return page;
    }

    /**
     * Goes through the real flow: accept privacy, follow to login, request an SMS code, enter it,
     * tick the agreement, bind, then follow to the main page.
     */
    private void loginToMainPage() throws Exception {
        mActivity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        mActivity.findViewById(R.id.tv_agree).performClick();
        follow();
        // Drops any code from an earlier test, so the wait below sees only the code just
        // requested.
        LoginApi.sms.remove("13800138000");
        ((EditText) mActivity.findViewById(R.id.login_phone_et)).setText("13800138000");
        mActivity.findViewById(R.id.get_sms_code).performClick();
        waitFor(() -> LoginApi.sms.containsKey("13800138000"));
        ((EditText) mActivity.findViewById(R.id.login_sms_tv)).setText(LoginApi.sms.get("13800138000"));
        mActivity.findViewById(R.id.ll_agree_btn).performClick();
        mActivity.findViewById(R.id.login_bind_btn).performClick();
        // Login answers come from the network; waits until the login page has asked for its next
        // activity.
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        follow();
        idle();
    }

    /** Moves on to the activity the current one started, as Android would. */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        idle();
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        // Follows a chain of explicit starts; it stops at the end of the chain or at an intent
        // with no component.
        while (next != null && next.getComponent() != null) {
            // Builds each started activity class by name with its own intent, as the system would.
            mActivity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            idle();
            next = shadowOf(mActivity).getNextStartedActivity();
        }
    }

    /** Clicks what shows the text, once it shows (lists arrive from the network). */
    private void clickText(String text) throws InterruptedException {
        waitFor(() -> find(mActivity.getWindow().getDecorView(), text) != null);
        View view = find(mActivity.getWindow().getDecorView(), text);
        // Text views inside list rows often have no listener of their own, so the click goes to
        // the nearest ancestor that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // Only a shown TextView whose text equals the given string matches; contentEquals compares
        // styled CharSequence text by its characters.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth first and in child order, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs only the tasks due at the current clock; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Network answers arrive on other threads: waits for them, a bounded number of times. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 100 tries 50 ms apart, about five seconds, idling between tries so posted answers
        // can land.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checked once more after the loop, so a condition that never becomes true fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
