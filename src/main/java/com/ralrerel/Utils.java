/*
 * Saves bitmaps into the device image collection and runs a hot-update flow for the React Native
 * JS bundle. getJSBundle returns the bundle location stored in default SharedPreferences and also
 * starts checkVersion. checkVersion fetches a JSON release descriptor with OkHttp, parses it with
 * Moshi into Platform and AppInfo, and calls downloadFile when the remote version differs from the
 * stored one. downloadFile writes the bundle to a timestamped file in the app's external files
 * directory, and getJSBundle's listener then stores the new path and version under the same
 * preference keys. Both network steps finish on OkHttp callback threads, not on the caller's
 * thread.
 */
package com.ralrerel;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.react.ReactNativeHost;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Utils {

  /**
   * Inserts a JPEG entry into the external image collection, then streams the bitmap into the
   * returned URI; returns false if the insert gives no URI or if writing throws, and true
   * otherwise.
   */
  public static Boolean saveBitmap2Gallery(Context context, Bitmap bitmap) {
    // The millisecond suffix gives each save its own display name; no file extension is added.
    String fileName = "ExampleApp" + System.currentTimeMillis();
    String path = Environment.DIRECTORY_DCIM + "/Camera";

    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

    // RELATIVE_PATH and IS_PENDING exist only from Android 10 (Q); on older versions the row gets
    // the provider's default location.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      values.put(MediaStore.Images.Media.IS_PENDING, false);
      values.put(MediaStore.Images.Media.RELATIVE_PATH, path);
    }
    ContentResolver resolver = context.getContentResolver();
    Uri insert =
        resolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values);
    if (insert == null) {
      return false;
    }
    try {
      OutputStream os = context.getContentResolver().openOutputStream(insert);
      // Quality 100 is the highest JPEG quality setting, so the image is stored with the least
      // compression loss.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
      os.close();
    } catch (Exception e) {
      Log.e("image", "image fail", e);
      return false;
    }

    return true;
  }

  /**
   * These keys are read by getJSBundle and written by its success listener, so both must stay in
   * step.
   */
  static String BUNDLE_DIST = "jsbundle";
  static String BUNDLE_VERSION = "bundleVersion";

  /**
   * Returns the stored bundle location right away; the update check runs asynchronously, so a
   * newly downloaded bundle is only returned by a later call.
   */
  public static String getJSBundle(String buildinVersion, ReactNativeHost host, Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // With nothing stored yet, the bundle packaged in the APK assets is used, and buildinVersion
    // serves as the current version.
    String dist = sharedPreferences.getString(BUNDLE_DIST, "assets://index.android.bundle");
    String version = sharedPreferences.getString(BUNDLE_VERSION, buildinVersion);
    Log.e("bundz", dist);
    // The try only covers work done while starting the request; network results arrive later
    // through the listener.
    try {
      checkVersion(
          version,
          context,
          new OnResponseListener<CheckVersionResult>() {
            @Override
            public void onSuccess(CheckVersionResult result) {
              // Runs on an OkHttp thread once the file is fully written; apply() persists
              // asynchronously.
              SharedPreferences sp =
                  PreferenceManager.getDefaultSharedPreferences(context);

              sp.edit()
                  .putString(BUNDLE_DIST, result.dist)
                  .putString(BUNDLE_VERSION, result.newVerison)
                  .apply();

              Log.e("checkversion", "recreat context");
            }

            @Override
            public void onFailed() {
              Log.e("checkversion", "checkversion fail");
            }
          });
    } catch (Exception es) {
      Log.e("checkversion", dist);
    }
    return dist;
  }

  /**
   * Returns true only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and
   * yields false.
   */
  private boolean isExternalStorageWritable() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      return true;
    }
    return false;
  }

  public interface OnResponseListener<T> {
    void onSuccess(T result);

    void onFailed();
  }

  /**
   * Downloads url into the file at result.dist and reports through listener; onSuccess receives
   * the same result object.
   */
  private static void downloadFile(
      String url, CheckVersionResult result, OnResponseListener<CheckVersionResult> listener) {
    OkHttpClient httpClient = new OkHttpClient();
    Request request = new Request.Builder().url(url).build();

    httpClient
        .newCall(request)
        .enqueue(
            new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                listener.onFailed();
              }

              @Override
              public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                  throw new IOException("Unexpected code " + response);
                }
                File file;
                try {
                  // result.dist is an absolute path from getBundleAbsPath; FileOutputStream
                  // creates the file or truncates an existing one.
                  file = new File(result.dist);
                  FileOutputStream fileOutputStream = new FileOutputStream(file);
                  copy(response.body().byteStream(), fileOutputStream);
                  fileOutputStream.close();
                  response.close();
                  // Called only after the whole body is copied and the stream is closed, so the
                  // stored path always points at a complete file.
                  listener.onSuccess(result);
                } catch (Exception e) {
                  listener.onFailed();
                }
              }
            });
  }

  /**
   * Compares version with the remote descriptor and downloads the new bundle when they differ.
   */
  public static void checkVersion(
      String version,
      final Context context,
      final OnResponseListener<CheckVersionResult> listener)
      throws Exception {
    OkHttpClient httpClient = new OkHttpClient();
    Moshi moshi = new Moshi.Builder().build();
    // Moshi maps JSON object fields onto Platform and AppInfo by field name.
    final JsonAdapter<Platform> jsonAdapter = moshi.adapter(Platform.class);

    Request request = new Request.Builder().url("https://oss.example/webassets/mapp/version.appinfo").build();

    httpClient
        .newCall(request)
        .enqueue(
            new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                listener.onFailed();
              }

              @Override
              public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                  throw new IOException("Unexpected code " + response);
                }
                Platform releaseInfo = jsonAdapter.fromJson(response.body().source());
                String targetPathname = getNameFromUrl(releaseInfo.android.assets);
                String fullPath = getBundleAbsPath(targetPathname, context);
                // Plain string equality, so "1.0" and "1.0.0" count as different and still trigger
                // a download.
                if (!version.equals(releaseInfo.android.version)) {
                  CheckVersionResult result = new CheckVersionResult();
                  result.dist = fullPath;
                  result.newVerison = releaseInfo.android.version;
                  downloadFile(releaseInfo.android.assets, result, listener);
                }
              }
            });
  }

  /**
   * Copies in 8192-byte chunks until read returns -1; a 20000-byte stream is written as 8192, 8192
   * and 3616 bytes.
   */
  private static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    int read;
    while ((read = in.read(buffer)) > 0) {
      out.write(buffer, 0, read);
    }
  }

  /**
   * Resolves filename inside the app-specific external files directory and returns the absolute
   * path.
   */
  static String getBundleAbsPath(String filename, Context context) {
    File directory = context.getExternalFilesDir(null);
    File bundle = new File(directory, filename);
    return bundle.getAbsolutePath();
  }

  /**
   * Prefixes the last URL path segment with a yyyy-MM-dd_HHmmss timestamp and an underscore, so
   * each download gets a new file name; a URL ending "/main.bundle" yields
   * "<timestamp>_main.bundle", and a string without "/" is used whole because lastIndexOf returns
   * -1.
   */
  @SuppressLint("SimpleDateFormat")
  static String getNameFromUrl(String url) {
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
    String date = dateFormat.format(new Date());
    String filename = url.substring(url.lastIndexOf("/") + 1);
    return date + "_" + filename;
  }

  /**
   * Top-level shape of the release descriptor: one object under the "android" key.
   */
  static class Platform {
    AppInfo android;
  }

  /**
   * Only assets (the bundle download URL) and version are read by checkVersion.
   */
  static class AppInfo {
    String assets;
    String hostVersion;
    String font;
    String version;
    Boolean isForceUpdate;
  }

  /**
   * Carries the download target path and the remote version from checkVersion to the listener.
   */
  static class CheckVersionResult {
    String dist;
    String newVerison;
  }
}
