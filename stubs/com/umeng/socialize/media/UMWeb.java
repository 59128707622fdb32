// Stand-in for Umeng share's web page media: the served SDK's bytecode fails the JVM verifier. No share is
// ever sent here (see ShareAction).
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
