package com.bm001.arena.debug;

import android.app.Activity;

/**
 * 调试控制台
 */
public class DebugConsolePopup {

    /**
     * 调试快捷按钮只在开发版（DEVELOPER_APK）提供，本构建不显示
     */
    public static void createQuickBtn(Activity activity) {
    }
}
