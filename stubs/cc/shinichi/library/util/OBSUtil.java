// Stand-in for the image-URL helper the project imports from BigImageViewer's package (cc.shinichi.library): not served here.
package cc.shinichi.library.util;

import android.text.TextUtils;

public class OBSUtil {

    /**
     * The URL of a scaled copy of an image kept in object storage (OBS image processing parameters):
     * width w and height h in pixels, a height of 0 scaling by the width alone.
     */
    public static String configImageScaleParam(String url, int w, int h) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String param = "x-image-process=image/resize,w_" + w + (h > 0 ? ",h_" + h : "");
        return url + (url.contains("?") ? "&" : "?") + param;
    }
}
