// Stand-in for React Native's dev settings screen: the real engine runs JS through native
// libraries that a JVM cannot load, so there are no developer settings to show.
package com.facebook.react.devsupport;

import android.app.Activity;

public class DevSettingsActivity extends Activity {
}
