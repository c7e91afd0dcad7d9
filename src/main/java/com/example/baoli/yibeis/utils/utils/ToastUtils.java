/*
 * Posts the toast to the main looper so that any thread can call this method. The toast uses the
 * app context from AppUtils, not an activity.
 */
package com.example.baoli.yibeis.utils.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows a short toast from any thread.
     */
    public static void showToastInUIThread(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtils.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
