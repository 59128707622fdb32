// Stand-in for PictureSelector's entry point (com.luck.picture.lib): camera and gallery are devices, and the project's
// fork (returning the project's LocalMedia) is not served. Nothing is opened; a result Intent carries the chosen media.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.bm001.arena.compress.bean.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureSelector() {
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector();
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel();
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel();
    }

    /** The result Intent that carries the chosen media, as the picker would hand it back. */
    public static Intent putIntentResult(List<LocalMedia> medias) {
        return new Intent().putExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(medias));
    }

    /** The media a result Intent carries; an empty list when it carries none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> medias = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        return medias == null ? new ArrayList<>() : medias;
    }
}
