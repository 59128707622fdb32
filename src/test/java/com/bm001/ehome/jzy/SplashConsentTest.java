/*
 * Checks the privacy consent popup on the splash page. Agreeing stores the flag, opens login and
 * skips the popup on the next start. Refusing stores nothing, starts nothing and closes the page.
 */
package com.bm001.ehome.jzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.page.LoginActivity;
import com.bm001.ehome.jzy.page.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashConsentTest {

    private boolean privacyFlag() {
        // Reads the flag from the SharedPreferences cache, falling back to false when it was never
        // stored.
        return CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false);
    }

    @Test
    public void agreeingStoresFlagOpensLoginAndIsNotAskedAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(privacyFlag());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash page finishes after handing over to login, so it does not stay in the back
        // stack.
        assertTrue(splash.isFinishing());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the flag stored, the second splash shows no consent view and goes straight to
        // login.
        assertNull(again.findViewById(R.id.tv_agree));
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingClosesThePage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_refuse).performClick();
        // The clock moves one second so work posted with a delay after the refusal also runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(privacyFlag());
        // Nothing is started after a refusal, and the flag stays false.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
