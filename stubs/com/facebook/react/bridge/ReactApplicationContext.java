// Stand-in for React Native's bridge (ReactApplicationContext): the real engine runs JS through
// native libraries that a JVM cannot load.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context);
    }
}
