package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's factory (sign-in, not rebuilt here): an API that accepts the
 * app id it was made for and talks to no WeChat.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Only compares ids; the real API registers with the installed WeChat app.
                return appId.equals(id);
            }
        };
    }
}
