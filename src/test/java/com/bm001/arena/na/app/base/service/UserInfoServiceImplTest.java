/*
 * Checks that logging out from Settings ends the session and restarts at login. The test logs a
 * user in through the user service and builds the main page and Settings. It taps logout and then
 * stv_save, idling the main looper after each tap so the click handling runs. Afterwards the
 * token, the user info and the cached user info must all be null. Login must be started as a fresh
 * task and Settings must be finishing.
 */
package com.bm001.arena.na.app.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.page.LoginActivity;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.ehome.jzy.page.SettingAcitivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoServiceImplTest {
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = Backend.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The old pages (the main page under Settings) close with the session, so a new login opens the only main page. */
    @Test
    public void logoutFromSettingsEndsSessionAndOpensLoginInPlaceOfTheOldPages() {
        // The user service is looked up by type from the service layer, the same instance the
        // pages use.
        UserInfoService service = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        JZJUserInfo user = new JZJUserInfo();
        user.token = "t1";
        user.phone = "13800138000";
        // The token is set apart from the user object, and then loginSuccess records the user,
        // giving the pages a signed-in session.
        service.setToken(user.token);
        service.loginSuccess(user);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingAcitivity settings = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.stv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(service.getToken());
        assertNull(service.getUserInfo());
        // The stored user-info string must be gone as well, so a restart cannot restore the
        // session from cache.
        assertNull(CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.USER_INFO, String.class, null));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK makes login replace the whole task, which is why the
        // old main page must close.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(settings.isFinishing());
        // Android closes the old main page with the task
        main.pause().stop().destroy();
    }
}
