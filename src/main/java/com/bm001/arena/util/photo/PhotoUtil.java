/*
 * Holds the request codes for the ID card front, ID card back and license capture pages, and
 * forwards permission results from an activity to its fragments through an eager singleton.
 */
package com.bm001.arena.util.photo;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 证件拍摄页面的请求码；拍照、选图前申请的权限（经 PermissionTool 的 Fragment 申请）的结果
 */
public class PhotoUtil {
    public static final int PHOTO_REQUEST_IDCARD = 2001;
    public static final int PHOTO_REQUEST_IDCARD_BACK = 2002;
    public static final int PHOTO_REQUEST_LICENSE = 2003;

    private static final PhotoUtil instance = new PhotoUtil();

    public static PhotoUtil getInstance() {
        return instance;
    }

    /**
     * 页面自己处理权限结果时，把结果交给发起申请的 Fragment（请求码低 16 位为 Fragment 的请求码）
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // The mask keeps the low 16 bits. Example: a delivered code of 0x1005A becomes
                // 0x5A, which matches PermissionTool's code. Every attached fragment receives the
                // result, so each fragment must filter by its own code.
                fragment.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
            }
        }
    }
}
