/*
 * Gives JavaScript two ways to cache strings and typed values natively, each answering through a
 * single callback. dbCache checks the request, then reads or writes a database-backed entry on a
 * short-lived worker pool and posts the reply back to the main thread. kvCache turns the incoming
 * value and default into a Java type chosen by valueType, then reads or writes a fast key-value
 * store on the calling thread. getDataValue is kvCache's shared converter for the int, boolean and
 * string cases: it takes an entry as-is when its JS type matches and otherwise parses its string
 * form.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.text.TextUtils;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 缓存bridge
 * 1、键值存储
 * 2、数据库缓存
 */
public class BMCacheModule extends BMReactContextBaseJavaModule {

    public BMCacheModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }


    @ReactMethod
    public void dbCache(ReadableMap readableMap, Callback callback) {
        // Captured before the hop to the worker so the main-thread reply can be dropped once the
        // activity is finishing; when it is null the read result is still delivered.
        Activity activity = getCurrentActivity();
        //缓存key
        String cacheKey = readableMap.hasKey("key") ? readableMap.getString("key") :"";
        //缓存值
        String cacheValue = readableMap.hasKey("value") ? readableMap.getString("value") :"";
        //操作类型 0、无操作 1 读取 2 刷新
        int operationType = readableMap.hasKey("type") ? readableMap.getInt("type") :0;
        //缓存过期时间 单位 h
        double cacheInHour = readableMap.hasKey("cacheIndate") ? readableMap.getDouble("cacheIndate") :0;
        // The type is checked before the key, so a request lacking both gets the type error. A
        // type such as 3 passes both checks but matches neither worker branch, so no callback is
        // sent.
        if (operationType == 0){
            errorCallback(callback,"数据库操作类型无效");
            return;
        }
        if (TextUtils.isEmpty(cacheKey)){
            errorCallback(callback,"缓存key不可以为空");
            return;
        }
        // 数据库读取或者存储
        ThreadManager.getShortPool().execute(() -> {
            // Hours become milliseconds, e.g. 1.5 h gives 5,400,000; an absent cacheIndate gives
            // 0. The double-to-int cast clamps anything above about 596.5 hours to
            // Integer.MAX_VALUE.
            int expireTime = (int) (cacheInHour * 3600 * 1000);
            if (operationType == 1){
                String cacheResultStr = CacheApplication.getInstance().loadSingleDBCache(cacheKey, String.class, expireTime);
                UIUtils.runInMainThread(() -> {
                    // Only the read path checks the activity; the refresh reply below is sent
                    // regardless.
                    if (activity != null && activity.isFinishing()){
                        return;
                    }
                    // A missing entry and a stored empty string both reach JavaScript as "".
                    successCallback(callback,cacheResultStr == null? "": cacheResultStr);
                }) ;
            }else if (operationType == 2){
                // When "value" was absent this stores "".
                CacheApplication.getInstance().refreshDBCache(cacheKey,cacheValue,expireTime);
                UIUtils.runInMainThread(() ->{
                    successCallback(callback,"刷新成功") ;
                });
            }
        });


    }


    /**
     * Returns null when the key is absent or conversion fails. Same-type entries are read
     * directly, with numbers read through getInt. Any other combination is read as a string and
     * parsed toward targetType. An exception thrown by getString at the next branch is outside the
     * try, so it reaches kvCache's own catch.
     */
    private Object getDataValue(String key,ReadableMap readableMap,ReadableType targetType){
        Object value = null;
        if (!readableMap.hasKey(key)){
            return null;
        }
        ReadableType currentType = readableMap.getType(key);
        if(currentType == ReadableType.Boolean && targetType == ReadableType.Boolean){
            value = readableMap.getBoolean(key);
        }else if(currentType == ReadableType.String && targetType ==ReadableType.String){
            value = readableMap.getString(key);
        }else if(currentType == ReadableType.Number && targetType ==ReadableType.Number){
            value = readableMap.getInt(key);
        }else {
            String tempStr = readableMap.getString(key);
            // Logs the raw text before parsing, so a later parse failure can be traced to its
            // input.
            BuglyLog.i("BM001_LOG","kvCache解析错误："+  tempStr);
            try{
                if(targetType == ReadableType.Boolean){
                    if(!TextUtils.isEmpty(tempStr)){
                        // parseBoolean yields true only for "true" in any case; "1" or "yes"
                        // become false.
                        value = Boolean.parseBoolean(tempStr);
                    }
                }else if(targetType == ReadableType.String){
                    value = tempStr;
                }else if(targetType == ReadableType.Number){
                    if(!TextUtils.isEmpty(tempStr)){
                        // "12" gives 12, while "12.5" throws NumberFormatException; that is caught
                        // below and the value stays null.
                        value = Integer.parseInt(tempStr);
                    }
                }
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }
        }
        return value;
    }

    /**
     * Unlike dbCache, nothing is moved off the calling thread; the store is read or written
     * synchronously before replying.
     */
    @ReactMethod
    public void kvCache(ReadableMap readableMap, Callback callback) {
        //缓存key
        String cacheKey = readableMap.hasKey("key") ? readableMap.getString("key") :"";
        //值类型 boolean int string double
        String cacheValueType = readableMap.hasKey("valueType") ? readableMap.getString("valueType") :"string";
        //操作类型 0、无操作 1 读取 2 刷新
        int operationType = readableMap.hasKey("type") ? readableMap.getInt("type") :0;
        // The type is not validated. Type 0 or an unknown type still parses its arguments, then
        // matches neither branch at the end, so no callback is sent.
        if (TextUtils.isEmpty(cacheKey)){
            errorCallback(callback,"缓存key不可以为空");
            return;
        }
        Class cacheValueClass;
        Object cacheValue;
        Object defaultValue;
        try {
            // valueType is matched exactly, so an unrecognised name such as "long" is handled as a
            // string.
            switch (cacheValueType){
                case "int":
                    cacheValueClass = int.class;
                    cacheValue = getDataValue("value",readableMap,ReadableType.Number);
                    // A refresh needs a value to store, but a read may omit it and rely on
                    // defaultValue.
                    if (cacheValue == null && operationType==2){
                        errorCallback(callback,"值为空"+cacheValueType);
                        return;
                    }
                    // An absent default becomes 0. A present but unparseable one, such as "abc",
                    // becomes null and is passed on as the default.
                    defaultValue = !readableMap.hasKey("defaultValue") ? 0 :getDataValue("defaultValue",readableMap,ReadableType.Number);
                    break;
                // Handled inline because getDataValue's Number branch reads through getInt; this
                // case uses getDouble so fractions survive.
                case "double":{
                    cacheValueClass = double.class;
                    if (readableMap.hasKey("value")){
                        try{
                            // If getDouble fails, the string form is tried, so "3.5" becomes 3.5.
                            // If that also fails, 0 is used and the first getDouble error is the
                            // one reported.
                            cacheValue = readableMap.getDouble("value");
                        }catch (Exception valueError){
                            String tempStr = readableMap.getString("value");
                            BuglyLog.i("BM001_LOG","kvCache解析错误："+  tempStr);
                            try{
                                cacheValue = Double.parseDouble(tempStr);
                            }catch (Exception e){
                                CrashReport.postCatchedException(valueError);
                                cacheValue = 0d;
                            }
                        }
                    }else{
                        cacheValue = null;
                        if (operationType==2){
                            errorCallback(callback,"值为空"+cacheValueType);
                            return;
                        }
                    }
                    // The default follows the same fallback: getDouble, then a string parse, then
                    // 0 when neither works.
                    if (readableMap.hasKey("defaultValue")){
                        try{
                            defaultValue = readableMap.getDouble("defaultValue");
                        }catch (Exception defaultError){
                            String tempStr = readableMap.getString("defaultValue");
                            BuglyLog.i("BM001_LOG","kvCache解析错误："+  tempStr);
                            try{
                                defaultValue = Double.parseDouble(tempStr);
                            }catch (Exception e){
                                CrashReport.postCatchedException(defaultError);
                                defaultValue = 0d;
                            }
                        }
                    }else{
                        defaultValue = 0d;
                    }
                    break;
                }
                case "boolean":
                    cacheValueClass = boolean.class;
                    cacheValue = getDataValue("value",readableMap,ReadableType.Boolean);
                    if (cacheValue == null && operationType==2){
                        errorCallback(callback,"值为空"+cacheValueType);
                        return;
                    }
                    // An absent default is false.
                    defaultValue = !readableMap.hasKey("defaultValue") ? false :getDataValue("defaultValue",readableMap,ReadableType.Boolean);
                    break;
                case "string":
                default:
                    cacheValueClass = String.class;
                    // The string case has no value-required check, so a refresh without "value"
                    // passes null to the store.
                    cacheValue = getDataValue("value",readableMap,ReadableType.String);
                    defaultValue = !readableMap.hasKey("defaultValue") ? "" :getDataValue("defaultValue",readableMap,ReadableType.String);
                    break;
            }
        }catch (Exception e){
            errorCallback(callback,"解析参数错误");
            CrashReport.postCatchedException(e);
            return;
        }
        // 读取
        if(operationType ==1){
            // The store returns an untyped Object, which is cast back according to valueType
            // below.
            Object cacheResult = CacheApplication.getInstance().readFastKVCache(cacheKey,cacheValueClass,defaultValue);
            WritableMap outMap = Arguments.createMap();
            try{
                switch (cacheValueType){
                    case "int":
                        // A null or differently typed result makes the cast or unboxing throw; the
                        // catch then replies with its text form, e.g. the string "null".
                        outMap.putInt("value",(Integer) cacheResult);
                        break;
                    case "double":
                        outMap.putDouble("value",(Double) cacheResult);
                        break;
                    case "boolean":
                        outMap.putBoolean("value", (Boolean) cacheResult);
                        break;
                    case "string":
                    default:
                        outMap.putString("value", (String) cacheResult);
                        break;
                }
            }catch (Exception e){
                // In this case JavaScript receives a string even when it asked for int, double or
                // boolean.
                outMap.putString("value",String.valueOf(cacheResult));
            }
            successCallback(callback,outMap);
        }else if(operationType == 2){
            CacheApplication.getInstance().refreshFastKVCache(cacheKey,cacheValueClass,cacheValue);
            successCallback(callback,"刷新成功");
        }


    }



    @Override
    public String getName() {
        // JavaScript reaches this module's methods under the name "cache".
        return "cache";
    }
}
