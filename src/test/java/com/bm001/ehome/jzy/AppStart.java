package com.bm001.ehome.jzy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bm001.arena.message.UmengNotificationService;
import com.bm001.ehome.jzy.app.R;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import server.BackendServer;
import server.LoginApi;

/**
 * The start command (README): runs the app under Robolectric with the backend stand-in on loopback,
 * from the launcher activity onward, as a user would; prints the texts on the screen it reaches and
 * writes target/start.png. -Dagree=true accepts the privacy popup; -Dphone=N then logs in with N;
 * -Dtab=I then taps the main page's tab I; -Dpush=JSON then hands the push stand-in that message, prints the
 * notification it shows, clicks it and follows the page it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private Activity mActivity;

    @Test
    public void start() throws Exception {
        BackendServer server = Backend.start();
        mActivity = Robolectric.buildActivity(com.bm001.ehome.jzy.page.SplashActivity.class).setup().get();
        if (Boolean.getBoolean("agree")) {
            click(R.id.tv_agree);
            follow();
        }
        String phone = System.getProperty("phone");
        if (phone != null && mActivity.findViewById(R.id.login_phone_et) != null) {
            ((EditText) mActivity.findViewById(R.id.login_phone_et)).setText(phone);
            click(R.id.get_sms_code);
            waitForNetwork();
            ((EditText) mActivity.findViewById(R.id.login_sms_tv)).setText(LoginApi.sms.get(phone));
            click(R.id.ll_agree_btn);
            click(R.id.login_bind_btn);
            waitForNetwork();
            follow();
            waitForNetwork();
        }
        String tab = System.getProperty("tab");
        if (tab != null && mActivity.findViewById(R.id.tl_nav) != null) {
            ((ViewGroup) mActivity.findViewById(R.id.tl_nav)).getChildAt(Integer.parseInt(tab)).performClick();
            waitForNetwork();
        }
        String push = System.getProperty("push");
        if (push != null) {
            // the push service delivers the message; Android runs the service it starts
            PushAgent.getInstance(mActivity).onMessageArrived(mActivity, push);
            Intent service = shadowOf(mActivity.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(UmengNotificationService.class, service).create().startCommand(0, 1);
            }
            for (Notification notification : shadowOf(mActivity.getSystemService(NotificationManager.class)).getAllNotifications()) {
                System.out.println("NOTIFICATION " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
                notification.contentIntent.send();
            }
            waitForNetwork();
            follow();
        }
        View root = mActivity.getWindow().getDecorView();
        System.out.println("SCREEN " + mActivity.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG target/start.png " + root.getWidth() + "x" + root.getHeight());
        server.stop();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Network answers arrive on other threads; let them land on the main looper. */
    private void waitForNetwork() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Moves on to the activity the current one started, as Android would. */
    private void follow() {
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            mActivity = Robolectric.buildActivity(((Class<? extends Activity>) classOf(next)), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(mActivity).getNextStartedActivity();
        }
        if (next != null) {
            System.out.println("STARTED " + next);
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
