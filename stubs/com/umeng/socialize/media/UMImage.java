// Stand-in for Umeng share's image media: the served SDK's bytecode fails the JVM verifier. No share is ever
// sent here (see ShareAction), so the image is not loaded.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public void setTitle(String title) {
    }
}
