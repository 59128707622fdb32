/*
 * Checks push-message handling from delivery to the page that opens. A message built in the push
 * service's JSON shape either arrives through PushAgent, which starts UmengNotificationService to
 * post the notification, or goes straight to the notification click handler. The tests then read
 * which activity was started. In the cases shown, type "1" opens the web page, "2" an RN route
 * once JS has sent the route config (the main page before that), "3" a local page named by class,
 * and "9" the main page. setUp grants network state, restarts the RN runtime and starts the
 * backend; tearDown resets MainPage and stops it.
 */
package com.bm001.arena.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.rn.JsSide;
import com.bm001.arena.rn.RnProcess;
import com.bm001.arena.rn.service.RNFacadeActivity;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.ehome.jzy.page.MainPage;
import com.bm001.ehome.jzy.page.SettingAcitivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceImplTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Clears RN singletons and statics, so a route config sent by JS in an earlier test cannot
        // change where a type "2" click goes.
        RnProcess.restart();
        mServer = Backend.start();
    }

    @After
    public void tearDown() {
        MainPage.reset();
        mServer.stop();
    }

    /** A push message as the push service sends it: a notification whose click runs the app's custom action. */
    private static String message(String type, String forward, String param) {
        // The routing fields travel as a JSON string in body.custom, which the go_custom
        // after_open action carries. The body's title and text become the notification's title and
        // text.
        JSONObject custom = new JSONObject();
        custom.put("type", type);
        custom.put("forward", forward);
        custom.put("param", param);
        JSONObject body = new JSONObject();
        body.put("title", "订单提醒");
        body.put("text", "您有一个新订单");
        body.put("after_open", "go_custom");
        body.put("custom", custom.toJSONString());
        JSONObject message = new JSONObject();
        message.put("display_type", "notification");
        message.put("body", body);
        return message.toJSONString();
    }

    /** The last page opened since the previous call (null when none), once answers have landed. */
    private Intent opened() {
        // Lets pending answers and posted work finish before the queue is read.
        MainPage.settle();
        Intent page = null;
        // Drains every started intent and keeps the last one with a component, skipping implicit
        // ones. For example, main page then settings returns settings. The queue is left empty, so
        // the next call sees only newer starts.
        for (Intent intent; (intent = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            page = intent.getComponent() != null ? intent : page;
        }
        return page;
    }

    /** Clicks a notification of that message, and returns the page it opens (null when none). */
    private Intent click(String type, String forward, String param) throws Exception {
        // UMessage is built from an org.json object, so the fastjson string is parsed again here.
        PushAgent.getInstance(mApp).getNotificationClickHandler().handleMessage(mApp, new UMessage(new org.json.JSONObject(message(type, forward, param))));
        return opened();
    }

    /** Shows the main page, as the user in front of it. */
    private void mainPage() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drains the intents the main page starts by itself, so the next click's page is not
        // confused with them.
        opened();
    }

    @Test
    public void messageHandedToPushShowsItsNotificationAndItsClickOpensTheNamedPage() throws Exception {
        MainPage.login("13800138000");
        PushAgent.getInstance(mApp).onMessageArrived(mApp, message("3", SettingAcitivity.class.getName(), "{\"title\":\"设置\"}"));
        // Arrival only starts the notification service, so the test builds and runs it with that
        // intent to get the notification posted.
        Intent service = shadowOf(mApp).getNextStartedService();
        Robolectric.buildService(UmengNotificationService.class, service).create().startCommand(0, 1);

        Notification notification = shadowOf(mApp.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("订单提醒", shadowOf(notification).getContentTitle());
        assertEquals("您有一个新订单", shadowOf(notification).getContentText());
        // Sending the content intent stands in for the user tapping the notification.
        notification.contentIntent.send();
        Intent opened = opened();
        assertEquals(SettingAcitivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("设置", opened.getStringExtra("title"));

        // a later message replaces the notification, and its click follows the later message
        PushAgent.getInstance(mApp).onMessageArrived(mApp, message("9", "", "{}"));
        Robolectric.buildService(UmengNotificationService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 2);
        // Taps the notification stored under id 3 after the second message. Its type "9" with an
        // empty forward opens the main page.
        shadowOf(mApp.getSystemService(NotificationManager.class)).getNotification(3).contentIntent.send();
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void clickRoutesByTypeAndAnRNTypeWithoutRouteConfigOpensTheMainPage() throws Exception {
        mainPage();
        String order = "{\"id\":\"88\"}";

        // before JS has sent the route config
        Intent home = click("2", "5", order);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Without a route config, the click restarts the app on the main page in a new, cleared
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        // JS runs in an RN page, sends the config, and the user goes back to the main page
        RNService.open("MineOrderList", "订单");
        // Building the RN page from the intent that RNService.open started brings up the React
        // context, which JsSide.call needs in order to reach the native module.
        Robolectric.buildActivity(RNFacadeActivity.class, opened()).setup();
        MainPage.settle();
        WritableMap route = Arguments.createMap();
        route.putInt("pageType", 5);
        route.putString("route", "OrderDetail");
        route.putString("key", "orderId");
        WritableMap other = Arguments.createMap();
        other.putString("from", "push");
        route.putMap("otherParam", other);
        WritableArray routes = Arguments.createArray();
        routes.pushMap(route);
        WritableMap config = Arguments.createMap();
        config.putArray("messageGotoRouteConfig", routes);
        // The config maps pageType 5 to route OrderDetail, puts the message param's id under key
        // orderId, and adds otherParam. So forward "5" with {"id":"88"} yields intentMaps
        // {orderId:"88", from:"push"}.
        JsSide.call("BMRNKitRNAction", "configPramToNative", config, new JsSide.Recorder());
        mainPage();
        Intent rn = click("2", "5", order);
        assertEquals(RNFacadeActivity.class.getName(), rn.getComponent().getClassName());
        assertEquals("OrderDetail", rn.getStringExtra("intentUri"));
        JSONObject maps = JSON.parseObject(rn.getStringExtra("intentMaps"));
        assertEquals("88", maps.getString("orderId"));
        assertEquals("push", maps.getString("from"));

        Intent web = click("1", "https://h5.example/notice", "{\"title\":\"公告\"}");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/notice", web.getStringExtra("loadFileUrl"));

        // a local page with a numeric param: the page opens with it as text
        Intent settings = click("3", SettingAcitivity.class.getName(), "{\"id\":88}");
        assertEquals(SettingAcitivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("88", settings.getStringExtra("id"));
    }
}
