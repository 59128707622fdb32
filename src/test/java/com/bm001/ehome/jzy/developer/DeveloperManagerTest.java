/*
 * Drives DeveloperManager.handlerTestAction with the developer links. The environment link opens
 * DebugEnvSwitchActivity. A tapped row is stored, announced in a toast and applied to Retrofit's
 * base URL, and running the application-like onCreate again reapplies the stored choice. The
 * return-login link asks for confirmation on the main page, clears the token and opens the login
 * page. The finally block restores the release environment and Retrofit's base URL, because these
 * live in statics and singletons that later tests in the process read.
 */
package com.bm001.ehome.jzy.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.R;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.ehome.jzy.page.LoginActivity;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.arena.na.app.base.application.BasisApplicationLike;
import com.bm001.arena.na.app.base.developer.DebugEnvSwitchActivity;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class DeveloperManagerTest {

    /**
     * Reads RetrofitServiceManager's private mRetrofit by reflection, so the assertions see the
     * address requests really use; renaming that field breaks this helper.
     */
    private static String baseUrl() throws ReflectiveOperationException {
        Field field = RetrofitServiceManager.class.getDeclaredField("mRetrofit");
        field.setAccessible(true);
        return ((Retrofit) field.get(RetrofitServiceManager.getInstance())).baseUrl().toString();
    }

    /**
     * The link is handled with no activity in hand, so the started intent is taken from the
     * application; building the page from that exact intent passes on whatever extras it carries.
     */
    private static ViewGroup openEnvSwitch() {
        DeveloperManager.getInstance().handlerTestAction("test_na://switchEnv", "切换环境");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DebugEnvSwitchActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(DebugEnvSwitchActivity.class, page).setup().get().findViewById(R.id.ll_container);
    }

    @Test
    public void switchEnvLinkListsEnvironmentsAndTheChoiceIsStoredAppliedAndKeptAtTheNextStart() throws Exception {
        try {
            ViewGroup container = openEnvSwitch();
            // Each row has a title and a right-hand marker; only the release row is marked
            // current, which holds because the finally block resets to release after every run.
            String[][] rows = {{"正式环境", "当前"}, {"灰度环境", ""}, {"测试环境", ""}, {"开发环境", ""}};
            assertEquals(rows.length, container.getChildCount());
            for (int i = 0; i < rows.length; i++) {
                ViewGroup item = container.getChildAt(i).findViewById(R.id.psi_item);
                assertEquals(rows[i][0], ((TextView) item.getChildAt(0)).getText().toString());
                assertEquals(rows[i][1], ((TextView) item.getChildAt(1)).getText().toString());
            }

            // the development gateway's address has a path: Retrofit gets it with its closing "/"
            container.getChildAt(3).findViewById(R.id.psi_item).performClick();
            assertEquals("16-0", CacheApplication.getInstance().readFastKVCache(BasisConfigConstant.ENV_ID_SAVE_FILE, String.class, ""));
            assertEquals("已切换到开发环境：https://gateway-dev.example/cloud", ShadowToast.getTextOfLatestToast());
            assertEquals("https://gateway-dev.example/cloud/", baseUrl());
            // Picking a row also closes the switch page.
            assertTrue(((Activity) container.getContext()).isFinishing());

            // a new start begins in the release environment and applies the stored one
            ConfigConstant.getInstance().switchEnv(BasisConfigConstant.ENV_ID_RELEASE);
            // Release was just set, yet onCreate reads the stored id and switches back to
            // development, so the base URL keeps the development gateway.
            BasisApplicationLike.getInstance().onCreate();
            assertEquals("16-0", BasisConfigConstant.ENV_ID_VALUE);
            assertEquals("https://gateway-dev.example/cloud/", baseUrl());

            // Choosing the test row overwrites the stored id with "16" and moves both Retrofit and
            // SERVER_FW_URL to the test gateway; the latter is that address with "fw" after its
            // slash.
            openEnvSwitch().getChildAt(2).findViewById(R.id.psi_item).performClick();
            assertEquals("16", CacheApplication.getInstance().readFastKVCache(BasisConfigConstant.ENV_ID_SAVE_FILE, String.class, ""));
            assertEquals("https://api-test.example/", baseUrl());
            assertEquals("https://api-test.example/fw", BasisConfigConstant.SERVER_FW_URL);
        } finally {
            // Runs even when an assertion fails, so a failed run cannot leave the development or
            // test gateway in place for the next test.
            ConfigConstant.getInstance().switchEnv(BasisConfigConstant.ENV_ID_RELEASE);
            RetrofitServiceManager.getInstance().resetBaseUrl();
        }
    }

    @Test
    public void returnLoginLinkAsksThenEndsTheSessionAndOpensLogin() {
        // A token and a logged-in user are set first, because the confirmation is shown on the
        // main page, which needs a user.
        UserInfoService service = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        JZJUserInfo user = new JZJUserInfo();
        user.token = "t1";
        service.setToken(user.token);
        service.loginSuccess(user);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The link only posts the confirmation; idling the looper lets it appear in the main
        // page's window before its confirm button is clicked.
        DeveloperManager.getInstance().handlerTestAction("test_na://ReturnLogin", "退出登录");
        shadowOf(Looper.getMainLooper()).idle();
        main.getWindow().getDecorView().findViewById(R.id.stv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(service.getToken());
        Intent next;
        // Started intents with no component are passed over until the login page's intent comes
        // up.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
