/*
 * Helpers for saving images, taking a screenshot and computing an MD5. saveImageToAblum runs on
 * the ThreadManager short pool. It opens the source as a network stream through BizNetworkHelp or
 * as a local file, copies it into the Application cache directory under a timestamp name, and can
 * then create a MediaStore image entry and copy the cached file into it. The result is reported on
 * the main thread through UIUtils. The in and out variables are reused for both copies, and the
 * finally block closes whichever streams they hold at the end. The other helpers run synchronously
 * on the calling thread.
 */
package com.bm001.arena.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具：图片保存、截屏、MD5
 */
public class FileUtil {

    public interface ISaveImageToAblumCallback {
        void success(String filePath);

        void error(String message);
    }

    /**
     * 保存图片并插入相册
     */
    public static void saveImageToAblum(Activity activity, String url, String format, ISaveImageToAblumCallback callback) {
        saveImageToAblum(activity, url, format, true, callback);
    }

    /**
     * 在后台把网络图片（http/https）或本地图片复制到缓存目录，insertAlbum 时再插入系统相册；
     * 结果在主线程回调，success 收到缓存文件路径
     *
     * @param format 文件扩展名，为空时用 png
     */
    public static void saveImageToAblum(Activity activity, String url, String format, boolean insertAlbum, ISaveImageToAblumCallback callback) {
        ThreadManager.getShortPool().execute(() -> {
            // Example: format "jpg" gives a name such as 1700000000000.jpg; an empty or null
            // format gives .png.
            String extension = TextUtils.isEmpty(format) ? "png" : format;
            String fileName = System.currentTimeMillis() + "." + extension;
            File file = new File(UIUtils.getContext().getCacheDir(), fileName);
            InputStream in = null;
            OutputStream out = null;
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    in = BizNetworkHelp.getInstance().downloadHttp(url);
                } else {
                    in = new FileInputStream(url.replace("file://", ""));
                }
                // A null stream from the download helper becomes an error message here instead of
                // a failure on read.
                if (in == null) {
                    throw new IOException("下载图片失败");
                }
                out = new FileOutputStream(file);
                copy(in, out);
                // The stream is closed here so the cached file is fully written before it is read
                // again for the album.
                out.close();
                if (insertAlbum) {
                    // 在媒体库新建一张图片，再把文件内容写进去
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                    // An unknown extension gives a null MIME type, and that null is stored.
                    values.put(MediaStore.Images.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
                    ContentResolver resolver = UIUtils.getContext().getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri == null) {
                        throw new IOException("保存到相册失败");
                    }
                    // The first input is released before the variable points to the cached file,
                    // because the finally block closes only the last stream it holds.
                    closeIO(in);
                    in = new FileInputStream(file);
                    out = resolver.openOutputStream(uri);
                    copy(in, out);
                    out.close();
                }
                // The path passed back is the cached file, not the MediaStore Uri.
                UIUtils.runInMainThread(() -> callback.success(file.getAbsolutePath()));
            } catch (Exception e) {
                // Exceptions with no message, such as a plain NullPointerException, fall back to a
                // fixed text.
                UIUtils.runInMainThread(() -> callback.error(e.getMessage() == null ? "保存图片失败" : e.getMessage()));
            } finally {
                closeIO(in);
                closeIO(out);
            }
        });
    }

    /**
     * Neither stream is closed here; the callers own them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * 链接的最后一段路径，如 https://a.com/x/b.png?s=1 得到 b.png
     */
    public static String getFileName(String url) {
        // The query and fragment are not part of the path, so they never appear in the result; a
        // Uri with no path gives null.
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * 当前窗口内容的截图，去掉状态栏部分
     */
    public static Bitmap shotActivityNoStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole decor view, including the status bar area, into a bitmap of its current
        // size. The view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        decorView.draw(new Canvas(bitmap));
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // Cuts off the rows above the visible frame. Example: a 1080x2400 capture with frame.top
        // 80 becomes 1080x2320, starting at row 80.
        return Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight);
    }

    /**
     * 把图片存为 dirPath 下的 fileName.png，返回文件路径
     */
    public static String saveImageFile(String dirPath, Bitmap bitmap, String fileName) throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        File file = new File(dir, fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * 流内容的 MD5，32 位小写十六进制；读取失败时返回空串
     */
    public static String getFileMD5(InputStream in) {
        // The stream is read to the end but not closed; the caller owns it.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder md5 = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte is written as two hex digits with the sign dropped, so byte -1 gives
                // "ff" and the 16 digest bytes give 32 characters.
                md5.append(String.format("%02x", b));
            }
            return md5.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static void closeIO(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
