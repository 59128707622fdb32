// Stand-in for HMS Scan Kit's decoding options (com.huawei.hms.ml.scan): the kit is not served here.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    /** 0: every code type; else one HmsScan type such as QRCODE_SCAN_TYPE. */
    public final int scanType;
    /** The image is a still photo rather than a camera frame, so decoding may take longer over it. */
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int scanType, boolean photoMode) {
        this.scanType = scanType;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int mScanType;
        private boolean mPhotoMode;

        public Creator setHmsScanTypes(int scanType) {
            mScanType = scanType;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            mPhotoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mScanType, mPhotoMode);
        }
    }
}
