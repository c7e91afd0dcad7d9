/*
 * Provides the application Context and reads and writes a few persisted values through
 * PreferencesUtils: a first-visit flag, a login flag, user id, username, password, open id, login
 * type and cart size. Most values sit in a PreferencesUtils instance of their own, named by a
 * string such as "login" or "openid", so each getter must use the same instance name as its
 * setter. The first-visit flag is the exception and uses the default instance. LoginUtils reads
 * the login type and credentials from here to log in again.
 */
package com.example.baoli.yibeis.utils.utils;

import android.content.Context;

import com.example.baoli.yibeis.base.BaseApplication;

public class AppUtils {

    private static final String IS_FIRST_VISIT = "IS_FIRST_VISIT";

    /**
     * Get Context.
     * 通过AppUtils统一提供,Context.
     * 所以任何地方都可以使用Context.
     * 然后避免传递Context对象.
     */
    public static Context getContext() {
        // Returns whatever BaseApplication.context holds at the moment of the call; every accessor
        // below depends on it.
        return BaseApplication.context;
    }

    /**
     * To identify whether the app is visit at first time.
     */
    public static boolean isFirstVisit() {
        /** when the mark isn't exist ,the method will return false.
         * but when the app is visit at first time ,
         * it's not exist indeed.
         * so the method will return true.*/
        return ! PreferencesUtils.getInstance().getBoolean(getContext(), IS_FIRST_VISIT);

    }


    /**
     * change the visit status,
     * that means it is no longer a first visit.
     */
    public static void setIsFirstVisit() {
        // Once true is written, isFirstVisit returns false from then on, because it negates the
        // stored flag.
        PreferencesUtils.getInstance().putBoolean(getContext(), IS_FIRST_VISIT, true);
    }


    private static final String IS_LOGIN = "IS_LOGIN";

    /**
     * @return If the user is login.
     */
    public static boolean isLogin() {
        // Kept in the "login" instance and never read by isFirstVisit, so the two flags are
        // independent.
        return PreferencesUtils.getInstance("login").getBoolean(BaseApplication.context,IS_LOGIN);
    }

    public static void setIsLogin(boolean isLogin) {
        PreferencesUtils.getInstance("login").putBoolean(BaseApplication.context,IS_LOGIN, isLogin);
    }


    private static final String USER_ID = "USER_ID";

    public static int getUserId() {
        // Reads and writes only the "userId" instance.
        return PreferencesUtils.getInstance("userId").getInt(BaseApplication.context, USER_ID);
    }

    public static void setUserId(int uId) {
        PreferencesUtils.getInstance("userId").putInt(BaseApplication.context, USER_ID, uId);
    }



    public static final String MY_PREFERENCES = "MY_PREFERENCES";

    public static final String MY_ACCOUNT = "MY_ACCOUNT";

    public static String getUsername() {
        // The instance name "usename" matches setUsername exactly; this value is sent as the
        // mobile field by LoginUtils.passWordLogin.
        return PreferencesUtils.getInstance("usename").getString(BaseApplication.context, MY_ACCOUNT);
    }

    public static void setUsername(String username) {
        PreferencesUtils.getInstance("usename").putString(BaseApplication.context,MY_ACCOUNT, username);
    }

    public static final String MY_PASSWORD = "MY_PASSWORD";

    public static String getPassword() {
        // passWordLogin passes this value through Des3Utils.decode before sending it, so
        // setPassword must receive text that decode accepts.
        return PreferencesUtils.getInstance("password").getString(BaseApplication.context, MY_PASSWORD);
    }

    public static void setPassword(String password) {
        PreferencesUtils.getInstance("password").putString(BaseApplication.context,MY_PASSWORD, password);
    }

    public static String password = "jiji";

    public static final String MY_OPENID = "MY_OPENID";

    /**
     * Stored in the "openid" instance; LoginUtils.wxLogin takes its open id from the saved user
     * JSON instead.
     */
    public static String getOpenId() {
        return PreferencesUtils.getInstance("openid").getString(BaseApplication.context, MY_OPENID);
    }

    public static void setOpenId(String password) {
        PreferencesUtils.getInstance("openid").putString(BaseApplication.context,MY_OPENID, password);
    }



    public static final String MY_LOGIN_TYPE = "MY_LOGIN_TYPE";

    /**
     * LoginUtils.Login dispatches on this string: "1" for password, "2" for token, "3" for open
     * id.
     */
    public static String getLogintype() {
        return PreferencesUtils.getInstance("logintype").getString(BaseApplication.context, MY_LOGIN_TYPE);
    }

    public static void setLogintype(String logintype) {
        PreferencesUtils.getInstance("logintype").putString(BaseApplication.context,MY_LOGIN_TYPE, logintype);
    }



    public static final String SHOP_SIZE = "SHOP_SIZE";

    /**
     * The cart count is stored as decimal text; LoginUtils writes, for example, "3" for three
     * items, or "0" for an empty list.
     */
    public static String getShopSize() {
        return PreferencesUtils.getInstance("size").getString(BaseApplication.context, SHOP_SIZE);
    }

    public static void setShopSize(String logintype) {
        PreferencesUtils.getInstance("size").putString(BaseApplication.context,SHOP_SIZE, logintype);
    }



}
