/*
 * Checks the mine tab (index 3) of MainActivity under Robolectric against a local backend: the
 * user name, the masked phone, the six-entry menu and the page one entry opens. The server is
 * stopped in a finally block, so it shuts down even when an assertion fails.
 */
package com.bm001.ehome.jzy.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.rn.service.RNFacadeActivity;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.ehome.jzy.page.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserCardAndMenuAndAMenuItemOpensItsPage() throws Exception {
        BackendServer server = Backend.start();
        try {
            MainActivity main = MainPage.login("13800138000").get();
            MainPage.tapTab(main, 3);
            View page = MainPage.page(main, 3);
            ViewGroup menu = page.findViewById(R.id.ll_app_list);
            // The menu fills only after its answer arrives, so the test waits for all six entries.
            MainPage.waitFor(() -> menu.getChildCount() == 6);

            assertEquals("王秀兰", text(page, R.id.tv_username));
            // The phone is shown with its middle four digits masked.
            assertEquals("138****8000", text(page, R.id.tv_phone));
            String[] names = {"我的订单", "我的家政卡", "学习报告", "绑定微信", "隐私政策", "设置"};
            for (int i = 0; i < names.length; i++) {
                assertEquals(names[i], text(menu.getChildAt(i), R.id.tv_app_name));
            }
            // each group of the tree starts with a gap
            assertTrue(menu.getChildAt(3).getPaddingTop() > 0);
            // The fourth entry starts a new group and has top padding, while the fifth continues
            // that group with none.
            assertEquals(0, menu.getChildAt(4).getPaddingTop());

            menu.getChildAt(1).performClick();
            Intent opened = MainPage.waitForPage(main);
            assertEquals(RNFacadeActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("HouseKeepCard", opened.getStringExtra("intentUri"));
            // The entry's label is passed on as intentName along with its route.
            assertEquals("我的家政卡", opened.getStringExtra("intentName"));
        } finally {
            MainPage.reset();
            server.stop();
        }
    }
}
