// Stand-in for PictureSelector's RxPermissions (com.luck.picture.lib.permissions): the project's PictureSelector fork is
// not served. The request is handed on to the app's own PermissionTool; call it on the main thread.
package com.luck.picture.lib.permissions;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.bm001.arena.util.PermissionTool;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** Emits once: true when all the permissions are granted, false when one is denied. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> PermissionTool.checkPermission((FragmentActivity) mActivity, null, null,
                () -> emitter.onNext(true), () -> emitter.onNext(false), permissions));
    }
}
