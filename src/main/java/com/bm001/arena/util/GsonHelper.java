/*
 * A single Gson instance, created at class load and reached through an eager singleton, converts
 * objects to and from JSON.
 */
package com.bm001.arena.util;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson
 */
public class GsonHelper {
    private static final GsonHelper instance = new GsonHelper();
    private final Gson mGson = new Gson();

    public static GsonHelper getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return mGson.fromJson(json, clazz);
    }
}
