/*
 * Covers logging in from the user's tab, the silent re-login the app runs with stored credentials,
 * the settings page and logging out, all through the UI against the test server. showTab switches
 * tabs with the same TabHostEvent the app posts. stored reads the login answer the app keeps in
 * preferences under JUJU, and silentLogin compares it before and after to know that a re-login has
 * finished.
 */
package com.example.baoli.yibeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.baoli.yibeis.event.TabHostEvent;
import com.example.baoli.yibeis.fragment.Login;
import com.example.baoli.yibeis.fragment.MainFragment;
import com.example.baoli.yibeis.fragment.Setting;
import com.example.baoli.yibeis.fragment.WebView1;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.utils.utils.Des3Utils;
import com.example.baoli.yibeis.utils.utils.LoginUtils;
import com.example.baoli.yibeis.utils.utils.PreferencesUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login, the silent re-login, the user's tab and the settings.
 */
public class LoginSettingTest extends ShopTestBase {

    private void showTab(int tab) {
        Bundle bundle = new Bundle();
        bundle.putInt("TAB", tab);
        EventBus.getDefault().post(new TabHostEvent(bundle));
        idle();
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private static String stored() {
        return PreferencesUtils.getInstance().getString(AppUtils.getContext(), "JUJU");
    }

    @Test
    public void loginChecksTheFieldsAndThePasswordThenStoresTheUser() throws Exception {
        launchMain();
        showTab(1);
        click(R.id.btn_mine_login);
        assertTrue(top() instanceof Login);
        click(R.id.btn_login);
        // Empty fields are checked in order, mobile and then password, before any request is sent.
        assertEquals("请输入手机号", toast());
        type(R.id.et_login_mobile, "13800000001");
        click(R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(R.id.et_login_password, "wrong");
        click(R.id.btn_login);
        // The server refuses a wrong password, the page stays on Login and no login is stored.
        waitFor(() -> "密码错误".equals(toast()));
        assertTrue(top() instanceof Login);
        assertFalse(AppUtils.isLogin());

        type(R.id.et_login_password, "123456");
        click(R.id.btn_login);
        waitFor(() -> top() instanceof MainFragment);
        assertTrue(AppUtils.isLogin());
        assertEquals("1", AppUtils.getLogintype());
        // A good login stores type 1, the password kept Des3-encoded and user id 1. The user's tab
        // then shows the mobile as the name and hides the login button.
        assertEquals("123456", Des3Utils.decode(AppUtils.getPassword()));
        assertEquals(1, AppUtils.getUserId());
        assertEquals("13800000001", text(R.id.tv_mine_name));
        assertEquals(View.GONE, view(R.id.btn_mine_login).getVisibility());
    }

    /** Re-logs in silently and waits for the new answer to be stored. */
    private void silentLogin(String type) throws Exception {
        // The stored answer is read first so the wait ends only when a new answer replaces it.
        final String before = stored();
        AppUtils.setLogintype(type);
        LoginUtils.Login();
        waitFor(() -> !stored().equals(before));
        // The new answer must be a success, and the type set before the call must still be stored
        // after it.
        assertTrue(stored().contains("\"status\":0"));
        assertEquals(type, AppUtils.getLogintype());
    }

    @Test
    public void silentLoginUsesTheStoredTypeAndRefreshesTheCartSize() throws Exception {
        launchMain();
        login();
        // an empty cart shown before leaves the stored login as it is
        showTab(2);
        waitFor(() -> "你的购物车空空如也，赶快行动吧~".equals(text(R.id.tv_prompt)));
        assertEquals("1", AppUtils.getLogintype());

        silentLogin("1");
        // Each login type, 1 to 3, re-logs in successfully.
        silentLogin("2");
        silentLogin("3");
        AppUtils.setShopSize("5");
        silentLogin("1");
        // A re-login resets the stored cart size from the server's answer; this user's cart is
        // empty, so 5 becomes 0.
        assertEquals("0", AppUtils.getShopSize());
    }

    @Test
    public void settingShowsTheVersionOpensThePagesAndLogsOut() throws Exception {
        launchMain();
        showTab(1);
        click(R.id.rl_mine_setting);
        assertTrue(top() instanceof Setting);
        assertEquals("v1.0", text(R.id.tv_version_name));
        // When logged out, the exit button stays INVISIBLE.
        assertEquals(View.INVISIBLE, view(R.id.btn_set_exit).getVisibility());

        click(R.id.cus_set_active3);
        assertTrue(top() instanceof WebView1);
        assertEquals("帮助中心", text(R.id.tv_tob_title));
        assertEquals("http://www.shop.example/help.html", shadowOf(this.<WebView>view(R.id.wv_webview1)).getLastLoadedUrl());
        // Each row opens WebView1 with its title and page, and both the title bar's back and the
        // system back return.
        click(R.id.iv_tob_back);
        click(R.id.cus_set_active1);
        assertEquals("用户协议", text(R.id.tv_tob_title));
        pressBack();
        click(R.id.cus_set_active2);
        assertEquals("http://www.shop.example/about.html", shadowOf(this.<WebView>view(R.id.wv_webview1)).getLastLoadedUrl());
        pressBack();

        click(R.id.cus_swi_btn);
        // Each switch toasts its new state: the first switch turns the ring on, and the second,
        // clicked twice, ends off.
        assertEquals("打开了铃声", toast());
        click(R.id.cus_swi_btn1);
        click(R.id.cus_swi_btn1);
        assertEquals("关闭了铃声", toast());

        pressBack();
        showTab(2);
        login();
        final View cart = view(R.id.tv_prompt);
        // Waiting for the cart's empty text shows the cart view has loaded for this login, so the
        // logout below has something to reset.
        waitFor(() -> "你的购物车空空如也，赶快行动吧~".equals(text(R.id.tv_prompt)));
        showTab(1);
        click(R.id.rl_mine_setting);
        assertEquals(View.VISIBLE, view(R.id.btn_set_exit).getVisibility());
        click(R.id.btn_set_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AppUtils.isLogin());
        assertTrue(top() instanceof MainFragment);
        assertEquals(View.VISIBLE, view(R.id.btn_mine_login).getVisibility());
        // Confirming the dialog logs out and returns to the main page. The cart view kept from
        // before shows the logged-out prompt again.
        assertEquals("你还没登录，赶快行动吧~", ((TextView) cart).getText().toString());
    }

    @Test
    public void des3RoundTripsAndHidesThePassword() throws Exception {
        String encoded = Des3Utils.encode("密码 abc123");
        assertNotEquals("密码 abc123", encoded);
        assertFalse(encoded.contains("abc123"));
        // The round trip must give back the exact text, Chinese and space included, while the
        // encoded form hides the plain part.
        assertEquals("密码 abc123", Des3Utils.decode(encoded));
    }
}
