// Stand-in for BigImageViewer's ImagePreview (cc.shinichi.library): the library is not served here.
// start() opens ImagePreviewActivity, a full-screen pager of the images.
package cc.shinichi.library;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview {
    /** Where a previewed image is loaded from; there are no thumbnails here, so every strategy loads the given URL. */
    public enum LoadStrategy {
        NetworkAuto
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context mContext;
    private List<String> mImageList = new ArrayList<>();
    private boolean mEnableClickClose = true;
    private int mIndex;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        mContext = context;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        mImageList = imageList;
        return this;
    }

    /** Whether a tap on an image closes the preview. */
    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        mEnableClickClose = enableClickClose;
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        return this;
    }

    /** The image shown first. */
    public ImagePreview setIndex(int index) {
        mIndex = index;
        return this;
    }

    public void start() {
        Context context = mContext;
        mContext = null;
        context.startActivity(new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGES, new ArrayList<>(mImageList))
                .putExtra(ImagePreviewActivity.EXTRA_INDEX, mIndex)
                .putExtra(ImagePreviewActivity.EXTRA_CLICK_CLOSE, mEnableClickClose));
    }
}
