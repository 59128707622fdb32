// Stand-in for ARouter's Postcard (ARouter 1.5.2 cannot be built or run on a JVM here, see the README's stand-in table):
// a route path with the extras and flags for the page it opens.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public final class Postcard {
    private final String mPath;
    private final Bundle mExtras = new Bundle();
    private int mFlags;

    public Postcard(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public int getFlags() {
        return mFlags;
    }

    public Postcard withString(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        mExtras.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        mExtras.putInt(key, value);
        return this;
    }

    public Postcard withDouble(String key, double value) {
        mExtras.putDouble(key, value);
        return this;
    }

    /** 对象以 JSON 字符串传递，inject 时按字段类型解析回来 */
    public Postcard withObject(String key, Object value) {
        // Unlike ARouter, which turns the object into JSON through a SerializationService that the
        // app must register, this stub calls fastjson directly, so no such service is needed.
        mExtras.putString(key, JSON.toJSONString(value));
        return this;
    }

    public Postcard withStringArrayList(String key, ArrayList<String> value) {
        mExtras.putStringArrayList(key, value);
        return this;
    }

    public Postcard withIntegerArrayList(String key, ArrayList<Integer> value) {
        mExtras.putIntegerArrayList(key, value);
        return this;
    }

    public Postcard addFlags(int flags) {
        mFlags |= flags;
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return ARouter.getInstance().navigation(context, this, -1);
    }

    public void navigation(Activity activity, int requestCode) {
        ARouter.getInstance().navigation(activity, this, requestCode);
    }
}
