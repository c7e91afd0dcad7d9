/*
 * A title bar that inflates view_tob into itself. Its two images report clicks to one
 * ClickCallback: the back image calls onBackClick and the right image calls onRightClick. Pages
 * set the title and the callback, and can reach both images to change or hide them.
 */
package com.example.baoli.yibeis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.baoli.yibeis.R;

/**
 * A page's title bar: a back image on the left, the title, and an image on the right.
 */
public class TobView extends RelativeLayout implements View.OnClickListener {

    private ImageView backView;
    private TextView titleView;
    private ImageView rightView;
    private ClickCallback clickCallback;

    /**
     * Only the AttributeSet constructor exists, so the bar is always made from a layout.
     */
    public TobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tob, this);
        backView = (ImageView) findViewById(R.id.iv_tob_back);
        titleView = (TextView) findViewById(R.id.tv_tob_title);
        rightView = (ImageView) findViewById(R.id.iv_tob_right);
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public ImageView getBackView() {
        return backView;
    }

    public ImageView getRightView() {
        return rightView;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Clicks made before a callback is set are dropped. Only the two images are registered, so any
     * view other than backView is the right image.
     */
    @Override
    public void onClick(View v) {
        if (clickCallback == null) {
            return;
        }
        if (v == backView) {
            clickCallback.onBackClick();
        } else {
            clickCallback.onRightClick();
        }
    }

    public interface ClickCallback {
        void onBackClick();

        void onRightClick();
    }
}
