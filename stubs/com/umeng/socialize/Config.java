// Stand-in for Umeng share's Config: the served SDK's bytecode fails the JVM verifier. No share is ever
// sent here (see ShareAction), so the mini-program version setting has nothing to act on.
package com.umeng.socialize;

public class Config {

    /** Shared mini programs open their development version. */
    public static void setMiniTest() {
    }

    /** Shared mini programs open their trial version. */
    public static void setMiniPreView() {
    }
}
