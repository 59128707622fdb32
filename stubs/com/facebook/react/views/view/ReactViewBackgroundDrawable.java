// Stand-in for React Native (ReactViewBackgroundDrawable): the real engine runs JS through native
// libraries that a JVM cannot load; a JS view's background is a plain colour here.
package com.facebook.react.views.view;

import android.graphics.drawable.ColorDrawable;

public class ReactViewBackgroundDrawable extends ColorDrawable {
}
