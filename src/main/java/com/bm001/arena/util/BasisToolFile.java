/*
 * Connects Uris picked from the system with file paths the app can read directly.
 * copySystemFileToAppSandbox runs on the ThreadManager short pool. A file Uri is passed through
 * unchanged; any other Uri is streamed into the Application cache directory under the name from
 * getDisplayName. The callback gets a list with zero or one entries, and
 * AppSandboxFile.isAppCacheFile tells the caller whether the path is such a copy. UIUtils must be
 * initialised, because the cache directory comes from its Application.
 */
package com.bm001.arena.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.bm001.arena.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统文件与应用缓存文件的工具
 */
public class BasisToolFile {

    public interface ICopySystemFileToAppSandboxCallback {
        void copyFinish(List<AppSandboxFile> appSandboxFiles);
    }

    public static class AppSandboxFile {
        public String path;
        /**
         * true 表示文件是拷贝到应用缓存目录的副本，用完可以删除
         */
        public boolean isAppCacheFile;

        AppSandboxFile(String path, boolean isAppCacheFile) {
            this.path = path;
            this.isAppCacheFile = isAppCacheFile;
        }
    }

    /**
     * 按扩展名取 MIME 类型，如 a.pdf 得到 application/pdf；未知时为 null
     */
    public static String getMimeType(String fileName) {
        // If the name has no dot, lastIndexOf returns -1, so the whole name is used as the
        // extension; "a.PDF" is lowered to "pdf" before the lookup.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Uri 对应的本地文件路径：file 直接取路径，content 查询媒体库的 _data；取不到时为 null
     */
    public static String getRealPathFromURI(Uri uri, Activity activity) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // For content Uris this asks for the legacy _data column; if the provider lacks that
        // column or throws, the method returns null.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在后台把选择的系统文件拷贝到应用缓存目录；file 类型的 Uri 本身可读，不拷贝。
     * 拷贝失败或 uri 为 null 时回调空列表
     *
     * @param callbackInMainThread true 时在主线程回调，否则在拷贝的线程回调
     */
    public static void copySystemFileToAppSandbox(Activity activity, Uri uri, boolean callbackInMainThread, ICopySystemFileToAppSandboxCallback callback) {
        ThreadManager.getShortPool().execute(() -> {
            // The capacity is 1 because at most one file is added; on failure the list stays empty
            // rather than null.
            List<AppSandboxFile> files = new ArrayList<>(1);
            if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                files.add(new AppSandboxFile(uri.getPath(), false));
            } else if (uri != null) {
                // A copy with the same display name as an earlier one overwrites that file in the
                // cache directory.
                File target = new File(UIUtils.getContext().getCacheDir(), getDisplayName(activity, uri));
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    files.add(new AppSandboxFile(target.getAbsolutePath(), true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When callbackInMainThread is false, the callback runs on a short-pool thread, so it
            // must not touch views.
            if (callbackInMainThread) {
                UIUtils.runInMainThread(() -> callback.copyFinish(files));
            } else {
                callback.copyFinish(files);
            }
        });
    }

    private static String getDisplayName(Activity activity, Uri uri) {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // The name is checked for null so that the timestamp fallback below applies both when
            // no row comes back and when the row has no name.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The millisecond timestamp becomes the file name, with no extension.
        return String.valueOf(System.currentTimeMillis());
    }

    public static void deleteFile(File file) {
        file.delete();
    }

    /**
     * 缓存目录下以当前时间命名的新图片路径，如 .../cache/image/1700000000000.png
     */
    public static String createImageCacheFilePath(String extension) {
        File dir = new File(UIUtils.getContext().getCacheDir(), "image");
        // The result of mkdirs is ignored; it also returns false when the directory already
        // exists.
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "." + extension).getAbsolutePath();
    }
}
