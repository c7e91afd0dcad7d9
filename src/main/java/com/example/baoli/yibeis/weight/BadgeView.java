/*
 * Puts a red rounded count badge on a target's top right corner. The constructor styles the badge,
 * then swaps the target out of its parent for a FrameLayout at the same child index with the same
 * layout params. The target fills that container and the badge sits above it; setBadgeMargin and
 * show act on the badge inside it afterwards.
 */
package com.example.baoli.yibeis.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.xutils.common.util.DensityUtil;

/**
 * A count on the top right corner of a target view. The target is put into a FrameLayout that
 * takes its place in its parent, with the badge above it; the badge stays hidden until show().
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(4);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(DensityUtil.dip2px(8));
        setBackgroundDrawable(background);
        setVisibility(View.GONE);

        // The target must already have a ViewGroup parent; otherwise the cast or indexOfChild
        // fails.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // Index and params are read before removal so the container takes the target's exact
        // place. The target must be removed before it is added again, since a view has only one
        // parent.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        parent.addView(container, index, lp);
    }

    /**
     * Moves the badge in from the right edge and down from the top edge, in pixels.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        // The cast holds because the constructor added the badge with FrameLayout params.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.rightMargin = horizontal;
        lp.topMargin = vertical;
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
