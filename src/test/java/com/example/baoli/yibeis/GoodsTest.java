/*
 * Exercises the goods side of the shop through the UI: a category's paged goods in grid and list
 * form, the goods detail with its carousel, HTML and fading header, its reviews, and the quantity
 * popup behind add to cart and buy now. openCategory opens the first category from tab 0 and waits
 * for the grid's first page. openGoods builds on it to open a detail by grid position. The popup
 * helpers read the newest popup window the application shadow recorded, so they must run right
 * after the click that opened it. Failures come from taking the server down and back, and are seen
 * through toasts, log lines and the loading popup's visibility.
 */
package com.example.baoli.yibeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.baoli.yibeis.bean.GoogsList;
import com.example.baoli.yibeis.fragment.AffirmOrder;
import com.example.baoli.yibeis.fragment.ClassilyDetail;
import com.example.baoli.yibeis.fragment.CommodDetailWeb;
import com.example.baoli.yibeis.fragment.CommodityDetail;
import com.example.baoli.yibeis.fragment.EvaluateDeatail;
import com.example.baoli.yibeis.fragment.Login;
import com.example.baoli.yibeis.fragment.MainFragment;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.utils.utils.TimeUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The category goods list, the goods detail and its reviews, add to cart, buy now.
 */
public class GoodsTest extends ShopTestBase {

    /** Opens the first category from the main page's tab 0. */
    private ClassilyDetail openCategory() throws Exception {
        launchMain();
        final ListView categories = view(R.id.lv_classily);
        waitFor(() -> categories.getAdapter() != null);
        // The grid is the view a category shows first, so the wait is for the grid's first page to
        // fill.
        categories.performItemClick(null, 0, 0);
        idle();
        final GridView grid = this.<PullToRefreshGridView>view(R.id.gv_classsily_detail).getRefreshableView();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The category page is the fragment on top after the item click.
        return (ClassilyDetail) top();
    }

    @Test
    public void categoryListsItsGoodsPageByPage() throws Exception {
        openCategory();
        assertEquals("奶粉辅食", this.<TextView>view(R.id.tv_tob_title).getText().toString());
        PullToRefreshGridView grid = view(R.id.gv_classsily_detail);
        final GridView gridView = grid.getRefreshableView();
        // A first page holds 16 goods.
        assertEquals(16, gridView.getAdapter().getCount());
        // a page that fails comes with the next pull
        serverDown(true);
        pull(grid, true);
        // The failed pull leaves the count at 16, so it is seen only through the category page's
        // log line ending in onError.
        waitFor(() -> ShadowLog.getLogsForTag("ClassilyDetail").stream().anyMatch(log -> log.msg.endsWith("onError")));
        serverDown(false);
        pull(grid, true);
        // The next pull loads the page that failed: 4 more goods, 20 in all.
        waitFor(() -> gridView.getAdapter().getCount() == 20);
        pull(grid, true);
        // A pull past the last page toasts instead of adding rows.
        waitFor(() -> "没有更多的数据了".equals(toast()));
        pull(grid, false);
        // Pulling with false starts again from the first page, back to 16.
        waitFor(() -> gridView.getAdapter().getCount() == 16);
        // a switch that fails takes its loading popup away, and its page comes with the next pull
        serverDown(true);
        view(R.id.iv_tob_right).performClick();
        // The loading popup is the newest popup window right after the click, so it is taken
        // before the wait and checked until it closes.
        final PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> !loading.isShowing());
        serverDown(false);
        pull(view(R.id.lv_classily_detail), true);
        // The pull brings back the first page that failed to load, and the grid shows its 16 goods
        // again.
        waitFor(() -> gridView.getAdapter().getCount() == 16);

        View item = gridView.getAdapter().getView(3, null, gridView);
        assertEquals("磨牙饼干", ((TextView) item.findViewById(R.id.tv_item_grtitle)).getText().toString());
        // The current price is shown as the server gives it, and the original price with two
        // decimals.
        assertEquals("65", ((TextView) item.findViewById(R.id.tv_item_listpricegr)).getText().toString());
        assertEquals("81.00", ((TextView) item.findViewById(R.id.tv_detail_oprice2)).getText().toString());
        assertEquals("总销量133", ((TextView) item.findViewById(R.id.tv_item_salesgr)).getText().toString());
    }

    @Test
    public void aFirstLoadThatFailsLeavesTheSwitchToLoadAgain() throws Exception {
        launchMain();
        final ListView categories = view(R.id.lv_classily);
        waitFor(() -> categories.getAdapter() != null);
        serverDown(true);
        // The category is clicked while the server is down, so the first page never arrives, and
        // only the loading popup closing shows the failure.
        categories.performItemClick(null, 0, 0);
        idle();
        final PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> !loading.isShowing());
        serverDown(false);
        view(R.id.iv_tob_right).performClick();
        final ListView listView = this.<PullToRefreshListView>view(R.id.lv_classily_detail).getRefreshableView();
        // The switch loads again. The list shows more than 16 rows because its header counts as a
        // row.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 16);
    }

    @Test
    public void rightButtonTogglesListAndGridAndListItemsCountTheHeader() throws Exception {
        openCategory();
        PullToRefreshGridView grid = view(R.id.gv_classsily_detail);
        PullToRefreshListView list = view(R.id.lv_classily_detail);
        view(R.id.iv_tob_right).performClick();
        final ListView listView = list.getRefreshableView();
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 16);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        // Because of that header, row 1 is already a goods row with its title view.
        assertTrue(listView.getAdapter().getView(1, null, listView).findViewById(R.id.tv_item_ptlisttitle) != null);

        // position 1 of the list is its first goods
        listView.performItemClick(null, 1, 0);
        idle();
        assertEquals("婴儿配方奶粉", this.<TextView>view(R.id.tv_goods_name).getText().toString());
        pressBack();

        // A second click switches back to the grid, hides the list and reloads its 16 goods.
        view(R.id.iv_tob_right).performClick();
        final GridView gridView = grid.getRefreshableView();
        waitFor(() -> grid.getVisibility() == View.VISIBLE && gridView.getAdapter().getCount() == 16);
        assertEquals(View.GONE, list.getVisibility());
        gridView.performItemClick(null, 1, 0);
        idle();
        // The grid has no header, so its position 1 is the second goods, while position 1 of the
        // list was the first.
        assertEquals("有机米粉", this.<TextView>view(R.id.tv_goods_name).getText().toString());
        // "67.10" is cut, not rounded
        assertEquals("67.00", this.<TextView>view(R.id.tv_explore_detail_oprice).getText().toString());
    }

    /** Opens the goods at this grid position of the first category. */
    private CommodityDetail openGoods(int position) throws Exception {
        openCategory();
        this.<PullToRefreshGridView>view(R.id.gv_classsily_detail).getRefreshableView().performItemClick(null, position, 0);
        idle();
        return (CommodityDetail) top();
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    @Test
    public void goodsDetailShowsTheGoodsAndItsHtmlAndFadesTheHeaderIn() throws Exception {
        openGoods(3);
        assertEquals("磨牙饼干", text(R.id.tv_goods_name));
        assertEquals("65", text(R.id.tv_orderprice));
        assertEquals("81.00", text(R.id.tv_explore_detail_oprice));
        assertEquals("133", text(R.id.tv_sales_vulum));
        // Goods 3 has no reviews, so the count reads (0).
        assertEquals("(0)", text(R.id.tv_evalunte));
        // 4 pictures: the carousel starts at picture 1
        ViewPager pager = (ViewPager) this.<ViewGroup>view(R.id.icv_com_detail).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        Fragment web = top().getChildFragmentManager().findFragmentById(R.id.fl_explore_detail);
        assertTrue(web instanceof CommodDetailWeb);
        // The goods HTML goes into a child WebView fragment held in the detail's
        // fl_explore_detail, and is loaded as data with a base URL.
        assertTrue(shadowOf((WebView) web.getView()).getLastLoadDataWithBaseURL().data.contains("<h3>磨牙饼干</h3>"));

        View header = view(R.id.rl_comm_tou);
        assertEquals(0f, header.getAlpha(), 0f);
        ScrollView scroll = view(R.id.sv_comm);
        // The content gets a large height, and the looper runs 100 ms so the scroll view can lay
        // out and really scroll.
        scroll.getChildAt(0).setMinimumHeight(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scroll.scrollTo(0, 1100);
        // At 1100 the header is fully opaque; back at 100 it is transparent again.
        assertEquals(1f, header.getAlpha(), 0f);
        scroll.scrollTo(0, 100);
        assertEquals(0f, header.getAlpha(), 0f);

        click(R.id.ll_evlute);
        final View noData = view(R.id.ll_no_date);
        // The reviews page of goods without reviews shows its no-data view.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        pressBack();
        assertTrue(top() instanceof ClassilyDetail);
        // the detail's own pages leave with it
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_explore_detail));
    }

    @Test
    public void reviewsShowTheNewestTenAndTheFooterOpensThemAll() throws Exception {
        openGoods(0);
        assertEquals("(12)", text(R.id.tv_evalunte));
        click(R.id.ll_evlute);
        final ListView reviews = view(R.id.lv_evalute);
        waitFor(() -> reviews.getAdapter() != null);
        ListAdapter adapter = ((HeaderViewListAdapter) reviews.getAdapter()).getWrappedAdapter();
        // Goods 0 has 12 reviews, but the detail shows only 10. The list's adapter is wrapped
        // because the list carries a header or footer.
        assertEquals(10, adapter.getCount());
        // newest first: 77 days after the first review, with 3 pictures; the sixth has none
        View first = adapter.getView(0, null, reviews);
        // The expected time is formatted with the same TimeUtils, so only the millisecond value is
        // checked, not the text format.
        assertEquals(TimeUtils.forMatTime(1460000000000L + 77 * 86400000L),
                ((TextView) first.findViewById(R.id.tv_evalute_time)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_item_evalute3).getVisibility());
        View one = adapter.getView(1, null, reviews);
        // Row 1 keeps a picture slot INVISIBLE, holding its place, while row 5 hides its whole
        // picture block with GONE.
        assertEquals(View.INVISIBLE, one.findViewById(R.id.iv_item_evalutell02).getVisibility());
        assertEquals(View.GONE, adapter.getView(5, null, reviews).findViewById(R.id.rl_evalte_pic).getVisibility());

        click(R.id.tv_todetail);
        assertTrue(top() instanceof EvaluateDeatail);
        final PullToRefreshListView all = view(R.id.lv_evaluate_detail);
        final ListAdapter allAdapter = ((HeaderViewListAdapter) all.getRefreshableView().getAdapter()).getWrappedAdapter();
        waitFor(() -> allAdapter.getCount() == 10);
        pull(all, true);
        // The full list loads 10 reviews, and then the last 2 on the first pull.
        waitFor(() -> allAdapter.getCount() == 12);
        pull(all, true);
        waitFor(() -> "没有更多的数据了".equals(toast()));
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void confirmPopup(int button) {
        click(button);
        View popup = popup();
        // Confirms with whatever count the popup shows at that moment.
        popup.findViewById(R.id.tv_select_sure).performClick();
        idle();
    }

    @Test
    public void popupCountsFromOneToNinetyNine() throws Exception {
        openGoods(0);
        click(R.id.tv_add_car);
        View popup = popup();
        TextView number = popup.findViewById(R.id.tv_select_number);
        // The count starts at 1, and reduce cannot take it lower.
        popup.findViewById(R.id.iv_select_reduce).performClick();
        assertEquals("1", number.getText().toString());
        for (int i = 0; i < 120; i++) {
            popup.findViewById(R.id.iv_select_add).performClick();
        }
        // 120 adds stop at 99.
        assertEquals("99", number.getText().toString());
    }

    @Test
    public void addToCartLoggedOutOpensLogin() throws Exception {
        openGoods(0);
        confirmPopup(R.id.tv_add_car);
        // When logged out, confirming add to cart toasts and then opens Login.
        assertEquals("你还没有登录", toast());
        assertTrue(top() instanceof Login);
    }

    @Test
    public void addToCartLoggedInAddsOnTheServerAndShowsTheBadge() throws Exception {
        openCategory();
        login();
        this.<PullToRefreshGridView>view(R.id.gv_classsily_detail).getRefreshableView().performItemClick(null, 0, 0);
        idle();
        confirmPopup(R.id.tv_add_car);
        waitFor(() -> "加入购物车成功".equals(toast()));
        // After the add, the stored cart size is 1.
        assertEquals("1", AppUtils.getShopSize());
        // The badge is the second child of the cart button's parent, and it shows that size.
        TextView badge = (TextView) ((ViewGroup) view(R.id.tv_shop_car).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        confirmPopup(R.id.tv_add_car);
        // The server refuses the same goods a second time.
        waitFor(() -> "购物车已有该物品".equals(toast()));

        // the cart button goes back two pages and shows the cart tab with the goods, 2 of them
        click(R.id.tv_shop_car);
        assertTrue(top() instanceof MainFragment);
        final ListView cart = view(R.id.lv_shopcar_listview);
        // The cart list is there only after the tab switch and the cart's load.
        waitFor(() -> cart.isShown() && cart.getAdapter() != null);
        assertEquals("2", ((TextView) cart.getAdapter().getView(0, null, cart).findViewById(R.id.tv_item_car_num)).getText().toString());
    }

    @Test
    public void addToCartAnswersWithTheServersStatus() throws Exception {
        // logged in here but with no session on the server: status 7
        AppUtils.setIsLogin(true);
        openGoods(0);
        confirmPopup(R.id.tv_add_car);
        // The app believes it is logged in and sends the request, so this toast comes from the
        // server's answer and not from a local check.
        waitFor(() -> "你还没有登录".equals(toast()));

        login();
        Bundle bundle = new Bundle();
        bundle.putSerializable("GOODS", new Gson().fromJson("{id:999,goodsName:'x',smallPictures:['p'],countNum:[0,0,0],"
                + "specCatList:[{originalPrice:'1',currentPrice:1,specValue:['a']}]}", GoogsList.ContentEntity.class));
        // Goods 999 is built from JSON with one spec and opened directly; the server refuses it
        // with the parameter-error toast.
        open(new CommodityDetail(), bundle);
        confirmPopup(R.id.tv_add_car);
        waitFor(() -> "参数错误".equals(toast()));
    }

    @Test
    public void buyNowOpensTheOrderWithTheOneItem() throws Exception {
        openGoods(2);
        confirmPopup(R.id.tv_imadieta_buy);
        // Buy now also needs a login and opens Login when logged out.
        assertTrue(top() instanceof Login);
        loginHere();
        View popup = popup();
        // After logging in on Login the detail is back, and one add makes the count 2 before
        // confirming.
        popup.findViewById(R.id.iv_select_add).performClick();
        confirmPopup(R.id.tv_imadieta_buy);
        assertTrue(top() instanceof AffirmOrder);
        assertEquals(1, this.<ListView>view(R.id.lv_affirm_order).getAdapter().getCount());
        // The order holds just this goods: 2 x 60 = 120.
        assertEquals("120", text(R.id.tv_affirm_total));
    }
}
