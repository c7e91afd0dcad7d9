/*
 * Writes the User as Gson JSON under USER_JSON in the "user" preferences file. clearJson writes
 * null, which removes the key.
 */
package com.example.baoli.yibeis.utils.utils;

import com.example.baoli.yibeis.bean.User;
import com.google.gson.Gson;

/**
 * Keeps the logged-in user as JSON.
 */
public class UserDataUtils {

    private static final String USER_JSON = "USER_JSON";

    public static void savaJson(User user) {
        PreferencesUtils.getInstance("user").putString(AppUtils.getContext(), USER_JSON, new Gson().toJson(user));
    }

    public static void clearJson() {
        PreferencesUtils.getInstance("user").putString(AppUtils.getContext(), USER_JSON, null);
    }
}
