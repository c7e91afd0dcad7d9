/*
 * Drives the cart tab, checkout and payment through the real UI against the test server, so every
 * count and total asserted comes from goods the helpers put in the cart first. Most tests start
 * from cartWithTwoItems, which logs in, adds goods 101 x2 and 102 x1 on the server and shows tab
 * 2. They then click rows and buttons and wait for the server's answer before reading totals.
 * During checkout the test object itself is registered on the EventBus and collects pay events
 * into a shared list in arrival order. The After hook resets the PayTask answer so a paid answer
 * never reaches the next test.
 */
package com.example.baoli.yibeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.baoli.yibeis.bean.EditResult;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.event.PayResultEvent;
import com.example.baoli.yibeis.event.PaySuccess;
import com.example.baoli.yibeis.event.TabHostEvent;
import com.example.baoli.yibeis.event.UpdateCar;
import com.example.baoli.yibeis.fragment.AffirmOrder;
import com.example.baoli.yibeis.fragment.Login;
import com.example.baoli.yibeis.fragment.MainFragment;
import com.example.baoli.yibeis.pay.PayResult;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.utils.utils.GsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The cart, the order and its payment.
 */
public class CartOrderTest extends ShopTestBase {

    /** Puts goods in the logged-in user's cart on the server, as the goods page does. */
    private void addToCart(int goodsId, int num) throws Throwable {
        RequestParams params = new RequestParams(PathContent.addCartItem());
        // The parameter is a JSON array with one entry: the goods id, the fixed spec value these
        // goods use and the count.
        params.addBodyParameter("parameter", "[{\"goodsId\":" + goodsId + ",\"specValue\":[\"标准装\"],\"num\":" + num + "}]");
        String answer = x.http().postSync(params, String.class);
        // Status 0 is the server's success. Failing here keeps a refused add from showing up later
        // as a wrong row count or total.
        assertEquals(0, GsonUtils.toBean(answer, EditResult.class).getStatus());
    }

    private void showCart() {
        Bundle bundle = new Bundle();
        bundle.putInt("TAB", 2);
        // Switches tabs the way the app does, with a TabHostEvent carrying TAB=2, then idles so
        // the switch has run before the caller reads any view.
        EventBus.getDefault().post(new TabHostEvent(bundle));
        idle();
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private View row(int position) {
        ListView list = view(R.id.lv_shopcar_listview);
        // Builds a fresh row view from the adapter instead of reading a laid-out child of the
        // list, so a row can be reached even when the list has drawn none; the tests click buttons
        // in such rows and expect totals to change.
        return list.getAdapter().getView(position, null, list);
    }

    @After
    public void unpaid() {
        // Runs after every test, so the paid answer set during checkout never carries over to the
        // next test.
        PayTask.answerPaid(false);
    }

    @Test
    public void loggedOutTheCartOpensLogin() throws Throwable {
        launchMain();
        showCart();
        // When logged out, the cart shows a login prompt, and its button leads to Login instead of
        // the goods.
        assertEquals("你还没登录，赶快行动吧~", text(R.id.tv_prompt));
        assertEquals("去登录", text(R.id.tv_go_shopping));
        click(R.id.tv_go_shopping);
        assertTrue(top() instanceof Login);
        loginHere();
        // the cart reloads after the login
        waitFor(() -> "你的购物车空空如也，赶快行动吧~".equals(text(R.id.tv_prompt)));
        assertEquals("去购物", text(R.id.tv_go_shopping));
        click(R.id.tv_go_shopping);
        // With the cart now empty, the same button goes back to the category tab, whose list
        // becomes visible.
        assertTrue(view(R.id.lv_classily).isShown());
    }

    /** Logs in with goods 101 x2 (50 each) and 102 x1 (55) in the cart, and shows the cart. */
    private ListView cartWithTwoItems() throws Throwable {
        launchMain();
        login();
        addToCart(101, 2);
        addToCart(102, 1);
        showCart();
        final ListView list = view(R.id.lv_shopcar_listview);
        // The adapter is set only once the cart answer arrives, so callers always get a list whose
        // rows can be counted.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void cartSumsCheckedItemsAndChangesCountsOnTheServer() throws Throwable {
        ListView list = cartWithTwoItems();
        assertEquals(2, list.getAdapter().getCount());
        // 2 x 50 + 1 x 55 = 155, because every row starts checked.
        assertEquals("155", text(R.id.tv_item_cartotalprice));
        assertTrue(((CheckBox) row(1).findViewById(R.id.cb_item_car)).isChecked());

        // Unchecking row 1 (the 55 goods) leaves 100 and clears select-all; clicking select-all
        // then checks both rows again.
        row(1).findViewById(R.id.cb_item_car).performClick();
        idle();
        assertEquals("100", text(R.id.tv_item_cartotalprice));
        assertFalse(this.<CheckBox>view(R.id.cb_car_allcheck).isChecked());
        click(R.id.cb_car_allcheck);
        assertEquals("155", text(R.id.tv_item_cartotalprice));

        row(0).findViewById(R.id.iv_item_car_add).performClick();
        // One add on row 0 makes it 3 x 50 = 150, so the total becomes 205 once the server
        // confirms; the reduce brings it back to 155.
        waitFor(() -> "205".equals(text(R.id.tv_item_cartotalprice)));
        row(0).findViewById(R.id.iv_item_car_reduce).performClick();
        waitFor(() -> "155".equals(text(R.id.tv_item_cartotalprice)));
        // never below 1
        row(1).findViewById(R.id.iv_item_car_reduce).performClick();
        idle();
        assertEquals("1", ((TextView) row(1).findViewById(R.id.tv_item_car_num)).getText().toString());

        EventBus.getDefault().post(new UpdateCar());
        // After the add and the reduce, a reload from the server shows row 0 at 2 again, so both
        // changes reached the server and not only the local count.
        waitFor(() -> "2".equals(((TextView) row(0).findViewById(R.id.tv_item_car_num)).getText().toString()));
    }

    @Test
    public void editModeDeletesTheCheckedItemsOnTheServer() throws Throwable {
        final ListView list = cartWithTwoItems();
        // Goods 103 costs 60, which the totals below rely on: 215 - 155 = 60.
        addToCart(103, 1);
        EventBus.getDefault().post(new UpdateCar());
        waitFor(() -> list.getAdapter().getCount() == 3);
        // a mode switch checks every row again, and the total is that of all rows
        row(1).findViewById(R.id.cb_item_car).performClick();
        idle();
        // 215 minus row 1's 55 gives 160.
        assertEquals("160", text(R.id.tv_item_cartotalprice));
        click(R.id.tv_car_right);
        click(R.id.tv_car_right);
        // Two clicks go into edit mode and back out of it, and all three rows are checked again: 2
        // x 50 + 55 + 60 = 215.
        assertEquals("215", text(R.id.tv_item_cartotalprice));

        click(R.id.tv_car_right);
        // In edit mode the bottom button deletes instead of ordering. With all rows checked by the
        // switch, unchecking row 1 leaves rows 0 and 2 to delete.
        assertEquals("删除", text(R.id.tv_car_certain));
        row(1).findViewById(R.id.cb_item_car).performClick();
        click(R.id.tv_car_certain);
        // The button reading 确认订单 again marks the end of both the delete and edit mode. The kept
        // row's 55 is then the whole total, and the stored cart size is 1.
        waitFor(() -> "确认订单".equals(text(R.id.tv_car_certain)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("55", text(R.id.tv_item_cartotalprice));
        assertEquals("1", AppUtils.getShopSize());
        // A reload confirms that the server deleted the same two rows that left the list.
        EventBus.getDefault().post(new UpdateCar());
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("有机米粉", ((TextView) row(0).findViewById(R.id.tv_item_car_name)).getText().toString());
    }

    @Test
    public void aCartThatFailsToLoadOrToDeleteSaysSoAndShowsTheServersCart() throws Throwable {
        final ListView list = cartWithTwoItems();
        serverDown(true);
        EventBus.getDefault().post(new UpdateCar());
        // With the server down, a reload ends in the failure toast, and its loading popup is taken
        // away.
        waitFor(() -> "购物车加载失败".equals(toast()));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        serverDown(false);
        click(R.id.tv_car_right);
        row(1).findViewById(R.id.cb_item_car).performClick();
        serverDown(true);
        view(R.id.tv_car_certain).performClick();
        // The checked row leaves the list at once, before the server answers.
        assertEquals(1, list.getAdapter().getCount());
        serverDown(false);
        // The server is back before the wait, so after the delete fails the list reloads both rows
        // from the server.
        waitFor(() -> "删除失败".equals(toast()) && list.getAdapter().getCount() == 2);
    }

    /**
     * Filled by the two onEvent methods in delivery order. Only the checkout test registers this
     * object, so the other tests leave the list empty.
     */
    private final List<Object> events = new ArrayList<>();

    public void onEvent(PayResultEvent event) {
        // Only the PAYRESULT int is kept, so the assertions compare against plain numbers.
        events.add(event.bundle.getInt("PAYRESULT"));
    }

    public void onEvent(PaySuccess event) {
        events.add(event);
    }

    @Test
    public void checkoutSendsTheCheckedItemsAndPays() throws Throwable {
        cartWithTwoItems();
        // All rows start checked, so select-all here unchecks them all and the order is refused
        // with a toast.
        click(R.id.cb_car_allcheck);
        click(R.id.tv_car_certain);
        assertEquals("你还没有选择商品", toast());
        row(0).findViewById(R.id.cb_item_car).performClick();
        click(R.id.tv_car_certain);
        assertTrue(top() instanceof AffirmOrder);
        assertEquals(1, this.<ListView>view(R.id.lv_affirm_order).getAdapter().getCount());
        // With only row 0 checked, the order has one line: 2 x 50 = 100.
        assertEquals("100", text(R.id.tv_affirm_total));

        EventBus.getDefault().register(this);
        click(R.id.tv_affirm_submit);
        // With PayTask answering unpaid, submitting shows the failure toast, posts PAYRESULT 2 and
        // stays on the order page.
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals(2, events.get(0));
        assertTrue(top() instanceof AffirmOrder);

        PayTask.answerPaid(true);
        click(R.id.tv_affirm_submit);
        // When paid, the app goes back to the main page, and the events arrive as PaySuccess and
        // then PAYRESULT 1. They sit at indexes 1 and 2 because the failed attempt filled index 0.
        waitFor(() -> "支付成功".equals(toast()));
        assertTrue(top() instanceof MainFragment);
        assertTrue(events.get(1) instanceof PaySuccess);
        assertEquals(1, events.get(2));
    }

    @Test
    public void payResultReadsAlipaysAnswer() {
        PayResult result = new PayResult("resultStatus={9000};result={out_trade_no=\"YB1\"&success=\"true\"};memo={}");
        // Each key's value is taken from between its braces, and the result keeps its inner
        // quotes.
        assertEquals("9000", result.getResultStatus());
        assertEquals("out_trade_no=\"YB1\"&success=\"true\"", result.getResult());
        PayResult cancel = new PayResult("memo={取消};resultStatus={6001}");
        // Key order does not matter, and when there is no result key, getResult is null.
        assertEquals("6001", cancel.getResultStatus());
        assertNull(cancel.getResult());
    }
}
