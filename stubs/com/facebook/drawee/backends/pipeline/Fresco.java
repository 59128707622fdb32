// Stand-in for Fresco (the image pipeline of React Native's <Image>): its decoders are native
// libraries that a JVM cannot load, and no JS image is shown here.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private static boolean sIsInitialized;

    public static boolean hasBeenInitialized() {
        return sIsInitialized;
    }

    public static void initialize(Context context) {
        sIsInitialized = true;
    }
}
