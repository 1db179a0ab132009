/*
 * Stores any object as a Gson JSON string in one private SharedPreferences file, reached through a
 * lazily created process-wide instance bound to the application context. put with null removes the
 * key, and get returns null for a missing key, so to a reader a stored null and a key never
 * written look the same.
 */
package com.jalrevex.xb.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jalrevex.xb.XBApplication;

import java.lang.reflect.Type;

/**
 * 简单的键值存储：对象转成JSON存到SharedPreferences
 */
public class Pickles {

    private static final String PREFERENCES_NAME = "com_jalrevex_xb_pickles";

    private static Pickles sDefaultPickle;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private Pickles(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized Pickles getDefaultPickle() {
        if (sDefaultPickle == null) {
            sDefaultPickle = new Pickles(XBApplication.getInstance());
        }
        return sDefaultPickle;
    }

    /**
     * 存入对象，null表示删除
     */
    public void put(String key, Object value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            // apply writes to disk asynchronously, but a get right after it already sees the new
            // value in memory.
            preferences.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    /**
     * 取出对象，没有时返回null
     */
    public <T> T get(String key, Type type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        // type must describe the stored JSON, e.g. a TypeToken type for generic lists, because T
        // is erased at runtime.
        return gson.fromJson(json, type);
    }
}
