/*
 * Keeps strings in one private preferences file and stores objects as their Gson JSON, which are
 * read back through the same string path.
 */
package com.oblarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblarex.google.gson.Gson;

/**
 * SharedPreferences存储，对象以Gson的JSON保存
 */
public class SPHelper {

    private static final String SP_NAME = "oblarex_sdk";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk later, so a read right after this one
        // already sees the new value.
        getSP(context).edit().putString(key, value).apply();
    }

    /**
     * @return 保存的值，未保存时为""
     */
    public static String getString(Context context, String key) {
        return getSP(context).getString(key, "");
    }

    public static void putBean(Context context, String key, Object bean) {
        putString(context, key, new Gson().toJson(bean));
    }

    /**
     * @return 保存的对象，未保存时为null
     */
    public static <T> T getBean(Context context, String key, Class<T> cls) {
        String json = getString(context, key);
        // A stored empty string also reads back as null.
        return json.isEmpty() ? null : new Gson().fromJson(json, cls);
    }
}
