/*
 * Keeps at most one loading popup: showPopu dismisses any earlier popup before creating a new one
 * centred over the given view, and diss dismisses the current one.
 */
package com.example.baoli.yibeis.utils.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.example.baoli.yibeis.view.LoadPopuWindows;

public class LoadPopuUtils {
    private static LoadPopuWindows dialog;

    public static void showPopu(View view, Context context){
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog=new LoadPopuWindows(context);
        dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
    public static void diss(){
        dialog.dismiss();
    }
}
