package com.bm001.ehome.jzy.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.ehome.jzy.page.MainPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private static final String PHONE = "13800138000";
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

    private static RecyclerView apps(ViewGroup groups, int group) {
        return groups.getChildAt(group).findViewById(R.id.rv_app_list);
    }

    /** The group list of the home tab, once the menu has come. */
    private static ViewGroup groups(MainActivity main) {
        ViewGroup groups = MainPage.page(main, 0).findViewById(R.id.ll_list_container);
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
        assertEquals(4, ((GridLayoutManager) apps(groups, 3).getLayoutManager()).getSpanCount());
        View hall = apps(groups, 0).getLayoutManager().findViewByPosition(0);
        View contract = apps(groups, 0).getLayoutManager().findViewByPosition(2);
        assertEquals("接单大厅", text(hall, R.id.tv_app_name));
        assertEquals("合同管理", text(contract, R.id.tv_app_name));
        assertEquals(View.VISIBLE, contract.findViewById(R.id.iv_app_state).getVisibility());

        contract.performClick();
        MainPage.settle();
        assertNull(MainPage.nextPage(main));
        hall.performClick();
        Intent opened = MainPage.waitForPage(main);
        assertEquals("OrderHall", opened.getStringExtra("intentUri"));
        assertEquals("nearby", JSON.parseObject(opened.getStringExtra("intentMaps")).getString("initialroute"));

        MainPage.page(main, 0).findViewById(R.id.rl_sign_btn).performClick();
        assertEquals("SignIn", MainPage.waitForPage(main).getStringExtra("intentUri"));
        ViewPager banners = (ViewPager) ((ViewGroup) MainPage.page(main, 0).findViewById(R.id.banner_guide_background)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        assertEquals("CourseList", MainPage.waitForPage(main).getStringExtra("intentUri"));
    }
}
