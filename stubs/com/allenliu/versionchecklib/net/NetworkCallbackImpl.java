// Stand-in for versionchecklib's network callback (com.allenliu.versionchecklib): the library is not served here.
// The project only registers it with ConnectivityManager; it reacts to no network change.
package com.allenliu.versionchecklib.net;

import android.net.ConnectivityManager;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
}
