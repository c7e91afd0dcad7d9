/*
 * Shows the logged-in user's cart. init fetches it from the server, wraps each entry in a
 * ShopCarBean that starts checked and fills a ShopCarAdapter, and the checked lines give the total
 * price. The title-right button toggles between order mode, where the bottom button sends the
 * checked lines to AffirmOrder, and edit mode, where it deletes them on the server and from the
 * list. cartlist (server entries) and shopCarList (beans) are kept in parallel, matched by index.
 * EventBus events either recompute the total or reload the whole screen.
 */
package com.example.baoli.yibeis.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.adapter.ShopCarAdapter;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.bean.GetCar;
import com.example.baoli.yibeis.bean.ShopCarBean;
import com.example.baoli.yibeis.bean.User;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.event.InShowPoint;
import com.example.baoli.yibeis.event.NavFragmentEvent;
import com.example.baoli.yibeis.event.SendChangePrice;
import com.example.baoli.yibeis.event.SendUserMessageEvent;
import com.example.baoli.yibeis.event.ShowPoint;
import com.example.baoli.yibeis.event.TabHostEvent;
import com.example.baoli.yibeis.event.UpdateCar;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.utils.utils.CustomProgressDialog;
import com.example.baoli.yibeis.utils.utils.GsonUtils;
import com.example.baoli.yibeis.utils.utils.LoadPopuUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_shop_car)//解析成View
public class ShopCar extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.cb_car_allcheck)
    private CheckBox checkBox;

    @ViewInject(R.id.tv_car_right)
    private TextView titleRight;

    @ViewInject(R.id.tv_car_certain)
    private TextView certain;

    @ViewInject(R.id.lv_shopcar_listview)
    private ListView listView;

    @ViewInject(R.id.ll_car_norempty)
    private RelativeLayout noEmptyLL;

    @ViewInject(R.id.ll_car_empty)
    private LinearLayout emptyLL;

    @ViewInject(R.id.tv_prompt)
    private TextView prompt;

    @ViewInject(R.id.tv_go_shopping)
    private TextView toShopping;

    @ViewInject(R.id.ll_car_price)
    private LinearLayout priceLinearLyout;

    /**
     * True means order mode, with the title button offering to edit; false means edit mode. The
     * title button flips it, and so does a successful delete.
     */
    private boolean isEditing = true;

    @ViewInject(R.id.ll_main1)
    private LinearLayout ll_main;

    @ViewInject(R.id.tv_item_cartotalprice)
    private TextView totalprice;

    private ShopCarAdapter adapter;

    private List<ShopCarBean> shopCarList;
    private CustomProgressDialog dialog;

    /**
     * Server cart entries in the order returned; shopCarList is built from it index for index, and
     * deleteOrder relies on that pairing.
     */
    private List<User.ContentEntity.CartListEntity> cartlist;
    /**
     * Chooses what the bottom button does: true confirms an order from the checked lines, false
     * deletes them. Every assignment sets it together with isEditing and to the same value.
     */
    private boolean isCertain = true;
    @Override
    protected void init() {
        // Registered here and unregistered in onDestroy. The UpdateCar and SendUserMessageEvent
        // handlers unregister before calling init again, because greenrobot EventBus throws if the
        // same subscriber registers twice for an event type.
        EventBus.getDefault().register(this);
        if (AppUtils.isLogin()) {
            String url = PathContent.getCart();
            RequestParams params = new RequestParams(url);
            // The loading popup covers ll_main while the request runs; onSuccess and onError both
            // dismiss it.
            LoadPopuUtils.showPopu(ll_main, getContext());
            x.http().post(params,new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LoadPopuUtils.diss();
                    Log.d("ShopCar",s);
                    GetCar shopCar = GsonUtils.toBean(s,GetCar.class);
					cartlist = shopCar.getContent();

                    Log.d("ShopCar","cartlist.size():"+cartlist.size());
                    // An empty cart stores a size of "0", hides the edit button and the list area,
                    // shows the empty prompt and posts InShowPoint with TAG 2; this branch posts
                    // it twice.
                    if(cartlist.size()==0){
                        AppUtils.setShopSize("0");
                        titleRight.setVisibility(View.INVISIBLE);
                        noEmptyLL.setVisibility(View.INVISIBLE);
                        emptyLL.setVisibility(View.VISIBLE);
                        prompt.setText("你的购物车空空如也，赶快行动吧~");
                        toShopping.setText("去购物");
                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG", 2);
                        EventBus.getDefault().post(new InShowPoint(bundle));
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("TAG", 2);
                        EventBus.getDefault().post(new InShowPoint(bundle1));
                    }else{
                        // The count is stored as text, so three entries store "3". iniListDate
                        // must run before the adapter is built, since it creates shopCarList, and
                        // the total comes from the same list the adapter shows.
                        AppUtils.setShopSize(cartlist.size()+"");
                        titleRight.setVisibility(View.VISIBLE);
                        noEmptyLL.setVisibility(View.VISIBLE);
                        emptyLL.setVisibility(View.INVISIBLE);
                        iniListDate();
                        adapter = new ShopCarAdapter(shopCarList,getContext(),ll_main);
                        calculateprice(shopCarList);
                        listView.setAdapter(adapter);
                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG", 2);
                        EventBus.getDefault().post(new ShowPoint(bundle));
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LoadPopuUtils.diss();
                    Toast.makeText(AppUtils.getContext(),"购物车加载失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }else{
             // Without a login no request is made; the empty area asks the user to log in, and the
             // go-shopping button then opens Login.
             titleRight.setVisibility(View.INVISIBLE);
             noEmptyLL.setVisibility(View.INVISIBLE);
             emptyLL.setVisibility(View.VISIBLE);
             prompt.setText("你还没登录，赶快行动吧~");
             toShopping.setText("去登录");
        }
    }
    /**
     * Rebuilds shopCarList from cartlist with a fresh, checked ShopCarBean per entry, so earlier
     * check marks are dropped and index i in both lists refers to the same entry.
     */
    private void iniListDate(){
    	shopCarList = new ArrayList<>();
        for(int i=0;i<cartlist.size(); i++){
            ShopCarBean shopCarBean = new ShopCarBean();
            shopCarBean.setChecked(true);
            Log.d("ShopCar",cartlist.get(i).getGoodsName());
            shopCarBean.setEntity(cartlist.get(i));
            shopCarList.add(shopCarBean);
        }
    }
    @Override
    protected void initListener() {

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all gives every line the box's own state, and the total and the adapter
                // are refreshed inside the loop, so with an empty list neither is refreshed.
                if (checkBox.isChecked()) {
                    for (int i = 0; i < shopCarList.size(); i++) {
                        shopCarList.get(i).setChecked(true);
                        calculateprice(shopCarList);
                        adapter.upData(shopCarList);
                    }
                } else {
                    for (int i = 0; i < shopCarList.size(); i++) {
                        shopCarList.get(i).setChecked(false);
                        calculateprice(shopCarList);
                        adapter.upData(shopCarList);
                    }
                }
            }
        });
        toShopping.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        certain.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car_certain:
                    // In order mode only the checked entries go to AffirmOrder, under the key
                    // carlist; the cast holds because ArrayList is Serializable. With nothing
                    // checked, a toast is shown instead.
                    if(isCertain){
                        List<User.ContentEntity.CartListEntity> cartlist2 = new ArrayList<>();
                        for(int i=0;i<shopCarList.size();i++){
                            if(shopCarList.get(i).isChecked()){
                                cartlist2.add(shopCarList.get(i).getEntity());
                            }
                        }
                        if(cartlist2.size()>0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("carlist", (Serializable) cartlist2);
                            AffirmOrder affirmOrder = new AffirmOrder();
                            NavFragmentEvent event = new NavFragmentEvent(affirmOrder, bundle);
                            EventBus.getDefault().post(event);
                        }else{
                            Toast.makeText(getContext(),"你还没有选择商品",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // In edit mode deleteOrder removes the checked lines locally at once,
                        // while the server delete is still running; the total and the empty or
                        // filled layout then follow from what is left.
                        deleteOrder();
                        calculateprice(shopCarList);
                        Log.d("ShopCar","shopCarList.size():"+shopCarList.size());
                        if(shopCarList.size()==0) {
                            titleRight.setVisibility(View.INVISIBLE);
                            noEmptyLL.setVisibility(View.INVISIBLE);
                            emptyLL.setVisibility(View.VISIBLE);
                            prompt.setText("你的购物车空空如也，赶快行动吧~");
                            toShopping.setText("去购物");
                            Bundle bundle = new Bundle();
                            bundle.putInt("TAG", 2);
                            EventBus.getDefault().post(new InShowPoint(bundle));
                        } else{
                            titleRight.setVisibility(View.VISIBLE);
                            noEmptyLL.setVisibility(View.VISIBLE);
                            emptyLL.setVisibility(View.INVISIBLE);
                        }
                    }
                 break;
            case R.id.tv_car_right:
                // Entering edit mode relabels both buttons, hides the price row and turns the
                // bottom button into delete; leaving it restores them. Both paths end in
                // updateSelector, which resets every line to checked.
                if (isEditing) {
                    isEditing = false;
                    titleRight.setText("完成");
                    certain.setText("删除");
                    priceLinearLyout.setVisibility(View.INVISIBLE);
                    isCertain = false;

                    updateSelector();
                } else {
                    isEditing = true;
                    titleRight.setText("编辑");
                    certain.setText("确认订单");
                    priceLinearLyout.setVisibility(View.VISIBLE);
                    isCertain = true;
                    updateSelector();
                }
                break;
            case R.id.tv_go_shopping:
                // A logged-in user is sent to the main tab with TAB 0; otherwise Login is opened
                // with no arguments.
                if(AppUtils.isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("TAB", 0);
                    TabHostEvent tabHostEvent = new TabHostEvent(bundle);
                    EventBus.getDefault().post(tabHostEvent);
                }else {
                    Login login = new Login();
                    NavFragmentEvent event = new NavFragmentEvent(login, null);
                    EventBus.getDefault().post(event);
                }
                break;
        }
    }

    /**
     * The result is a fresh all-checked list matching the current cartlist, because iniListDate
     * rebuilds it; the adapter is emptied and refilled, the total recomputed and the select-all
     * box checked to agree.
     */
    private void updateSelector() {
        Log.d("ShopCar","shopCarList.size():"+shopCarList.size());
        for (int i = 0; i < shopCarList.size(); i++) {
            shopCarList.get(i).setChecked(true);
        }
        adapter.clearDatas();
        iniListDate();
        adapter.addData(shopCarList);
        calculateprice(shopCarList);
        checkBox.setChecked(true);
    }

    private void deleteOrder() {
        delectGoods(shopCarList);
        List<ShopCarBean> list = new ArrayList<>();
        List<User.ContentEntity.CartListEntity> cartlist1 = new ArrayList<>();
        for (int i = 0; i < shopCarList.size(); i++) {
            ShopCarBean carTest = shopCarList.get(i);
            if(i<cartlist.size()){
                User.ContentEntity.CartListEntity entity = cartlist.get(i);
                if (!carTest.isChecked()) {
                    cartlist1.add(entity);
                    list.add(carTest);
                }
            }
        }
        shopCarList = list;
        cartlist = cartlist1;
        Log.d("ShopCar","shopCarList.size():"+shopCarList.size());
        adapter.clearDatas();
        adapter.addData(shopCarList);
    }
    /**
     * Sends one map per checked line, holding its specValue, goodsId and a num of -200, as a JSON
     * array in the body parameter named parameter to the addCartItem path.
     */
    private void delectGoods(final List<ShopCarBean> shopCarList){
        final List<Map<String,Object>> list= new ArrayList<Map<String,Object>>();
        for(int i=0;i<shopCarList.size();i++){
            if(shopCarList.get(i).isChecked()){
                Map<String,Object> map = new HashMap<>();
                map.put("specValue",shopCarList.get(i).getEntity().getSpecValue());
                map.put("num",-200);
                map.put("goodsId",shopCarList.get(i).getEntity().getGoodsId());
                list.add(map);
            }
        }
        String url = PathContent.addCartItem();
        LoadPopuUtils.showPopu(ll_main, getContext());
        String parameter = new Gson().toJson(list);
        Log.d("ShopCar","parameter"+parameter);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("parameter",parameter);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // deleteOrder has already shortened cartlist by the time this runs, so the stored
                // size is the count left after deletion.
                AppUtils.setShopSize(cartlist.size()+"");
                LoadPopuUtils.diss();
                Log.d("ShopCar","s====="+s);
                // Same toggle as the title button; deleting happens in edit mode, so isEditing is
                // normally false here and the else branch returns the screen to order mode.
                if (isEditing) {
                    isEditing = false;
                    titleRight.setText("完成");
                    certain.setText("删除");
                    priceLinearLyout.setVisibility(View.INVISIBLE);
                    isCertain = false;
                    updateSelector();
                } else {
                    isEditing = true;
                    titleRight.setText("编辑");
                    certain.setText("确认订单");
                    priceLinearLyout.setVisibility(View.VISIBLE);
                    isCertain = true;
                    updateSelector();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // The rows were already taken off the screen, so the cart is loaded again from
                // the server, which still holds them.
                LoadPopuUtils.diss();
                Toast.makeText(AppUtils.getContext(),"删除失败",Toast.LENGTH_SHORT).show();
                onEventMainThread(new UpdateCar());
            }
            @Override
            public void onCancelled(CancelledException e) {

            }
            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Runs on the main thread for each SendChangePrice event: it takes the adapter's list as the
     * current one, recomputes the total and leaves select-all checked only when every line is
     * checked, so an empty list leaves it checked.
     */
    public void onEventMainThread(SendChangePrice event) {
        shopCarList = adapter.getdate();
        boolean tag = true;
        calculateprice(shopCarList);
        for (int i = 0; i < shopCarList.size(); i++) {
            if (!shopCarList.get(i).isChecked()) {
                checkBox.setChecked(false);
                tag = false;
            }
        }

        checkBox.setChecked(tag);
    }

    
    /**
     * Sums price times quantity over the checked lines in int arithmetic; each price must be
     * whole-number text, since Integer.parseInt throws on anything else. Checked lines priced "15"
     * × 2 and "8" × 1 give 38, shown as bare text.
     */
    private void calculateprice(List<ShopCarBean> carTestList) {
        int price = 0;

        for (int i = 0; i < carTestList.size(); i++) {
            ShopCarBean carTest = carTestList.get(i);
            if (carTest.isChecked()) {
                int num = carTestList.get(i).getEntity().getNum();
                price = price + Integer.parseInt(carTestList.get(i).getEntity().getPrice()) * num;
            }
        }
        totalprice.setText("" + price );
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the whole screen for an UpdateCar event, which a failed delete also triggers: init
     * fetches the cart again, the listeners are reattached and the fragment arguments go to
     * onGetBunndle.
     */
    public void onEventMainThread(UpdateCar event){
        EventBus.getDefault().unregister(this);
        init();
        initListener();
        Bundle bundle= getArguments();
        onGetBunndle(bundle);
    }
    /**
     * A login change reloads the screen the same way, so init sees the new login state; after a
     * logout it shows the log-in prompt.
     */
    public void onEventMainThread(SendUserMessageEvent event){
        EventBus.getDefault().unregister(this);
        init();
        initListener();
        Bundle bundle= getArguments();
        onGetBunndle(bundle);
    }
}
