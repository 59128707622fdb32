/*
 * Gives JavaScript a key-value session store kept only in the in-memory cache. set turns a
 * supported JS value into a String and stores it under a fixed cache type. get reads it back,
 * returning strings that parse as JSON arrays or objects as RN arrays or maps and any other string
 * as is. Both answer through the callback as (error, result).
 */
package com.bm001.arena.rn.pg.bm.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.cache.CacheApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BMSessionModule extends BMReactContextBaseJavaModule {

    /**
     * Module name seen by JavaScript; getName returns it.
     */
    private final String TAG = "session";
    /**
     * Namespace shared by set and get, so both must use the same value for reads to find writes.
     */
    private final String mCacheType = "cache_type_session";

    public BMSessionModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }


    /**
     * 添加或修改session
     * key 关键字 string
     * value 值
     *
     * @param options
     * @param callback
     */
    @ReactMethod
    public void set(ReadableMap options, Callback callback) {

        WritableMap errorMap = Arguments.createMap();

        // Both key and value are required, and otherwise the callback gets an error map and null.
        if (!options.hasKey("key") || !options.hasKey("value")) {
            errorMap.putString("error", "need set a key or value");
            callback.invoke(errorMap, null);
            return;

        }

        String key = options.getString("key");
        String value = "";
        ReadableType readableType = options.getType("value");
        // Numbers are read as doubles, so 3 is stored as "3.0", and booleans become "true" or
        // "false". Maps and arrays are serialized to JSON text. A null value falls to the error
        // branch.
        if (ReadableType.String == readableType) {
            value = options.getString("value");
        } else if (ReadableType.Map == readableType) {
            value = JSON.toJSONString(options.getMap("value").toHashMap());
        } else if (ReadableType.Array == readableType) {
            value = JSON.toJSONString(options.getArray("value").toArrayList());
        } else if (ReadableType.Number == readableType) {
            value = String.valueOf(options.getDouble("value"));
        } else if (ReadableType.Boolean == readableType) {
            value = String.valueOf(options.getBoolean("value"));
        } else {
            errorMap.putString("error", "value 只支持 string，数字型，和 json对象");
            callback.invoke(errorMap, null);
            return;
        }

        // An empty string is not written, so any earlier value under the key stays in place, yet
        // the call still reports success with "".
        if (!TextUtils.isEmpty(value)) {
            CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY,
                    CacheApplication.CacheMode.ADD, null, String.class, mCacheType, key, value);
        }
        callback.invoke(null, value);


    }

    /**
     * 获取session
     * key 关键字符串
     *
     * @param options
     * @param callback
     */
    @ReactMethod
    public void get(ReadableMap options, Callback callback) {

        WritableMap errorMap = Arguments.createMap();

        if (!options.hasKey("key")) {
            errorMap.putString("error", "need set a key");
            callback.invoke(errorMap, null);
            return;

        }
        String key = options.getString("key");

        String value = CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY,
                CacheApplication.CacheMode.READ, null, String.class, mCacheType, key);
        // Types are not kept. A number or boolean set earlier comes back as its string form, for
        // example "3.0".
        if (value != null) {
            //判断是否是对象
            if (value.startsWith("[")) {
                //这个值是json数组，所以返回时，当做array返回
                try {
                    JSONArray jsonArray = new JSONArray(value);
                    // convertData yields null when the RN service is absent, and JS then receives
                    // null as the result.
                    WritableArray array = convertData(WritableArray.class, jsonArray);
                    callback.invoke(null, array);
                } catch (JSONException e) {
                    //以[开头但不是json数组，按字符串返回
                    callback.invoke(null, value);

                }
            } else if (value.startsWith("{")) {
                //这个值是json对象，所以返回时，当做json返回
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    WritableMap map = convertData(WritableMap.class, jsonObject);
                    callback.invoke(null, map);
                } catch (JSONException e) {
                    //以{开头但不是json对象，按字符串返回
                    callback.invoke(null, value);

                }
            } else {
                callback.invoke(null, value);
            }

        } else {
            // A missing key returns "" rather than null, which matches the empty-string case.
            callback.invoke(null, "");

        }


    }

    @Override
    public String getName() {
        return TAG;
    }

}
