/*
 * Checks the main page after a real login through MainPage.login. The tests cover the four bottom
 * tabs, which move the ViewPager2 and set the status bar colour, and what a missing user does. Tab
 * pages load on first show and refresh once per login flag, the crash flag gives one hint on the
 * first resume, and a scheme route selects a tab. tearDown clears the scheme info, the back-click
 * flag, the stored user and the data flags, because these statics would otherwise reach later
 * tests.
 */
package com.bm001.ehome.jzy.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.page.BasisLoginActivity;
import com.bm001.arena.na.app.base.page.BasisSplashActivity;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.app.R;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PHONE = "13800138000";
    private static final String CRASH_HINT = "应用上次运行时意外退出，给您带来不便，敬请谅解！";
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Backend.start();
    }

    @After
    public void tearDown() {
        BasisSplashActivity.mSchemeInfo = null;
        BasisLoginActivity.mClickBack = false;
        MainPage.reset();
        mServer.stop();
    }

    @Test
    public void fourTabsSwitchPageAndStatusBarColour() {
        MainActivity main = MainPage.login(PHONE).get();
        ViewGroup nav = main.findViewById(R.id.tl_nav);
        ViewPager2 pager = main.findViewById(R.id.vp_page_container);
        String[] titles = {"首页", "赚钱", "省钱", "我的"};
        int theme = ConfigConstant.getInstance().mMainThemeColorValue;
        // Expected status bar colour by tab index: the theme colour for 0 and 3, a dark colour for
        // 1 and white for 2.
        int[] barColours = {theme, Color.parseColor("#21212B"), Color.WHITE, theme};

        assertEquals(4, nav.getChildCount());
        // Starting on tab 0, this order makes every tap a change of tab, including the final
        // return to 0.
        for (int tab : new int[]{1, 2, 3, 0}) {
            MainPage.tapTab(main, tab);
            assertEquals(titles[tab], ((TextView) ((ViewGroup) nav.getChildAt(tab)).getChildAt(1)).getText().toString());
            assertEquals(tab, pager.getCurrentItem());
            // Only the current page's fragment is resumed; ViewPager2 tags fragments "f" plus
            // their position.
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("f" + tab).isResumed());
            assertEquals(barColours[tab], main.getWindow().getStatusBarColor());
        }
    }

    @Test
    public void resumeWithoutUserToastsAndLogsOutToLoginPage() {
        // Clears the foreground-activity records before the page is built with no logged-in user.
        ArenaBaseActivity.setForegroundActivity(null);
        ArenaBaseActivity.mLastForegroundActivityClass = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("用户信息失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // nextPage passes over permission requests, which carry no component, to reach the login
        // page's intent.
        assertEquals(LoginActivity.class.getName(), MainPage.nextPage(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutUserAfterBackOnLoginPageMainPageCloses() {
        // Marks that back was pressed on the login page; with no user, the main page then finishes
        // without opening login again.
        BasisLoginActivity.mClickBack = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(main.isFinishing());
        assertNull(MainPage.nextPage(main));
    }

    @Test
    public void tabsRunTheirLazyWorkOnFirstShowAndLoginFlagRefreshesShownTabsOnce() throws Exception {
        ActivityController<MainActivity> controller = MainPage.login(PHONE);
        MainActivity main = controller.get();
        // Recording starts after login, so only requests made from here on are counted.
        List<String> requests = MainPage.record(mServer);

        MainPage.tapTab(main, 3);
        // The first show of tab 3 runs its tree query once; leaving and coming back does not run
        // it again.
        MainPage.waitFor(() -> MainPage.count(requests, "/power/queryTree") == 1);
        MainPage.tapTab(main, 0);
        MainPage.tapTab(main, 3);
        MainPage.settle();
        assertEquals(1, MainPage.count(requests, "/power/queryTree"));

        // Setting the login flag makes the next resume refresh the tab already shown, giving a
        // second query; the following resume adds none, so the flag is used up by one refresh.
        BusDataOperationHandler.getInstance().addDataModifgFlag("/jzhomeland/Login");
        controller.pause().resume();
        MainPage.waitFor(() -> MainPage.count(requests, "/power/queryTree") == 2);
        controller.pause().resume();
        MainPage.settle();
        assertEquals(2, MainPage.count(requests, "/power/queryTree"));
        // the mall tab was never shown: neither its first load nor the refresh ran
        assertEquals(0, MainPage.count(requests, "/prod/queryPageList"));
    }

    @Test
    public void firstResumeWorkShowsCrashHintOnce() {
        // Seeds the crash flag as if the last run had crashed.
        CacheApplication.getInstance().refreshSpCache("crash_key", boolean.class, true, false);
        ActivityController<MainActivity> controller = MainPage.login(PHONE);
        View content = controller.get().findViewById(android.R.id.content);
        // The hint shows exactly once, and showing it clears the flag.
        MainPage.waitFor(() -> countText(content, CRASH_HINT) == 1);
        assertFalse(CacheApplication.getInstance().readSpCache("crash_key", boolean.class, false));

        // to the background and back: the first-resume work does not run again
        CacheApplication.getInstance().refreshSpCache("crash_key", boolean.class, true, false);
        // A full trip to the background and back, with the flag set again, still leaves a single
        // hint.
        controller.pause().stop().restart().start().resume();
        MainPage.settle();
        assertEquals(1, countText(content, CRASH_HINT));
    }

    @Test
    public void schemeTabRouteOpensThatTab() {
        // The route tab_2 selects index 2; idling two seconds lets the posted routing run.
        BasisSplashActivity.mSchemeInfo = "{\"route\":\"tab_2\"}";
        MainActivity main = MainPage.login(PHONE).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, ((ViewPager2) main.findViewById(R.id.vp_page_container)).getCurrentItem());
        assertEquals(2, ((CommonTabLayout) main.findViewById(R.id.tl_nav)).getCurrentTab());
    }

    /**
     * Counts, through the whole view tree, the TextViews whose text equals text.
     */
    private static int countText(View view, String text) {
        int count = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countText(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return count;
    }
}
