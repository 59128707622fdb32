/*
 * Drives the home tab of MainActivity under Robolectric against a local backend that is started
 * fresh for each test. The tests check the app groups, header card, banners and launch adverts the
 * tab renders, and the pages its taps open. Each test logs in through MainPage and may replace
 * single endpoints with mServer.api, either to return other data or to throw. It then reads the
 * rendered views by id. MainPage.record returns a list of the requests seen after the call, and
 * tests count paths in it to know that a reload went out.
 */
package com.bm001.ehome.jzy.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.ehome.jzy.page.MainPage;
import com.bm001.ehome.jzy.page.SettingAcitivity;
import com.bm001.ehome.jzy.server.JZHomelandRNRequestOpenPageIntercept;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import server.BackendServer;
import server.HomeApi;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Default login for most tests; the member test logs in with a second number and its own card
     * answer.
     */
    private static final String PHONE = "13800138000";
    /**
     * Started before each test and stopped after it, so handlers swapped in with api() cannot leak
     * into the next test.
     */
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Backend.start();
    }

    @After
    public void tearDown() {
        MainPage.reset();
        mServer.stop();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The group index counts children of the group container, and the app grid of that group is
     * found by id inside that child.
     */
    private static RecyclerView apps(ViewGroup groups, int group) {
        return groups.getChildAt(group).findViewById(R.id.rv_app_list);
    }

    /** The group list of the home tab, once the menu has come. */
    private static ViewGroup groups(MainActivity main) {
        ViewGroup groups = MainPage.page(main, 0).findViewById(R.id.ll_list_container);
        // The container fills only once the menu answer has arrived, and callers index groups 0 to
        // 3 right after this returns.
        MainPage.waitFor(() -> groups.getChildCount() == 4);
        return groups;
    }

    @Test
    public void showsGroupsBannersAndSignInAndAnAppOpensItsRoute() {
        MainActivity main = MainPage.login(PHONE).get();
        ViewGroup groups = groups(main);
        String[] names = {"找工作", "学技能", "敬请期待", "测试快捷工具"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(groups.getChildAt(i), R.id.tv_group_name));
        }
        // The fourth group is laid out as a grid four columns wide.
        assertEquals(4, ((GridLayoutManager) apps(groups, 3).getLayoutManager()).getSpanCount());
        View hall = apps(groups, 0).getLayoutManager().findViewByPosition(0);
        View contract = apps(groups, 0).getLayoutManager().findViewByPosition(2);
        assertEquals("接单大厅", text(hall, R.id.tv_app_name));
        assertEquals("合同管理", text(contract, R.id.tv_app_name));
        // The third app of the first group carries a visible state icon. Tapping it below must
        // open no page, unlike the first app.
        assertEquals(View.VISIBLE, contract.findViewById(R.id.iv_app_state).getVisibility());

        contract.performClick();
        MainPage.settle();
        // No page may follow the tap on this app. The first app opens the order-hall route and
        // passes its route parameter as JSON in intentMaps.
        assertNull(MainPage.nextPage(main));
        hall.performClick();
        Intent opened = MainPage.waitForPage(main);
        assertEquals("OrderHall", opened.getStringExtra("intentUri"));
        assertEquals("nearby", JSON.parseObject(opened.getStringExtra("intentMaps")).getString("initialroute"));

        MainPage.page(main, 0).findViewById(R.id.rl_sign_btn).performClick();
        assertEquals("SignIn", MainPage.waitForPage(main).getStringExtra("intentUri"));
        // The banner view keeps its pager as its first child; two banners are expected, and the
        // first opens the course list.
        ViewPager banners = (ViewPager) ((ViewGroup) MainPage.page(main, 0).findViewById(R.id.banner_guide_background)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        assertEquals("CourseList", MainPage.waitForPage(main).getStringExtra("intentUri"));
        // Opening the banner route also sets a static corp id on the request intercept, which is
        // read here straight from the field.
        assertEquals("ww0000000000000001", JZHomelandRNRequestOpenPageIntercept.mWechatServerCorpId);
    }

    @Test
    public void headerShowsTheCardAndItsRoutesAndDropsAnEarlierCardsStatistics() {
        MainActivity main = MainPage.login(PHONE).get();
        View page = MainPage.page(main, 0);
        RecyclerView statistics = page.findViewById(R.id.rv_statistics);
        // The statistics list counts as shown only once its adapter is set, so the test waits for
        // that before asserting the header texts.
        MainPage.waitFor(() -> statistics.getAdapter() != null);
        assertEquals("王秀兰", text(page, R.id.tv_username));
        assertEquals("已认证", text(page, R.id.tv_auth));
        assertEquals(3, statistics.getAdapter().getItemCount());
        // Only the prefix is fixed; the date after it depends on the card answer.
        assertTrue(text(page, R.id.tv_time).startsWith("有效期："));
        page.findViewById(R.id.rl_up_level_btn).performClick();
        assertEquals("HouseKeepCardUpgrade", MainPage.waitForPage(main).getStringExtra("intentUri"));
        page.findViewById(R.id.ll_auth_btn).performClick();
        assertEquals("HouseKeepCard", MainPage.waitForPage(main).getStringExtra("intentUri"));

        // the card comes back without a level and labels
        mServer.api("/my/queryUserCard", request -> JSON.parseObject("{\"id\": \"1\", \"realState\": 1, \"card\": {\"name\": \"家政卡\"}}"));
        // After the pull, a card without level and labels must clear the earlier statistics
        // adapter and empty the validity text rather than keep the old values.
        pull(main);
        MainPage.waitFor(() -> statistics.getAdapter() == null);
        assertEquals("", text(page, R.id.tv_time));
    }

    @Test
    public void memberSeesTheMemberCardWithItsDaysLeftAndItsRoute() {
        // The effect time is ten days back and expiry twenty and a half days ahead. The tag is
        // expected to read 20 days, so the extra half day is not counted as a whole day.
        long day = 24 * 60 * 60 * 1000L, now = System.currentTimeMillis();
        mServer.api("/my/queryUserCard", request -> JSON.parseObject(String.format("{\"id\": \"2\", \"realName\": \"李春梅\", \"realState\": 1, "
                + "\"memberFlag\": 1, \"memberLevel\": 1, \"memberEffectTime\": %d, \"memberExpireTime\": %d}", now - 10 * day, now + 20 * day + day / 2)));
        MainActivity main = MainPage.login("13900139000").get();
        View page = MainPage.page(main, 0);
        // The member block shows for this member card, while the auth tag block is hidden. A tap
        // on the member block opens the member-card route.
        MainPage.waitFor(() -> page.findViewById(R.id.rl_member_exp_container).getVisibility() == View.VISIBLE);
        assertEquals("李春梅", text(page, R.id.tv_username));
        assertEquals("剩20天", text(page, R.id.tv_member_exp_day));
        assertEquals(View.GONE, page.findViewById(R.id.rl_auth_tag_container).getVisibility());
        page.findViewById(R.id.rl_member_exp_container).performClick();
        assertEquals("HouseKeepCardNotOpen", MainPage.waitForPage(main).getStringExtra("intentUri"));
    }

    private static void pull(MainActivity main) {
        // The pull is performed on the tab's sv_content view.
        MainPage.pull(MainPage.page(main, 0).findViewById(R.id.sv_content));
    }

    /** Waits for the launch advert over the main page and closes it. */
    private static void closeAdvert(MainActivity main) {
        MainPage.waitFor(() -> main.findViewById(R.id.tv_close) != null);
        main.findViewById(R.id.tv_close).performClick();
        MainPage.settle();
        // The close button must be gone after settling, so a second call can only pass once a new
        // advert has appeared.
        assertNull(main.findViewById(R.id.tv_close));
    }

    @Test
    public void failedRefreshStopsTheSpinnerSoALaterPullWorks() throws Exception {
        MainActivity main = MainPage.login(PHONE).get();
        // Waits for the first menu load so that the failing handler only meets the pull.
        groups(main);
        mServer.api("/buildstation/queryHomePage", request -> {
            // Throwing from the handler makes the refresh request fail. The spinner must still
            // stop, or the second pull below would start no request.
            throw new IllegalStateException("down");
        });
        // Recording starts here, so the count covers only the failed pull.
        List<String> requests = MainPage.record(mServer);
        pull(main);
        MainPage.waitFor(() -> MainPage.count(requests, "/buildstation/queryHomePage") == 1);
        MainPage.settle();

        HomeApi.install(mServer);
        // A new record starts from zero, so the wait sees only the request of the second pull.
        List<String> later = MainPage.record(mServer);
        pull(main);
        MainPage.waitFor(() -> MainPage.count(later, "/buildstation/queryHomePage") == 1);
        assertEquals(4, groups(main).getChildCount());
    }

    @Test
    public void badgePollGoesOnAfterAFailedAnswerAndWhileAnotherPageIsInFront() throws Exception {
        // The badge endpoint fails from the first poll on.
        mServer.api("/buildstation/queryHomeAnnotation", request -> {
            throw new BackendServer.Fail("busy");
        });
        List<String> requests = MainPage.record(mServer);
        ActivityController<MainActivity> main = MainPage.login(PHONE);
        ViewGroup groups = groups(main.get());
        // Advancing the main looper by five seconds lets the timed badge poll fire once the menu
        // is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainPage.waitFor(() -> MainPage.count(requests, "/buildstation/queryHomeAnnotation") == 1);
        MainPage.settle();

        HomeApi.install(mServer);
        // Another activity opens over the main page while time passes, and the pause and resume
        // below bring the main page back. Badges must still appear afterwards, which shows the
        // poll carried on past the failure and the covered period.
        Robolectric.buildActivity(SettingAcitivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainPage.settle();
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Expected badge pattern: the first app of groups 0 and 1 is marked, and the second app of
        // group 0 is not.
        MainPage.waitFor(() -> apps(groups, 0).getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_app_state).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, apps(groups, 1).getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_app_state).getVisibility());
        assertEquals(View.INVISIBLE, apps(groups, 0).getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_app_state).getVisibility());
    }

    @Test
    public void dailyAdvertShowsOncePerIdAndOneDeferredShowsOnReturn() throws Exception {
        // newInstall set to false and a stored AD01 stamp one day old set up a returning user
        // whose advert was last shown yesterday. Entries are stored as id, '#', then a millisecond
        // timestamp.
        CacheApplication.getInstance().refreshFastKVCache("newInstall", boolean.class, false);
        CacheApplication.getInstance().refreshDBCache("appLaunchAdvertising",
                Collections.singletonList("AD01#" + (System.currentTimeMillis() - 24 * 60 * 60 * 1000L)));
        List<String> requests = MainPage.record(mServer);
        ActivityController<MainActivity> main = MainPage.login(PHONE);
        MainPage.waitFor(() -> main.get().findViewById(R.id.tv_close) != null);
        // a page opens over the main page while the first advert closes: the next one waits
        Robolectric.buildActivity(SettingAcitivity.class).setup();
        // The first close happens while the settings page is in front, so the second advert is
        // expected only after the resume below.
        closeAdvert(main.get());
        main.pause().resume();
        closeAdvert(main.get());

        pull(main.get());
        // The record began before login, so two requests are the launch fetch plus the one from
        // this pull. Neither advert may show again the same day.
        MainPage.waitFor(() -> MainPage.count(requests, "/buildstation/queryHomeAdvertising") == 2);
        MainPage.settle();
        assertNull(main.get().findViewById(R.id.tv_close));
        // yesterday's stamp is dropped: today's of each advert stay
        assertEquals(2, CacheApplication.getInstance().loadDBCache("appLaunchAdvertising", String.class).size());
    }
}
