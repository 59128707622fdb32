// Stand-in for Umeng share's WeChat mini-program media: the served SDK's bytecode fails the JVM verifier. No
// share is ever sent here (see ShareAction).
package com.umeng.socialize.media;

public class UMMin {

    /** @param url the web page opened where mini programs are not supported */
    public UMMin(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
