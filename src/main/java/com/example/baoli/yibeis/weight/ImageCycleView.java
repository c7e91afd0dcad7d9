/*
 * A FrameLayout holding a ViewPager, with a LinearLayout of dots over its bottom centre. loadData
 * asks the caller's LoadImageCallBack for one ImageView per ImageInfo, keeps them in a list that
 * the adapter serves from, and builds one dot for each. Page changes call focusDot, which redraws
 * every dot in the focus or unfocus colour. The dot ratio is read only in loadData, while new
 * colours apply from the next focusDot.
 */
package com.example.baoli.yibeis.weight;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture carousel: one page per ImageInfo, and a row of dots at the bottom whose focused dot
 * follows the page.
 */
public class ImageCycleView extends FrameLayout {

    private ViewPager viewPager;
    private LinearLayout indication;
    /**
     * dots[i] belongs to page i; the list is refilled by each loadData.
     */
    private List<View> dots = new ArrayList<>();
    /**
     * Defaults until setIndicationStyle is called: grey dots, a white focused dot, and a dot size
     * of half of 20dp.
     */
    private int unFocusColor = 0xFFCCCCCC;
    private int focusColor = 0xFFFFFFFF;
    private float ratio = 0.5f;
    private OnPageClickListener onPageClickListener;

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indication = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DensityUtil.dip2px(8);
        addView(indication, lp);
        // Added once here, so it keeps working across every adapter that loadData sets.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                focusDot(position);
            }
        });
    }

    /**
     * Dots in two colours; ratio is a dot's size as a share of 20dp.
     */
    public void setIndicationStyle(IndicationStyle style, int unFocusColor, int focusColor, float ratio) {
        this.unFocusColor = unFocusColor;
        this.focusColor = focusColor;
        this.ratio = ratio;
    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    public void loadData(final List<ImageInfo> list, LoadImageCallBack callBack) {
        final List<View> pages = new ArrayList<>();
        // Old dots are removed so repeated loads do not stack dot rows; the adapter is also
        // replaced below.
        indication.removeAllViews();
        dots.clear();
        // Dot size in pixels, e.g. at density 2 and ratio 0.5: 40 times 0.5 gives 20. The margins
        // add half a size on each side, so neighbouring dots sit one size apart.
        int size = (int) (DensityUtil.dip2px(20) * ratio);
        for (final ImageInfo info : list) {
            // Each call must return a distinct ImageView, since each is added to the pager as a
            // page and a view can have only one parent.
            final ImageView page = callBack.loadAndDisplay(info);
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // onPageClickListener is read at click time, so a listener set after loading still
            // gets the clicks.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageClickListener != null) {
                        onPageClickListener.onClick(page, info);
                    }
                }
            });
            pages.add(page);
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            indication.addView(dot, lp);
            dots.add(dot);
        }
        // The pages are the prebuilt views themselves. instantiateItem adds a view and returns it
        // as its key, which is why isViewFromObject compares by identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view here lets it be added again when the pager returns to that
                // position.
                container.removeView((View) object);
            }
        });
        // The pager starts at page 0, so the first dot is focused here; with an empty list
        // focusDot does nothing.
        focusDot(0);
    }

    private void focusDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? focusColor : unFocusColor);
            dots.get(i).setBackgroundDrawable(drawable);
        }
    }

    /**
     * Makes the carousel as high as the screen is wide, so square pictures fill it.
     */
    public void setRelayoutHeight() {
        // Needs layout params already present, so call it only once the view is inflated or
        // attached.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(lp);
    }

    public enum IndicationStyle {
        COLOR
    }

    /**
     * image and value are untyped. How image is shown is up to the LoadImageCallBack, and the
     * whole ImageInfo is handed back on click.
     */
    public static class ImageInfo {
        public Object image;
        public String text;
        public Object value;

        public ImageInfo(Object image, String text, Object value) {
            this.image = image;
            this.text = text;
            this.value = value;
        }
    }

    public interface OnPageClickListener {
        void onClick(View imageView, ImageInfo imageInfo);
    }

    public interface LoadImageCallBack {
        ImageView loadAndDisplay(ImageInfo imageInfo);
    }
}
