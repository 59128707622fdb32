/*
 * Reads a whole image file and returns its content as single-line Base64.
 */
package com.bm001.arena.util.photo;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片编码
 */
public class ImgHelp {

    /**
     * 图片文件内容的 Base64（不换行）；读取失败时返回空串
     */
    public static String imgToBase64(String path) {
        File file = new File(path);
        // The buffer is sized from the file length. A missing file reports length 0 and then fails
        // to open, and the method returns the empty string.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // If the file shrinks before the buffer is full, readFully throws EOFException, which
            // also gives the empty string.
            in.readFully(bytes);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }
}
