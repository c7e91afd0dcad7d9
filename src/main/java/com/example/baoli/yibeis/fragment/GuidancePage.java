/*
 * Shows the guide pictures in a ViewPager, and the enter button moves on to the main page. Each
 * pager page is a new full-size ImageView made on demand and removed when the pager drops it; the
 * view itself serves as the pager's key object. finish answers true, so the guide leaves the back
 * stack once the main page opens.
 */
package com.example.baoli.yibeis.fragment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.event.NavFragmentEvent;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 新手引导：第一次访问时的引导图片，按钮进入主页
 */
@ContentView(R.layout.fragment_guidance)
public class GuidancePage extends BaseFragment {

    private static final int[] PICTURES = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};

    @ViewInject(R.id.vp_guidance)
    private ViewPager viewPager;
    @ViewInject(R.id.btn_guidance_enter)
    private Button enter;

    @Override
    protected void init() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PICTURES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself, so identity is the whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                // FIT_XY stretches each picture to fill the page, whatever its proportions.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(PICTURES[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void initListener() {
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main page opens with no arguments.
                EventBus.getDefault().post(new NavFragmentEvent(new MainFragment(), null));
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public boolean finish() {
        return true;
    }
}
