/*
 * Builds the settings screen: the title bar's back button, the app version label, three rows that
 * each open a WebView1 page, two switches and a logout button. This class navigates nowhere
 * itself; each action is posted on the default greenrobot EventBus, as a GoBackEvent,
 * NavFragmentEvent or similar, for a subscriber elsewhere to act on. Logging out goes through a
 * confirmation dialog that clears the login flag and the stored user data before announcing the
 * change.
 */
package com.example.baoli.yibeis.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.event.GoBackEvent;
import com.example.baoli.yibeis.event.InShowPoint;
import com.example.baoli.yibeis.event.NavFragmentEvent;
import com.example.baoli.yibeis.event.SendUserMessageEvent;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.utils.utils.UserDataUtils;
import com.example.baoli.yibeis.utils.utils.VersionUtils;
import com.example.baoli.yibeis.view.SwitchButton;
import com.example.baoli.yibeis.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_setting)//解析成View
public class Setting extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener
{

    //--------返回键定义的view--------

    @ViewInject(R.id.tob_setting)
    private TobView tobView;

    @ViewInject(R.id.btn_set_exit)
    private Button btnExit;

    @ViewInject(R.id.cus_set_active1)
    private RelativeLayout avtiveView01;

    @ViewInject(R.id.cus_set_active2)
    private RelativeLayout avtiveView02;

    @ViewInject(R.id.cus_set_active3)
    private RelativeLayout avtiveView03;

    @ViewInject(R.id.cus_swi_btn)
    private SwitchButton switchButton1;

    @ViewInject(R.id.cus_swi_btn1)
    private SwitchButton switchButton2;

    @ViewInject(R.id.tv_version_name)
    private TextView versiomName;

    @Override
    protected void init()
    {
        // The exit button is only offered to a logged-in user; INVISIBLE rather than GONE keeps
        // its space in the layout.
        if(AppUtils.isLogin()) {
            btnExit.setVisibility(View.VISIBLE);
        }else{
            btnExit.setVisibility(View.INVISIBLE);
        }
        tobView.setTitle("设置");
        tobView.getBackView().setImageResource(R.mipmap.back_left);
        // The label is the local version name with a leading v, so a version name of 1.3 shows as
        // v1.3.
        versiomName.setText("v" +  VersionUtils.getLocalVersionName(getContext()));
    }

    @Override
    protected void initListener()
    {
        tobView.setClickCallback(new TobView.ClickCallback()
        {
            @Override
            public void onBackClick()
            {
                // Posts a GoBackEvent rather than popping the fragment itself; the subscriber that
                // hosts the fragments does the going back.
                EventBus.getDefault().post(new GoBackEvent());
            }

            @Override
            public void onRightClick()
            {
            }
        });

        avtiveView03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // TITLE and URL are the bundle keys handed to the new WebView1, and the
                // NavFragmentEvent carries both the fragment and its arguments so a subscriber can
                // show it. The other two rows do the same with their own title and page.
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "帮助中心");
                bundle.putString("URL", "http://www.shop.example/help.html");
                WebView1 webView = new WebView1();
                NavFragmentEvent event = new NavFragmentEvent(webView,bundle);
                EventBus.getDefault().post(event);
            }
        });
        avtiveView01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "用户协议");
                bundle.putString("URL", "http://www.shop.example/duty.html");
                WebView1 webView = new WebView1();
                NavFragmentEvent event = new NavFragmentEvent(webView,bundle);
                EventBus.getDefault().post(event);
            }
        });
        avtiveView02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "关于我们");
                bundle.putString("URL", "http://www.shop.example/about.html");
                WebView1 webView = new WebView1();
                NavFragmentEvent event = new NavFragmentEvent(webView,bundle);
                EventBus.getDefault().post(event);
            }
        });
        // Both switches share this fragment as their listener, so onCheckedChanged tells them
        // apart by view id.
        switchButton1.setOnCheckedChangeListener(this);
        switchButton2.setOnCheckedChangeListener(this);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });
    }

    @Override
    protected void initData()
    {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Each switch only gives toast feedback for its new state; this method stores no value.
        switch (buttonView.getId())
        {
            case R.id.cus_swi_btn:
                if (isChecked)
                    Toast.makeText(getContext(), "打开了铃声", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getContext(), "关闭了铃声", Toast.LENGTH_SHORT).show();
                break;
            case R.id.cus_swi_btn1:
                if (isChecked)
                    Toast.makeText(getContext(), "打开了铃声", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getContext(), "关闭了铃声", Toast.LENGTH_SHORT).show();
                break;
        }
    }
    /**
     * Shows a confirm/cancel dialog; cancel only dismisses it, and only confirm logs out.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Login state and the stored user JSON are cleared before any event is posted, so
                // subscribers that reload on these events, such as ShopCar re-running its init on
                // SendUserMessageEvent, already see a logged-out user.
                AppUtils.setIsLogin(false);
                UserDataUtils.clearJson();
                Bundle bundle = new Bundle();
                EventBus.getDefault().post(new GoBackEvent());
                // The SendUserMessageEvent carries an empty bundle; its arrival alone is the
                // signal.
                SendUserMessageEvent sendUser = new SendUserMessageEvent(bundle);
                EventBus.getDefault().post(sendUser);
                Bundle bundle1= new Bundle();
                // This is the same InShowPoint with TAG 2 that ShopCar posts when its cart is
                // empty.
                bundle1.putInt("TAG",2);
                EventBus.getDefault().post(new InShowPoint(bundle1));
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
