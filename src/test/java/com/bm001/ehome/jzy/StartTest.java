/*
 * Runs the app under Robolectric and checks what startup leaves behind and what happens when a
 * worker thread throws. The first test checks four things: the application class, the
 * application-like instance, the main and login page classes, and the registered services. The
 * crash test lets a thread die with an uncaught exception. The shadow below swaps Bugly's
 * CrashReport.postCatchedException for code that appends each posted throwable to a static list,
 * which the test then inspects.
 */
package com.bm001.ehome.jzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.application.BasisApplicationLike;
import com.bm001.arena.na.app.base.application.EHomeApplication;
import com.bm001.arena.na.app.base.page.PageSwtichControl;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.PageClassTypeEnum;
import com.bm001.ehome.jzy.page.LoginActivity;
import com.bm001.ehome.jzy.page.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.ShadowCrashReport.class, instrumentedPackages = "com.tencent.bugly.crashreport")
public class StartTest {

    /** Records what the crash guard posts to Bugly. */
    @Implements(CrashReport.class)
    public static class ShadowCrashReport {
        /**
         * Static because the shadowed method is static; nothing empties it between tests, so each
         * reader clears it first.
         */
        static final List<Throwable> posted = new ArrayList<>();

        @Implementation
        protected static void postCatchedException(Throwable throwable) {
            posted.add(throwable);
        }
    }

    @Test
    public void applicationStartsThroughTinkerDelegateAndRegistersServices() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EHomeApplication);
        assertTrue(BasisApplicationLike.getInstance() instanceof ZJHomelandApplicationLike);
        assertEquals(MainActivity.class, PageSwtichControl.mMainActivityClass);
        AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        assertEquals(LoginActivity.class, appDataService.getPageClass(PageClassTypeEnum.LOGIN));
        assertNotNull(ServiceLayerManager.getInstance().mWebService);
    }

    @Test
    public void crashGuardPostsCompanyUserMessageAndFlagsTheCrash() throws Exception {
        // Cleared so that a throwable posted by an earlier test in the same run cannot satisfy the
        // size check.
        ShadowCrashReport.posted.clear();
        IllegalStateException boom = new IllegalStateException("boom");
        Thread thread = new Thread(() -> {
            throw boom;
        });
        // The dying thread runs its uncaught-exception handler before it terminates, so join
        // returns only after the crash guard has posted and stored its flag.
        thread.start();
        thread.join();

        assertEquals(1, ShadowCrashReport.posted.size());
        Throwable posted = ShadowCrashReport.posted.get(0);
        // The guard posts a new throwable rather than the original: its message is the company id,
        // then a field that is null here, then the original message, joined by "---" and "--".
        assertEquals(BuildConfig.COMPANY_ID + "---null--boom", posted.getMessage());
        assertSame(boom, posted.getCause());
        // The guard also stores crash_key as true; MainActivityTest seeds this same flag to make
        // the main page show its crash hint.
        assertTrue(CacheApplication.getInstance().readSpCache("crash_key", boolean.class, false));
    }
}
