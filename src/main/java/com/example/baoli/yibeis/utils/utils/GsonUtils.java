/*
 * Turns JSON text into an object of the given class through one shared Gson instance.
 */
package com.example.baoli.yibeis.utils.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T toBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
