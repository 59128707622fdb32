/*
 * Checks the settings page against the server from Backend.start after a login through
 * MainPage.login. The first test covers the version label, the bind row's state and grey colour,
 * the service row dialling the contact number, and the bind row opening the RN page. It also
 * checks that resuming asks for the bind state again. The second test makes the contact query fail
 * for a phone the server reports as unbound, and expects that tapping the service row dials
 * nothing.
 */
package com.bm001.ehome.jzy.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.rn.service.RNFacadeActivity;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.PublicSettingItem;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingAcitivityTest {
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

    /** The right-hand text of row index (0 绑定微信 … 3 联系客服). */
    private static TextView right(SettingAcitivity settings, int index) {
        // Each row's item holds the title at child 0 and the right-hand text at child 1.
        ViewGroup container = settings.findViewById(R.id.ll_container);
        PublicSettingItem item = container.getChildAt(index).findViewById(R.id.psi_item);
        return (TextView) item.getChildAt(1);
    }

    /** Taps 联系客服 and returns the number dialed, or null. */
    private static String tapServiceRow(SettingAcitivity settings) {
        ((ViewGroup) settings.findViewById(R.id.ll_container)).getChildAt(3).findViewById(R.id.psi_item).performClick();
        // Drains the started intents, skipping any that are not a dial, and returns the number
        // part of the dial URI.
        for (Intent intent; (intent = shadowOf(settings).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_DIAL.equals(intent.getAction())) {
                return intent.getData().getSchemeSpecificPart();
            }
        }
        // Null when no dial intent was started.
        return null;
    }

    @Test
    public void showsVersionAndBindStateDialsServicePhoneAndRereadsBindStateAfterBinding() throws Exception {
        MainPage.login("13800138000");
        // Recording starts after login, so the first bind query counted is the one the settings
        // page makes on opening.
        List<String> requests = MainPage.record(mServer);
        ActivityController<SettingAcitivity> controller = Robolectric.buildActivity(SettingAcitivity.class).setup();
        SettingAcitivity settings = controller.get();
        MainPage.waitFor(() -> "已绑定".equals(right(settings, 0).getText().toString()));
        // Lets the contact query land too before the service row is tapped.
        MainPage.settle();

        assertEquals("2.0.1", ((TextView) settings.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals(UIUtils.getColor(R.color.font_color_999), right(settings, 0).getCurrentTextColor());
        assertEquals("4008001234", tapServiceRow(settings));

        // binding opens the RN page; coming back asks again
        ((ViewGroup) settings.findViewById(R.id.ll_container)).getChildAt(0).findViewById(R.id.psi_item).performClick();
        Intent bind = MainPage.waitForPage(settings);
        assertEquals(RNFacadeActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("BindAuth", bind.getStringExtra("intentUri"));
        // Resuming after the RN page asks for the bind state again, so the query count reaches 2.
        controller.pause().resume();
        MainPage.waitFor(() -> MainPage.count(requests, "/my/queryWechatBind") == 2);
    }

    @Test
    public void unboundUserAndFailedContactQueryLeaveServiceRowSilent() {
        // The contact query now answers with a server failure and its message, so no number is
        // ever known.
        mServer.api("/system/queryContact", request -> {
            throw new BackendServer.Fail("系统繁忙");
        });
        MainPage.login("13900139000");
        SettingAcitivity settings = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        MainPage.waitFor(() -> "未绑定".equals(right(settings, 0).getText().toString()));
        MainPage.settle();

        // With no contact number, tapping the service row starts no dial.
        assertNull(tapServiceRow(settings));
    }
}
