/*
 * Drives the earning tab (index 1) of MainActivity under Robolectric against a local backend. The
 * tests check the level carousel, gold, rank, article and goods sections, and the pages their taps
 * open. openTab logs in, switches to tab 1 and waits until the head value and the goods list have
 * content. The other helpers then read sections of mBody by index, turn the level pager, or tap a
 * view and return the started page's intent. Tests change the backend by replacing single
 * endpoints, then pull the SpringView two levels above mBody to reload and check what the tab
 * shows or requests.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.basis.pullrefresh.item.SpringView;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.ehome.jzy.page.MainPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MakeMoneyTabTest {
    /**
     * One server per test, stopped in tearDown after MainPage is reset.
     */
    private BackendServer mServer;
    /**
     * Set together with mBody by openTab, which each test calls before using any helper that reads
     * them.
     */
    private MainActivity mMain;
    /** The tab's sections, in order: head, share/sale, articles, goods. */
    private ViewGroup mBody;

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

    /** Logs phone in, opens the 赚钱 tab and waits for its head and goods. */
    private void openTab(String phone) {
        mMain = MainPage.login(phone).get();
        MainPage.tapTab(mMain, 1);
        mBody = MainPage.page(mMain, 1).findViewById(R.id.ll_body);
        // The head value and the goods list come from separate requests, so both are awaited
        // before any section is read.
        MainPage.waitFor(() -> !text(mBody, R.id.tv_value).isEmpty() && items(3).getChildCount() > 0);
    }

    /** The list of the section at index. */
    private RecyclerView items(int section) {
        // Each section is a child of mBody holding its own rv_data_list: index 2 is articles and 3
        // is goods.
        return mBody.getChildAt(section).findViewById(R.id.rv_data_list);
    }

    private void swipeTo(int card) {
        // The pager is the first child of the banner container. Changing its page updates the
        // level name and award texts shown below it.
        ViewPager pager = (ViewPager) ((ViewGroup) mBody.findViewById(R.id.banner_guide_background)).getChildAt(0);
        pager.setCurrentItem(card);
        MainPage.settle();
    }

    private Intent tapAndWaitForPage(View view) {
        view.performClick();
        // Returns the intent of the page the tap started; tests read intentUri and the JSON held
        // in intentMaps.
        return MainPage.waitForPage(mMain);
    }

    @Test
    public void showsLevelGoldRanksArticlesGoodsAndTheTaskPopup() {
        openTab("13800138000");
        View head = mBody.getChildAt(0);
        // For the first user, a value of 1260 selects the M3 card, third in the pager (index 2),
        // and the level drawable card_level_progress_2.
        assertEquals("麦粒值 1260", text(head, R.id.tv_value));
        assertEquals(R.drawable.card_level_progress_2, shadowOf(((ImageView) head.findViewById(R.id.iv_level)).getDrawable()).getCreatedFromResId());
        ViewPager pager = (ViewPager) ((ViewGroup) head.findViewById(R.id.banner_guide_background)).getChildAt(0);
        assertEquals(2, pager.getCurrentItem());
        View current = pager.getChildAt(2);
        assertEquals("当前", text(current, R.id.tv_lock_hint));
        // 1260 plus the 1740 still needed makes 3000, the total the M4 hint is measured against.
        assertEquals("再获得1740麦粒值即可升级M4", text(current, R.id.tv_up_level_hint));
        assertEquals("M3等级奖励", text(head, R.id.tv_level_name));
        assertEquals("5%", text(head, R.id.tv_value_1));
        // Swiping to M2 shows that level's two awards, a percentage and an amount, in the same
        // text views.
        swipeTo(1);
        assertEquals("M2等级奖励", text(head, R.id.tv_level_name));
        assertEquals("3%", text(head, R.id.tv_value_1));
        assertEquals("5元", text(head, R.id.tv_value_2));

        // The gold figure arrives by its own request, so the test waits for it instead of reading
        // it at once.
        MainPage.waitFor(() -> text(head, R.id.tv_my_gold).equals("368.5"));
        View customers = ((ViewGroup) head.findViewById(R.id.rv_item_list)).getChildAt(0);
        assertEquals("12", text(customers, R.id.tv_number));
        assertEquals("我的客户", text(customers, R.id.tv_name));
        ViewGroup ranks = mBody.getChildAt(1).findViewById(R.id.ll_container);
        // The first rank row counts sharers and the second counts sellers; the pull test later
        // expects the first to rise from 2 to 3.
        assertEquals("2人", text(ranks.getChildAt(0), R.id.tv_human_size));
        assertEquals("4人", text(ranks.getChildAt(1), R.id.tv_human_size));
        assertEquals("宝宝夜醒频繁怎么办", text(items(2).getChildAt(0), R.id.tv_title));
        assertEquals("146", text(items(2).getChildAt(0), R.id.tv_share_size));
        assertEquals("已售1.2万", text(items(3).getChildAt(0), R.id.tv_number));
        assertEquals("25", text(items(3).getChildAt(0), R.id.tv_price));

        // The article section's icon opens the task popup in the window's decor view rather than
        // inside the tab.
        mBody.getChildAt(2).findViewById(R.id.iv_icon).performClick();
        View screen = mMain.getWindow().getDecorView();
        MainPage.waitFor(() -> screen.findViewById(R.id.tv_day_money) != null && text(screen, R.id.tv_day_money).equals("今日已赚取：5"));
        RecyclerView tasks = screen.findViewById(R.id.rv_task_list);
        assertEquals(3, tasks.getAdapter().getItemCount());
        assertEquals("每日签到 (1/1)", text(tasks.getChildAt(0), R.id.tv_name));
        assertEquals("已完成", text(tasks.getChildAt(0), R.id.stv_goto));
        assertEquals("分享育儿知识 (0/3)", text(tasks.getChildAt(1), R.id.tv_name));
        assertEquals("+10", text(tasks.getChildAt(1), R.id.tv_money));
        // The share task's goto button opens the article list, and the popup must be gone
        // afterwards.
        assertEquals("ArticlePageList", tapAndWaitForPage(tasks.getChildAt(1).findViewById(R.id.stv_goto)).getStringExtra("intentUri"));
        assertNull(mMain.findViewById(R.id.rv_task_list));
    }

    @Test
    public void tapsOpenTheirPagesAndAnArticleShareIsCountedOnThePull() throws Exception {
        openTab("13800138000");
        // Recording starts after the tab has loaded, so the share request below is counted from
        // zero.
        List<String> requests = MainPage.record(mServer);
        View head = mBody.getChildAt(0);
        Intent customers = tapAndWaitForPage(((ViewGroup) head.findViewById(R.id.rv_item_list)).getChildAt(0));
        assertEquals("MakeMoneyCustomerSisterPage", customers.getStringExtra("intentUri"));
        assertEquals("customer", JSON.parseObject(customers.getStringExtra("intentMaps")).getString("from"));
        assertEquals("MakeMoneyGoldenPage", tapAndWaitForPage(head.findViewById(R.id.ll_goto_my_golden)).getStringExtra("intentUri"));
        Intent rank = tapAndWaitForPage(((ViewGroup) mBody.getChildAt(1).findViewById(R.id.ll_container)).getChildAt(1));
        assertEquals("MakeMoneyRankPage", rank.getStringExtra("intentUri"));
        // The second rank row passes type 1 to the rank page.
        assertEquals(1, JSON.parseObject(rank.getStringExtra("intentMaps")).getIntValue("type"));
        // Goods item 1 carries product id P102. Both the item and its share button pass it on,
        // under id and prodId respectively.
        View goods = items(3).getChildAt(1);
        Intent detail = tapAndWaitForPage(goods);
        assertEquals("ExtensionProductDetail", detail.getStringExtra("intentUri"));
        assertEquals("P102", JSON.parseObject(detail.getStringExtra("intentMaps")).getString("id"));
        Intent poster = tapAndWaitForPage(goods.findViewById(R.id.rl_share_btn));
        assertEquals("MakeMoneyOrderPosterPage", poster.getStringExtra("intentUri"));
        assertEquals("P102", JSON.parseObject(poster.getStringExtra("intentMaps")).getString("prodId"));

        items(2).getChildAt(0).findViewById(R.id.rl_share_btn).performClick();
        // The share only has to reach the backend. The new count appears after the pull, with 146
        // becoming 147 along with a third sharer.
        MainPage.waitFor(() -> MainPage.count(requests, "/makemoney/recordArticleShare") == 1);
        // mBody sits two levels below the SpringView that drives the pull.
        MainPage.pull((SpringView) mBody.getParent().getParent());
        MainPage.waitFor(() -> text(items(2).getChildAt(0), R.id.tv_share_size).equals("147"));
        assertEquals("3人", text(((ViewGroup) mBody.getChildAt(1).findViewById(R.id.ll_container)).getChildAt(0), R.id.tv_human_size));
    }

    @Test
    public void aSecondUserSeesItsOwnLevelAndALevelWithoutAwardsShowsNone() {
        // The second user's value of 420 lands on M2, the second card.
        openTab("13900139000");
        View head = mBody.getChildAt(0);
        assertEquals("麦粒值 420", text(head, R.id.tv_value));
        assertEquals("M2等级奖励", text(head, R.id.tv_level_name));
        assertEquals("3%", text(head, R.id.tv_value_1));

        swipeTo(0);
        assertEquals("M1等级奖励", text(head, R.id.tv_level_name));
        // M1 has no awards, so both award texts go empty rather than keeping M2's values.
        assertEquals("", text(head, R.id.tv_value_1));
        assertEquals("", text(head, R.id.tv_value_2));
    }

    @Test
    public void aPullWithoutALevelAndWithFewerSellersShowsTheFirstCardAndHidesTheOldAvatars() {
        openTab("13800138000");
        // The replacement head answer has value 0 and a single level 1 with an empty award list,
        // so the pager's first card must become the current one.
        mServer.api("/makemoney/queryHeadInfo", request -> JSON.parseObject("{\"mallNum\": 0, \"levelCfgList\": [{\"level\": 1, \"title\": \"M1 新手家政人\", \"awardList\": []}]}"));
        // One avatar and a count of 1 for each rank, fewer than the first load gave.
        mServer.api("/makemoney/queryShareSaleRank", request -> JSON.parseObject("{\"shareUserImgList\": [\"https://media.example/avatar/a1.png\"], \"shareUserCount\": 1, "
                + "\"distributionUserImgList\": [\"https://media.example/avatar/a3.png\"], \"distributionUserCount\": 1}"));
        MainPage.pull((SpringView) mBody.getParent().getParent());
        View head = mBody.getChildAt(0);
        MainPage.waitFor(() -> text(head, R.id.tv_value).equals("麦粒值 0"));
        assertEquals("M1等级奖励", text(head, R.id.tv_level_name));
        ViewPager pager = (ViewPager) ((ViewGroup) head.findViewById(R.id.banner_guide_background)).getChildAt(0);
        assertEquals("当前", text(pager.getChildAt(0), R.id.tv_lock_hint));

        View sellers = ((ViewGroup) mBody.getChildAt(1).findViewById(R.id.ll_container)).getChildAt(1);
        // With one seller, only the first avatar slot stays visible; slots 2 and 3 are hidden
        // rather than keeping earlier avatars.
        MainPage.waitFor(() -> text(sellers, R.id.tv_human_size).equals("1人"));
        assertEquals(View.VISIBLE, sellers.findViewById(R.id.ll_head_photo_1).getVisibility());
        assertEquals(View.GONE, sellers.findViewById(R.id.ll_head_photo_2).getVisibility());
        assertEquals(View.GONE, sellers.findViewById(R.id.ll_head_photo_3).getVisibility());
    }

    @Test
    public void withNoCardLoadedTheTabsActionsStopAtTheCardCheck() {
        // The card request fails, so no card is loaded when the taps below run.
        mServer.api("/my/queryUserCard", request -> {
            throw new BackendServer.Fail("服务繁忙");
        });
        openTab("13800138000");
        ((ViewGroup) mBody.getChildAt(0).findViewById(R.id.rv_item_list)).getChildAt(0).performClick();
        // A head item and a goods item are both tapped. Neither may open a page, and the latest
        // toast must carry the given card message.
        items(3).getChildAt(0).performClick();
        MainPage.settle();

        assertNull(MainPage.nextPage(mMain));
        assertEquals("您还未办理安心家政卡，快去联系老师办理吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPullWhoseGoodsFailStillEndsSoTheNextPullRuns() throws Exception {
        openTab("13800138000");
        // Settles first so that requests from the tab's first load are not counted in the record
        // made below.
        MainPage.settle();
        mServer.api("/makemoney/queryGoodsList", request -> {
            throw new BackendServer.Fail("服务繁忙");
        });
        List<String> requests = MainPage.record(mServer);
        MainPage.pull((SpringView) mBody.getParent().getParent());
        MainPage.waitFor(() -> MainPage.count(requests, "/makemoney/queryGoodsList") == 1);
        MainPage.settle();
        MainPage.pull((SpringView) mBody.getParent().getParent());
        // A second goods request shows the failed pull finished its refresh; a pull left open
        // would start none.
        MainPage.waitFor(() -> MainPage.count(requests, "/makemoney/queryGoodsList") == 2);
    }
}
