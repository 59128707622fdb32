/*
 * Finds the Activity behind a web view's context by unwrapping context wrappers.
 */
package com.bm001.arena.h5.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.bm001.arena.h5.view.TbsBridgeWebView;

public class H5BridgeHelper {

    /**
     * web view 所在的 Activity，不在 Activity 里时为 null
     */
    public static Activity getActivity(TbsBridgeWebView webView) {
        Context context = webView.getContext();
        // Unwraps layers until it reaches an Activity or a context that is not a wrapper; an
        // application context therefore yields null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
