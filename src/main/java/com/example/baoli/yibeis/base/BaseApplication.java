/*
 * Keeps the application context in a static field for code outside activities and sets up xUtils
 * once, before any page uses x.view, x.http or x.image.
 */
package com.example.baoli.yibeis.base;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * Keeps the application context for AppUtils and starts xUtils.
 */
public class BaseApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
    }
}
