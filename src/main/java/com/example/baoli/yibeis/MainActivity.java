/*
 * Hosts a stack of BaseFragment pages in R.id.main_layout and keeps mFragments as a list of tags
 * that mirrors the fragment back stack, so the top page can always be found by tag. Pages are
 * pushed by startFragment, called directly or through a NavFragmentEvent on EventBus. They are
 * popped by the back key, by GoBackEvent, or by LoginEvent, which also re-posts its bundle as a
 * SendUserMessageEvent. A fresh start picks the root page from a first-visit flag. At the root,
 * two back presses within EXIT_GAP are needed to finish. ShareSDK and the WeChat API are set up in
 * onCreate, and ShareSDK and EventBus are released in onDestroy.
 */
package com.example.baoli.yibeis;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import cn.sharesdk.framework.ShareSDK;

import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.event.GoBackEvent;
import com.example.baoli.yibeis.event.LoginEvent;
import com.example.baoli.yibeis.event.NavFragmentEvent;
import com.example.baoli.yibeis.event.SendUserMessageEvent;
import com.example.baoli.yibeis.fragment.GuidancePage;
import com.example.baoli.yibeis.fragment.SplashFragment;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.utils.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 承载Fragment的Activity，将Fragment事务处理的方法暴露出来
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends AppCompatActivity {
    /**
     * The same id is given to createWXAPI and to registerApp in regToWx.
     */
    private final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private FragmentManager fm;
    //用来保存添加的Fragment
    private LinkedList<String> mFragments = new LinkedList<>();
    //最近一次点击时间
    public long lastClickTime = 0;
    /**
     * The first page, assigned only on a fresh start and never on recreation.
     */
    private BaseFragment rootFragment;
    private boolean tage = true;
    private String tag;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // When nothing is stored yet, the shop size is seeded with "0" before any page is shown.
        if (AppUtils.getShopSize()==null){
            AppUtils.setShopSize("0");
        }
        ShareSDK.initSDK(this);
        regToWx();
        // Sets the layout named by @ContentView, which supplies the R.id.main_layout container
        // used by every fragment transaction here.
        x.view().inject(this);
        fm = getSupportFragmentManager();
        // Registration comes before the restore check, so a recreated activity also gets events;
        // it is undone in onDestroy.
        EventBus.getDefault().register(this);
        // A recreated activity gets its pages back from fm, so no root page is added again; the
        // tag list is rebuilt from the back stack, whose entries are named by tag.
        if (savedInstanceState != null) {
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                mFragments.add(fm.getBackStackEntryAt(i).getName());
            }
            return;
        }
        // 判断是否是第一次访问
        if (AppUtils.isFirstVisit()) {
            // 第一次访问，去新手引导界面
            rootFragment = new GuidancePage();
            // The tag also names the back stack entry, which the restore branch above reads back
            // into mFragments.
            tag = rootFragment.getMTag();
            AppUtils.setIsFirstVisit();
        } else {
            // 不是第一次访问，去启动页
            rootFragment = new SplashFragment();
            tag = rootFragment.getMTag();
        }
        // The tag list and the back stack each start with exactly one entry, the root page.
        mFragments.add(tag);
        // Putting the root on the back stack makes the entry count 1 while only the root shows,
        // which goBack uses to decide between popping and exiting.
        fm.beginTransaction().add(R.id.main_layout, rootFragment, tag).addToBackStack(tag).commit();
        tage = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        Log.d("ju", "onSaveInstanceState");
        // The value stored here is read back into name by onRestoreInstanceState.
        outState.putString("name", "liming"); //Key:键名 name:保存的值
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        Log.d("ju", "onRestoreInstanceState");
        name = savedInstanceState.getString("name"); //取得name的保存值
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page gets the first chance through onBack, and goBack runs only if it
        // declines. Returning true consumes the key, so the default back handling never runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!backCurrentFragment()) {
                goBack();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 返回
     */
    private void goBack() {
        // Only the root is left. Example: lastClickTime is 0 and a press comes at uptime 10000;
        // since 10000 > 2000, a toast shows and 10000 is stored. A second press at 11500 gives
        // 1500 ≤ 2000, so the activity finishes.
        if (fm.getBackStackEntryCount() == 1) {
            if (SystemClock.uptimeMillis() - lastClickTime > EXIT_GAP) {
                ToastUtils.showToastInUIThread("再按一次，你的真舍得离开嘛？");
                lastClickTime = SystemClock.uptimeMillis();
            } else {
                finish();
            }
        } else {
            // The tag list is shortened together with the back stack so that its last tag keeps
            // naming the visible page.
            if (mFragments.size() > 0) {
                mFragments.pollLast();
            }
            fm.popBackStack();
        }
    }

    /**
     * Returns false when there is no current page or the page does not handle back itself.
     */
    public boolean backCurrentFragment() {
        BaseFragment fragment = (BaseFragment) getCurrentFragment();
        return fragment != null && fragment.onBack();
    }

    /**
     * Event-driven route into startFragment; EventBus delivers onEventMainThread calls on the main
     * thread.
     */
    public void onEventMainThread(NavFragmentEvent event) {
        BaseFragment fragment = event.fragment;
        Bundle bundle = event.bundle;
        startFragment(fragment, bundle);
    }

    public void onEventMainThread(GoBackEvent event) {

        goBack();
    }


    /**
     * Adds the new page over the current one and hides the old page instead of replacing it, so
     * the old page keeps its state. If the current page's finish() returns true, that page is
     * popped first and the page below it is hidden instead. A null fragment throws.
     */
    public void startFragment(BaseFragment fragment, Bundle bundle) {
        if (fragment == null) {
            throw new IllegalArgumentException("fragment is null");
        }
        String tag = fragment.getMTag();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.main_layout, fragment, tag);
        if (bundle != null) {
            // Arguments are set before commit, so the page has them when it is created.
            fragment.setArguments(bundle);
        }
        BaseFragment currFragment = (BaseFragment) getCurrentFragment();
        if (currFragment != null) {
            //销毁的逻辑处理
            if (currFragment.finish()) {
                mFragments.pollLast();
                fm.popBackStack();
                // mFragments was already shortened, so this lookup now finds the page beneath the
                // popped one.
                currFragment = (BaseFragment) getCurrentFragment();
                if (currFragment != null) {
                    ft.hide(currFragment);
                }
            } else {
                ft.hide(currFragment);
            }
        }
        // The tag is appended after any pop, so the list's last entry is the new page and matches
        // the back stack entry named by the same tag.
        mFragments.add(tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    public void onEventMainThread(LoginEvent event) {
        Bundle bundle = event.bundle;
        login(bundle);
    }



    /**
     * Closes the top page and forwards the bundle to listeners as a SendUserMessageEvent. A null
     * bundle does nothing at all.
     */
    public void login(Bundle bundle) {

        // 将用户信息通过事件传回
        if (bundle != null) {
            mFragments.pollLast(); // 删除集合中最后一条数据
            fm.popBackStack(); // 让系统中的Fragment返回栈中的上一个对象
            Log.d("Login","back");
            SendUserMessageEvent sendUserMessageEvent = new SendUserMessageEvent(bundle);
            EventBus.getDefault().post(sendUserMessageEvent);
        }
    }

    public Fragment getCurrentFragment() {
        // Looks the page up by the last tag; yields null when no tag is held.
        return mFragments.size() > 0 ? fm.findFragmentByTag(mFragments.peekLast()) : null;
    }

    @Override
    protected void onDestroy() {
        Log.d("ju", "destory");
        super.onDestroy();
        ShareSDK.stopSDK(this);
        // Pairs with the register call in onCreate, so this activity stops getting events after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Creates the IWXAPI and registers APP_ID with it; called in onCreate before view injection.
     */
    private void regToWx() {
        Log.d("Moudle", "regtowx");
        // 获得IWXAPI这个对象
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
    }

    /**
     * Window in milliseconds for the second back press at the root, measured with
     * SystemClock.uptimeMillis.
     */
    public static final int EXIT_GAP = 2000;
    public static final int LAST_CLICK_GAP = 600;
}
