// Stand-in for React Native (ReactViewGroup): the real engine runs JS through native libraries
// that a JVM cannot load, so no JS <View> is ever created in it.
package com.facebook.react.views.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactViewGroup extends FrameLayout {

    public ReactViewGroup(Context context) {
        super(context);
    }
}
