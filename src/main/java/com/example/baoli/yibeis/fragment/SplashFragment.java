/*
 * Shows the splash layout, then after DELAY milliseconds posts a NavFragmentEvent carrying a new
 * MainFragment.
 */
package com.example.baoli.yibeis.fragment;

import android.os.Handler;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.event.NavFragmentEvent;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;

/**
 * 启动页：显示 DELAY 毫秒后进入主页
 */
@ContentView(R.layout.fragment_splash)
public class SplashFragment extends BaseFragment {

    public static final int DELAY = 2000;

    private Handler handler = new Handler();
    private Runnable toMain = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new NavFragmentEvent(new MainFragment(), null));
        }
    };

    @Override
    protected void init() {
        // The handler was made when the fragment was constructed, so the post runs on that
        // thread's looper. onDestroy removes it, so a splash that is left early does not navigate
        // later.
        handler.postDelayed(toMain, DELAY);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public boolean finish() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(toMain);
    }
}
