package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK sharing service, which is not rebuilt here: the members the app calls,
 * doing nothing.
 */
public class ShareSDK {

    /**
     * Both methods do nothing here, unlike the real ShareSDK.
     */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
