/*
 * Reads details of the running app from the PackageManager, opens the dialer or another installed
 * app, and compares dotted version strings. Version name and code both come from getPackageInfo,
 * which turns a failed lookup into an IllegalStateException; the channel lookup returns null
 * instead. getUmengChannel, and openAppByPackage when it gets no Activity, use the Application
 * held by UIUtils, so UIUtils.init must have run first.
 */
package com.bm001.arena.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用信息：名称、版本、渠道，以及打开拨号和其他应用
 */
public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 友盟渠道：清单 meta-data UMENG_CHANNEL，未配置时为 null
     */
    public static String getUmengChannel() {
        Context context = UIUtils.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 打开拨号页并填入号码
     */
    public static void callPhone(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 按包名打开第三方应用，未安装时不做处理
     */
    public static void openAppByPackage(Activity activity, String packageName) {
        Context context = activity != null ? activity : UIUtils.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // The flag is needed because the Context may be the Application rather than an
            // Activity, and Android rejects starting an activity from a non-Activity context
            // without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 比较点分版本号，如 "1.10.0" 与 "1.9.2"：前者大返回 1，相等返回 0，前者小返回 -1
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // The loop runs to the length of the longer array and counts missing segments as 0, so
        // "1.2" and "1.2.0" compare equal. Example: for "1.10.0" and "1.9.2", segment 0 gives 1
        // and 1, segment 1 gives 10 and 9, so the result is 1.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // If a trimmed segment is not a number, parseInt throws NumberFormatException to the
            // caller.
            int v1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int v2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (v1 != v2) {
                return v1 > v2 ? 1 : -1;
            }
        }
        return 0;
    }
}
