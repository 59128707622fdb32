// Stand-in for PictureSelector's options chain (com.luck.picture.lib): camera and gallery are devices,
// so the options have nothing to act on and forResult starts nothing.
package com.luck.picture.lib;

public class PictureSelectionModel {

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel openFrontCamera(boolean openFrontCamera) {
        return this;
    }

    public PictureSelectionModel videoQuality(int videoQuality) {
        return this;
    }

    /** No camera here: nothing is started and no result comes back. */
    public void forResult(int requestCode) {
    }
}
