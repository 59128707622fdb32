/*
 * Wraps a MediaStore ContentObserver in an RxJava Observable. Nothing is registered until someone
 * subscribes, and each subscription registers its own observer. On each change the observer
 * queries the newest image again and emits its path if it qualifies. Disposing the subscription
 * unregisters the observer through setCancellable.
 */
package com.bm001.arena.util.screenshot;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import io.reactivex.Observable;

/**
 * 截屏监听：监听系统相册新增图片，路径含 screenshot 且是刚加入的图片时发出该图片路径。
 * 读取相册需要存储（或图片）权限，没有权限时不会发出任何事件；取消订阅时停止监听
 */
public class RxScreenshotDetector {
    /**
     * 图片加入相册后多少秒内算作刚截的屏
     */
    private static final long MAX_AGE_SECONDS = 10;

    public static Observable<String> start(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        return Observable.create(emitter -> {
            // The main-looper Handler makes onChange, and with it the query and onNext, run on the
            // main thread.
            ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                // This field exists once per subscription, so each subscriber has its own
                // duplicate filter.
                private String mLastPath;

                @Override
                public void onChange(boolean selfChange) {
                    String path = queryLatestScreenshot(resolver);
                    // 同一张图片会触发多次变化，只发一次
                    if (path != null && !path.equals(mLastPath)) {
                        mLastPath = path;
                        emitter.onNext(path);
                    }
                }
            };
            // notifyForDescendants is true, so changes to single image Uris under the collection
            // also reach onChange.
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            emitter.setCancellable(() -> resolver.unregisterContentObserver(observer));
        });
    }

    private static String queryLatestScreenshot(ContentResolver resolver) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds, so the clock is divided by 1000. Example: now 1,000,005 s
            // and added 1,000,000 s give an age of 5, inside the 10-second window.
            long age = System.currentTimeMillis() / 1000 - cursor.getLong(1);
            // The test runs on the lower-cased path, so folders such as "Screenshots/" match.
            if (path != null && path.toLowerCase().contains("screenshot") && age <= MAX_AGE_SECONDS) {
                return path;
            }
        } catch (Exception e) {
            // 没有读取权限
        }
        return null;
    }
}
