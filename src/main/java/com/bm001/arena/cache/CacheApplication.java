/*
 * Eagerly created singleton over four stores: two SharedPreferences files, a SQLite table named
 * cache, and an in-memory map of groups. The two preference stores share one set of read and write
 * helpers that dispatch on type. The DB store keeps strings as they are and other objects as
 * fastjson text, with a save time and an optional lifetime. Every store except memory, and the
 * file paths, need init to have run first.
 */
package com.bm001.arena.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存：SP 缓存、FastKV 缓存（独立的键值文件）、DB 缓存（JSON 存入数据库）和内存缓存
 */
public class CacheApplication {
    private static final CacheApplication instance = new CacheApplication();

    public enum CacheType {
        MEMORY
    }

    public enum CacheMode {
        ADD, READ, DELETE
    }

    private Context mContext;
    private SharedPreferences mSp;
    private SharedPreferences mFastKV;
    private SQLiteDatabase mDB;
    private final Map<String, Map<String, String>> mMemoryCache = new HashMap<>();

    public static CacheApplication getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // Calling init again with the same application does nothing; a different context reopens
        // every store.
        if (mContext == context.getApplicationContext()) {
            return;
        }
        mContext = context.getApplicationContext();
        mSp = mContext.getSharedPreferences(BasisConfigConstant.SPKey.FILE_NAME, Context.MODE_PRIVATE);
        mFastKV = mContext.getSharedPreferences("fast_kv", Context.MODE_PRIVATE);
        // The helper opens or creates arena_cache.db at schema version 1 on the calling thread.
        // key is the primary key, so each key holds one row.
        mDB = new SQLiteOpenHelper(mContext, "arena_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, value TEXT, save_time INTEGER, expire_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public boolean isInitFinish() {
        return mDB != null;
    }

    /*****************SP*******************/
    public <T> T readSpCache(String key, Class<T> clazz, T defaultValue) {
        return read(mSp, key, clazz, defaultValue);
    }

    /**
     * @param commit true 同步写入，false 异步写入
     */
    public <T> void refreshSpCache(String key, Class<T> clazz, T value, boolean commit) {
        SharedPreferences.Editor editor = write(mSp.edit(), key, clazz, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void deleteSpCache(String key, boolean commit) {
        SharedPreferences.Editor editor = mSp.edit().remove(key);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /*****************FastKV*******************/
    public <T> T readFastKVCache(String key, Class<T> clazz, T defaultValue) {
        return read(mFastKV, key, clazz, defaultValue);
    }

    public <T> void refreshFastKVCache(String key, Class<T> clazz, T value) {
        // FastKV writes always commit synchronously, while the SP variant lets the caller choose.
        write(mFastKV.edit(), key, clazz, value).commit();
    }

    @SuppressWarnings("unchecked")
    private <T> T read(SharedPreferences sp, String key, Class<T> clazz, T defaultValue) {
        // A missing key returns the caller's default. A present key is read with the requested
        // type, which must match how it was written, or SharedPreferences throws
        // ClassCastException.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (clazz == boolean.class || clazz == Boolean.class) {
            value = sp.getBoolean(key, false);
        } else if (clazz == int.class || clazz == Integer.class) {
            value = sp.getInt(key, 0);
        } else if (clazz == long.class || clazz == Long.class) {
            value = sp.getLong(key, 0);
        } else if (clazz == double.class || clazz == Double.class) {
            // SharedPreferences has no double getter, so a double is kept as its raw 64-bit
            // pattern in a long. For example, 1.5 round-trips unchanged through
            // doubleToRawLongBits and longBitsToDouble.
            value = Double.longBitsToDouble(sp.getLong(key, 0));
        } else {
            // Any class not listed above is read and written as a String.
            value = sp.getString(key, null);
        }
        return (T) value;
    }

    private <T> SharedPreferences.Editor write(SharedPreferences.Editor editor, String key, Class<T> clazz, T value) {
        // These branches mirror read exactly, so a key must always be written and read with the
        // same class.
        if (clazz == boolean.class || clazz == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else if (clazz == int.class || clazz == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (clazz == long.class || clazz == Long.class) {
            editor.putLong(key, (Long) value);
        } else if (clazz == double.class || clazz == Double.class) {
            editor.putLong(key, Double.doubleToRawLongBits((Double) value));
        } else {
            editor.putString(key, (String) value);
        }
        return editor;
    }

    /*****************DB*******************/
    public void refreshDBCache(String key, Object value) {
        refreshDBCache(key, value, 0);
    }

    /**
     * @param expireTime 有效时长（毫秒），0 表示一直有效
     */
    public void refreshDBCache(String key, Object value, int expireTime) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        // Strings are stored as they are and everything else as fastjson text. Reading back with
        // String.class returns the stored text without parsing.
        values.put("value", value instanceof String ? (String) value : JSON.toJSONString(value));
        values.put("save_time", System.currentTimeMillis());
        values.put("expire_time", expireTime);
        // CONFLICT_REPLACE overwrites any existing row for the key, which also resets its save
        // time.
        mDB.insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public <T> T loadSingleDBCache(String key, Class<T> clazz) {
        return loadSingleDBCache(key, clazz, 0);
    }

    /**
     * @param expireTime 大于 0 时，保存超过该时长（毫秒）的缓存视为不存在
     */
    @SuppressWarnings("unchecked")
    public <T> T loadSingleDBCache(String key, Class<T> clazz, int expireTime) {
        String value = loadDBValue(key, expireTime);
        if (value == null || clazz == String.class) {
            return (T) value;
        }
        return JSON.parseObject(value, clazz);
    }

    public <T> List<T> loadDBCache(String key, Class<T> clazz) {
        String value = loadDBValue(key, 0);
        // No caller lifetime is passed here, so only the stored expiry applies, and the stored
        // text must be a JSON array.
        return value == null ? null : JSON.parseArray(value, clazz);
    }

    public void removewDBCache(String key) {
        mDB.delete("cache", "key = ?", new String[]{key});
    }

    private String loadDBValue(String key, int expireTime) {
        try (Cursor cursor = mDB.query("cache", new String[]{"value", "save_time", "expire_time"}, "key = ?", new String[]{key}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Age is measured from the save time, and either lifetime can expire the row. Example:
            // a row saved with a lifetime of 60000 and read 90000 ms later returns null. A row
            // saved with 0 and read with 120000 after 90000 ms still returns its value.
            long age = System.currentTimeMillis() - cursor.getLong(1);
            int savedExpireTime = cursor.getInt(2);
            if ((savedExpireTime > 0 && age > savedExpireTime) || (expireTime > 0 && age > expireTime)) {
                return null;
            }
            return cursor.getString(0);
        }
    }

    /*****************内存*******************/
    /**
     * 按分组读写内存缓存；ADD 时 value 取第一个值，READ/DELETE 返回当前值
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T cache(CacheType cacheType, CacheMode cacheMode, Object extra, Class<T> clazz, String group, String key, String... value) {
        // A group is created on first use even by READ or DELETE, so looking up an unknown group
        // leaves an empty map behind.
        Map<String, String> groupCache = mMemoryCache.get(group);
        if (groupCache == null) {
            groupCache = new HashMap<>();
            mMemoryCache.put(group, groupCache);
        }
        switch (cacheMode) {
            case ADD:
                // ADD needs at least one value. Any extra values, cacheType, extra and clazz are
                // ignored.
                groupCache.put(key, value[0]);
                return null;
            case DELETE:
                // DELETE returns the removed value, or null when the key was absent.
                return (T) groupCache.remove(key);
            default:
                return (T) groupCache.get(key);
        }
    }

    /*****************文件*******************/
    /**
     * 下载的 iconfont 文件
     */
    public String getArenaIcon() {
        // The path is built under the app's internal files directory; nothing is created on disk
        // here.
        return new File(mContext.getFilesDir(), "iconfont.ttf").getAbsolutePath();
    }

    /**
     * 保存截图等图片的目录
     */
    public String getArenaImageCache() {
        return new File(mContext.getFilesDir(), "image").getAbsolutePath();
    }

    /**
     * 内置的 iconfont 资源
     */
    public String getAssetsFontIconfont() {
        // A path relative to the assets root, not a file-system path.
        return "fonts/iconfont.ttf";
    }
}
