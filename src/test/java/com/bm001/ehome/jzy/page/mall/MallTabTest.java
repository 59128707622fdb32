/*
 * Drives the mall tab (index 2) of MainActivity under Robolectric against a local backend,
 * checking its product list, paging, pull-to-refresh and the pages its taps open. setUp logs in
 * and starts recording requests before the tab is opened, so the first page request is included.
 * It then waits for a list of ten products. pagesAsked reads the pageNum of each product-page
 * request from that record, and the tests compare the sequence after scrolling, pulling or
 * returning to the page.
 */
package com.bm001.ehome.jzy.page.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.basis.pullrefresh.item.SpringView;
import com.bm001.arena.rn.service.RNFacadeActivity;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.ehome.jzy.page.MainPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MallTabTest {
    private BackendServer mServer;
    private ActivityController<MainActivity> mMain;
    private List<String> mRequests;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        mServer = Backend.start();
        mMain = MainPage.login("13800138000");
        // Recording before the tab opens keeps the first request, page 0, at the head of every
        // sequence the tests check.
        mRequests = MainPage.record(mServer);
        MainPage.tapTab(mMain.get(), 2);
        ViewGroup container = MainPage.page(mMain.get(), 2).findViewById(R.id.ll_list_container);
        MainPage.waitFor(() -> container.getChildCount() == 1);
        // The product list is the first child of the container's single child.
        mList = (RecyclerView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        MainPage.waitFor(() -> mList.getAdapter().getItemCount() == 10);
    }

    @After
    public void tearDown() {
        MainPage.reset();
        mServer.stop();
    }

    /** The pageNum of each product page asked for, in order. */
    private List<Integer> pagesAsked() {
        List<Integer> pages = new ArrayList<>();
        // The record is locked while it is iterated, so entries added at the same time cannot
        // disturb the loop.
        synchronized (mRequests) {
            for (String request : mRequests) {
                if (request.startsWith("/prod/queryPageList ")) {
                    // Each entry is the path, a space, then the request body as JSON, and pageNum
                    // is read from that body.
                    pages.add(JSON.parseObject(request.substring(request.indexOf(' ') + 1)).getIntValue("pageNum"));
                }
            }
        }
        return pages;
    }

    private void scrollToEnd(int items) {
        // Scrolls far past the end to trigger the next page, then waits for the given item total.
        mList.scrollBy(0, 100000);
        MainPage.waitFor(() -> mList.getAdapter().getItemCount() == items);
    }

    @Test
    public void listsProductsAndLoadsNextPageOnScrollUntilAnEmptyPage() {
        View first = mList.getLayoutManager().findViewByPosition(0);
        assertEquals("家用多功能电饭煲", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥16.90", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("￥21.12", ((TextView) first.findViewById(R.id.tv_line_price)).getText().toString());

        // Totals of 10, 20 and 23 mean pages 0 and 1 are full at ten items each and page 2 brings
        // three.
        scrollToEnd(20);
        scrollToEnd(23);
        mList.scrollBy(0, 100000);
        // Page 3 comes back empty, so scrolling up and back down afterwards must not ask for a
        // fifth page.
        MainPage.waitFor(() -> pagesAsked().size() == 4);
        mList.scrollBy(0, -500);
        mList.scrollBy(0, 100000);
        MainPage.settle();

        assertEquals(23, mList.getAdapter().getItemCount());
        assertEquals(Arrays.asList(0, 1, 2, 3), pagesAsked());
    }

    @Test
    public void pullDownReloadsFirstPageAndPagingStartsAgain() {
        scrollToEnd(20);
        scrollToEnd(23);
        mList.scrollBy(0, 100000);
        MainPage.waitFor(() -> pagesAsked().size() == 4);
        mList.scrollToPosition(0);
        MainPage.settle();

        MainPage.pull((SpringView) mList.getParent());
        MainPage.waitFor(() -> mList.getAdapter().getItemCount() == 10);
        scrollToEnd(20);

        // After the pull, paging restarts from 0, so the second run asks for 0 and then 1.
        assertEquals(Arrays.asList(0, 1, 2, 3, 0, 1), pagesAsked());
    }

    @Test
    public void productOpensItsDetailAndReturningReloadsTheList() {
        mList.getLayoutManager().findViewByPosition(1).performClick();
        Intent detail = MainPage.waitForPage(mMain.get());
        assertEquals(RNFacadeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("MallProductDeatil", detail.getStringExtra("intentUri"));
        assertEquals("P002", JSON.parseObject(detail.getStringExtra("intentMaps")).getString("id"));

        mMain.pause().resume();
        // Returning from the detail reloads page 0, giving 0 twice: once for the first load and
        // once for the reload.
        MainPage.waitFor(() -> pagesAsked().size() == 2);
        MainPage.settle();
        assertEquals(Arrays.asList(0, 0), pagesAsked());
    }

    @Test
    public void myOrdersOpensTheOrderList() {
        MainPage.page(mMain.get(), 2).findViewById(R.id.tv_my_order_btn).performClick();
        Intent orders = MainPage.waitForPage(mMain.get());

        assertEquals(RNFacadeActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("MineOrderList", orders.getStringExtra("intentUri"));
    }
}
