// Stand-in for React Native's bridge (BaseActivityEventListener): the real engine runs JS through
// native libraries that a JVM cannot load.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public class BaseActivityEventListener implements ActivityEventListener {

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
