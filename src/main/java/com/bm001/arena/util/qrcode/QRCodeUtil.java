/*
 * Encodes text as a QR code with ZXing, paints each module into an ARGB pixel array, can draw a
 * logo in the center, and writes the result as a JPEG at filePath. The type argument must be
 * HmsScan.QRCODE_SCAN_TYPE; otherwise nothing is written and false is returned. Any failure while
 * encoding, drawing or writing is printed and reported as false.
 */
package com.bm001.arena.util.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeUtil {

    /**
     * 生成二维码并存为 JPEG 文件
     *
     * @param margin     四周留白，单位为二维码模块
     * @param type       码的类型（HmsScan 的类型值），只支持 HmsScan.QRCODE_SCAN_TYPE
     * @param centerLogo 中间的 logo，占宽高的 1/5，可为 null
     * @return 是否生成成功
     */
    public static boolean createQRImage(String content, int width, int height, int margin, int color, int bgColor,
                                        int type, Bitmap centerLogo, String filePath) {
        if (type != HmsScan.QRCODE_SCAN_TYPE) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // This sets the quiet zone in modules; the encoder scales the modules to fill width by
            // height, so the margin's size in pixels depends on that scale.
            hints.put(EncodeHintType.MARGIN, margin);
            // logo 会遮住中间部分，用最高的纠错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // The array is row-major: pixel (x, y) sits at y * width + x, so x is read from the
            // matrix as the column.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? color : bgColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (centerLogo != null) {
                // createBitmap from a pixel array returns an immutable bitmap and a Canvas needs a
                // mutable one, so the logo is drawn on a copy.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Example: a 500x500 code gets a 100x100 logo at left 200, top 200. The logo is
                // scaled into that box without keeping its own aspect ratio.
                int logoWidth = width / 5;
                int logoHeight = height / 5;
                int left = (width - logoWidth) / 2;
                int top = (height - logoHeight) / 2;
                new Canvas(bitmap).drawBitmap(centerLogo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
            }
            // JPEG has no alpha channel, so transparency in color or bgColor is lost in the file.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
