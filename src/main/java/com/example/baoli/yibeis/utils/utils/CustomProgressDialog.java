/*
 * A ProgressDialog that only passes its context to the platform constructor.
 */
package com.example.baoli.yibeis.utils.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's waiting dialog.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }
}
