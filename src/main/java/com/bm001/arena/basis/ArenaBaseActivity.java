/*
 * A base activity that keeps the current and previous foreground activity in static fields shared
 * by every subclass, and mirrors the current one into BasisConfigConstant. It pins the font scale
 * to 1, sets slide window transitions, injects ARouter parameters, colours the status bar and
 * reports resume and pause to UMUtil. It passes activity results to an optional handler and
 * permission results to every fragment. It can also watch for screenshots and show a floating
 * window that opens the feedback route.
 */
package com.bm001.arena.basis;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.debug.DebugConsolePopup;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.service.FloatingManager;
import com.bm001.arena.service.floatview.FloatViewListener;
import com.bm001.arena.util.screenshot.RxScreenshotDetector;
import com.githang.statusbar.StatusBarCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;
import java.util.List;

public class ArenaBaseActivity extends FragmentActivity {
    /**
     * When this is set, it receives every activity result in place of the default handling.
     */
    private CustomActivityResult mCustomActivityResult;

    private FloatingManager mFloatingManager;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Static, so there is one value for the whole process. It is updated in both onCreate and
     * onResume of every subclass.
     */
    protected static Activity mForegroundActivity;

    /**
     * A soft reference lets the previous activity be garbage-collected. Its class is still kept
     * strongly in mLastForegroundActivityClass.
     */
    public static SoftReference<Activity> mLastForegroundActivity;
    public static Class mLastForegroundActivityClass;

    public static Activity getForegroundActivity() {
        return mForegroundActivity;
    }

    /**
     * 输入当前页面信息
     */
    public static void setForegroundActivity(Activity activity) {
        // The previous activity is recorded only when a different activity takes over. For
        // example, if A is current and B runs onCreate, A becomes the last activity; when B then
        // runs onResume, nothing changes.
        if (mForegroundActivity != null && mForegroundActivity != activity) {
            mLastForegroundActivityClass = mForegroundActivity.getClass();
            mLastForegroundActivity = new SoftReference<>(mForegroundActivity);
        }

        mForegroundActivity = activity;
        BasisConfigConstant.setForegroundActivity(activity);
    }

    public void setCustomActivityResult(CustomActivityResult customActivityResult) {
        mCustomActivityResult = customActivityResult;
    }

    public static final int PERMISSION_REQ_CODE = 10;

    /**
     * 系统字体缩放变化时保持默认字体大小
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources resets a non-default scale to 1 before the superclass applies the
        // new configuration.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 设置字体为默认大小
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A system font scale such as 1.3 is overwritten with 1, so sp text sizes ignore the
        // user's font-size setting.
        if (null != resources && resources.getConfiguration().fontScale!=1 ) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale=1;
            //更新默认字体大小
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 切换过渡动画
     */
    private void init_Slide() {
        Transition transition = TransitionInflater.from(this).inflateTransition(
                R.transition.slide);
        getWindow().setEnterTransition(transition);
        getWindow().setExitTransition(transition);
        getWindow().setReenterTransition(transition);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The foreground activity is set before super.onCreate, so it is already current while
        // subclass setup runs.
        setForegroundActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window features must be requested before content is added, which is why this runs
            // before super.onCreate.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            init_Slide();
        }
        super.onCreate(savedInstanceState);
        // Failures in injection and status-bar setup are only printed, so the activity still
        // starts.
        try{
            ARouter.getInstance().inject(this);
        }catch (Throwable e){
            e.printStackTrace();
        }
        try {
            // The colour comes from getStateBarColor, which subclasses can override; the default
            // is white.
            StatusBarCompat.setStatusBarColor(this, getStateBarColor(), true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        DebugConsolePopup.createQuickBtn(this);
    }


    /**
     * 配置头部标题，返回键
     *
     * @param title
     */
    protected void configTitleAndBackBtn(String title) {
        // The layout must contain iv_page_back and tv_page_title, so call this after
        // setContentView.
        findViewById(R.id.iv_page_back).setOnClickListener(view -> finish());
        TextView tvTitle = findViewById(R.id.tv_page_title);
        tvTitle.setText(title);
    }

    /**
     * 状态栏颜色，继承类可以设置
     */
    protected int getStateBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void onResume() {
        // Setting it again here restores this activity as current when the user returns from
        // another one.
        setForegroundActivity(this);
        super.onResume();
        try {
            UMUtil.onResume(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void screenshotObserve() {
        try {
            // Any existing float window is closed before its manager is replaced, so repeated
            // calls do not leave an orphaned window.
            if (mFloatingManager != null) {
                mFloatingManager.dismissFloatWindow();
            }
            mFloatingManager = new FloatingManager();
            // The detector emits the file path of each screenshot. The path is handled on the main
            // thread because it drives UI, and the subscription is kept in the composite.
            mCompositeDisposable.add(RxScreenshotDetector.start(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String path) throws Exception {
                            // Each new screenshot replaces the previous floating window.
                            mFloatingManager.dismissFloatWindow();
                            mFloatingManager.showFloatWindow(ArenaBaseActivity.this, path);
                            mFloatingManager.getFloatView().setFloatListener(new FloatViewListener() {
                                @Override
                                public void onClick() {
                                    try {
                                        // A tap opens the feedback route with the screenshot path
                                        // as outFile. Navigation exceptions are swallowed.
                                        ARouter.getInstance().build("/jzj/Feedback")
                                                .withString("outFile", path)
                                                .navigation();
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            e.printStackTrace();
                        }
                    })
            );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 是否检查截图
     */
    protected boolean needScreenshotObserve() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If a custom handler is set, super is skipped, so default dispatch of the result does not
        // happen.
        if (mCustomActivityResult != null) mCustomActivityResult.onActivityResult(requestCode, resultCode, data);
        else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            UMUtil.onPause(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fragment 可以通过 this.getSupportFragmentManager() 获得
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // With no fragments attached, nothing is forwarded.
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        // 找到当前 activity 当中的 fragment 即可
        for (Fragment fragment : fragments) {
            // Every fragment gets the result, whichever one made the request, so each fragment
            // must check requestCode itself.
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void finish() {
        super.finish();
        try {
            // Sets the closing animation: the next screen stays still while this one slides out to
            // the right. Any exception is ignored.
            overridePendingTransition(R.anim.no_slide,R.anim.slide_out_right);
        }catch (Exception e){
        }
    }
}
