/*
 * Shows the signed-in user's name or, when no one is signed in, a login button. Clicks open Login
 * or Setting by posting a NavFragmentEvent. showUser reads the login state from AppUtils at init
 * and again on every SendUserMessageEvent, so the page follows logins and logouts while it is
 * registered.
 */
package com.example.baoli.yibeis.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.event.NavFragmentEvent;
import com.example.baoli.yibeis.event.SendUserMessageEvent;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的：登录后显示用户名，否则显示登录按钮；设置入口
 */
@ContentView(R.layout.fragment_mine)
public class Mine extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tob_mine)
    private TobView tobView;
    @ViewInject(R.id.tv_mine_name)
    private TextView name;
    @ViewInject(R.id.btn_mine_login)
    private Button login;
    @ViewInject(R.id.rl_mine_setting)
    private RelativeLayout setting;

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        tobView.setTitle("我的");
        showUser();
    }

    /**
     * After each call exactly one of name and login is visible.
     */
    private void showUser() {
        if (AppUtils.isLogin()) {
            name.setText(AppUtils.getUsername());
            name.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
        } else {
            name.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        login.setOnClickListener(this);
        setting.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Only login and setting have this listener, so any view that is not login opens Setting.
        // The event carries a new page and no bundle.
        BaseFragment page = v == login ? new Login() : new Setting();
        EventBus.getDefault().post(new NavFragmentEvent(page, null));
    }

    //登录、退出登录后更新
    public void onEventMainThread(SendUserMessageEvent event) {
        showUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
