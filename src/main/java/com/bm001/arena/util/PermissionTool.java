/*
 * Runs code behind Android runtime permissions. checkPermission first checks every permission. If
 * all are granted, it runs granted at once on the caller's thread. Otherwise it attaches a
 * headless PermissionFragment that holds the message and callbacks, and makes the request through
 * that fragment. The fragment's result handler decides between granted and denied, removes the
 * fragment, shows the deny message and then runs the chosen callback.
 */
package com.bm001.arena.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 运行时权限：已全部授权时立即执行 granted，否则向用户申请，结果回来后执行 granted 或 denied
 */
public class PermissionTool {
    /**
     * The fragment matches on this request code; results forwarded with other codes are ignored.
     */
    private static final int REQUEST_CODE = 0x5A;
    private static final String FRAGMENT_TAG = "PermissionTool";

    /**
     * @param title  申请前提示的说明，为空时不提示
     * @param msg    被拒绝时提示的文字，为空时不提示
     * @param denied 被拒绝时执行，可为 null
     */
    public static void checkPermission(FragmentActivity activity, String title, String msg, Runnable granted, Runnable denied, String... permissions) {
        if (allGranted(activity, permissions)) {
            granted.run();
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            UIUtils.showToastShort(title);
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mMsg = msg;
        fragment.mGranted = granted;
        fragment.mDenied = denied;
        // commitNow attaches the fragment synchronously, so requestPermissions below runs on an
        // attached fragment; allowing state loss lets this work even after the activity has saved
        // its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    private static boolean allGranted(FragmentActivity activity, String[] permissions) {
        for (String permission : permissions) {
            // The check stops at the first permission that is not granted; an empty permission
            // list counts as all granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 无界面的 Fragment，只用来接收申请结果，收到后移除自己
     */
    public static class PermissionFragment extends Fragment {
        private String mMsg;
        private Runnable mGranted;
        private Runnable mDenied;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // ArenaBaseActivity 还会把结果转发给每个 Fragment，只处理自己的请求码，且只处理一次
            if (requestCode != REQUEST_CODE || mGranted == null) {
                return;
            }
            // An empty result array, which comes back when the request is interrupted, counts as
            // denied; otherwise every entry must be granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            Runnable callback = granted ? mGranted : mDenied;
            // Clearing mGranted marks the request as done, so later deliveries of the same code
            // return at the guard above.
            mGranted = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted && !TextUtils.isEmpty(mMsg)) {
                UIUtils.showToastShort(mMsg);
            }
            if (callback != null) {
                callback.run();
            }
        }
    }
}
