/*
 * A PopupWindow whose content is a new ProgressBar sized to wrap its content. The fully
 * transparent background leaves only the spinner visible.
 */
package com.example.baoli.yibeis.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * The loading popup: a spinning progress bar over the page while a request runs.
 */
public class LoadPopuWindows extends PopupWindow {

    public LoadPopuWindows(Context context) {
        super(new ProgressBar(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
