/*
 * Shows one product's detail page. onGetBunndle takes the product and a source tag from the
 * arguments, fills the price, sales and name views and the picture carousel, and puts a child
 * fragment into fl_explore_detail showing either the HTML detail or the reviews. The buy and
 * add-to-cart buttons both dim the screen and open the same spec popup, and the shared isBuy flag
 * decides what its confirm button does. For buy it builds a one-item order for AffirmOrder; for
 * add-to-cart it posts the item to the cart endpoint. Navigation leaves through EventBus events,
 * and scroll callbacks fade the top bar in over the carousel.
 */
package com.example.baoli.yibeis.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.bean.EditResult;
import com.example.baoli.yibeis.bean.GoogsList;
import com.example.baoli.yibeis.bean.User;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.event.GoBackEvent;
import com.example.baoli.yibeis.event.NavFragmentEvent;
import com.example.baoli.yibeis.event.TabHostEvent;
import com.example.baoli.yibeis.event.UpdateCar;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.utils.utils.GsonUtils;
import com.example.baoli.yibeis.view.GoodsPopuWindows;
import com.example.baoli.yibeis.weight.BadgeView;
import com.example.baoli.yibeis.weight.ImageCycleView;
import com.example.baoli.yibeis.weight.MyScrollView;
import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品详情Fragment
 */
@ContentView(R.layout.fragment_commodity_detail)
public class CommodityDetail extends BaseFragment implements View.OnClickListener, MyScrollView.ScrollListener {

    @ViewInject(R.id.tv_comm_title)
    private TextView touTitle;
    @ViewInject(R.id.rl_comm_tou)
    private RelativeLayout rlTou;
    @ViewInject(R.id.tv_add_car)
    private TextView addCar;
    @ViewInject(R.id.tv_shop_car)
    private TextView shopCar;
    @ViewInject(R.id.tv_imadieta_buy)
    private TextView imadietaBuy;
    @ViewInject(R.id.tv_orderprice)
    private TextView orderPrice;
    @ViewInject(R.id.tv_explore_detail_oprice)
    private TextView costPrice;
    @ViewInject(R.id.tv_sales_vulum)
    private TextView salesVlum;
    @ViewInject(R.id.tv_evalunte)
    private TextView evalunte;
    @ViewInject(R.id.tv_comm_back)
    private LinearLayout back;
    @ViewInject(R.id.sv_comm)
    private MyScrollView scrollview;
    @ViewInject(R.id.view01)
    private View view1;
    @ViewInject(R.id.view02)
    private View view2;
    @ViewInject(R.id.tv_web)
    private TextView textWeb;
    @ViewInject(R.id.tv_evalute)
    private TextView tvEvalute;
    @ViewInject(R.id.wb_webview)
    private WebView webView;
    @ViewInject(R.id.rl_main)
    private RelativeLayout rlMain;
    @ViewInject(R.id.tv_goods_name)
    private TextView goodsName;
    @ViewInject(R.id.ll_evlute)
    private LinearLayout llEvalute;

    /**
     * Current opacity of the top bar and its title. onScrollChanged moves it by 0.04 per callback
     * inside the fade band and resets it to 0 near the top.
     */
    private float alpha = 0f;//顶部透明度初始值

    //图片轮播控件
    @ViewInject(R.id.icv_com_detail)
    private ImageCycleView imageCycleView;
    /**
     * Carousel entries rebuilt in initInfo from the product's picture URLs, leaving out index 0
     * and empty strings.
     */
    private List<ImageCycleView.ImageInfo> list;

    private int scrollY;//滚动距离
    /**
     * Fixed carousel height used to derive the fade thresholds in onScrollChanged: 200 (one
     * fifth), 500 (half) and 1000.
     */
    private int viewPagerHeight = 1000;//图片轮播控件的高度
    /**
     * True while scrollY lies strictly between half and full carousel height, the only band where
     * alpha is stepped.
     */
    private boolean changeStatus = false;

    /**
     * Spec and quantity popup built from the product in onGetBunndle and shared by the buy and
     * add-to-cart buttons.
     */
    private GoodsPopuWindows popuWindows;

    //网页详情显示控件fragment
    private FragmentManager manager;
    private FragmentTransaction ftTransaction;
    private CommodDetailWeb commodDetailWeb;

    private FragmentTransaction ftTransaction2;
    private Evaluate commodEvaluate;

    private int index=0;
    private PopupWindow windows;

    private float newY;
    private float offsetY;
    private float oldY;
    private int pageCount;

    /**
     * Which content the detail area shows: true for the HTML detail, false for reviews. It starts
     * true to match the default set in initInfo.
     */
    private boolean isWeb = true;

    //购物车对象
    private User.ContentEntity.CartListEntity cartListEntity;
    //订单对象
    private List<User.ContentEntity.CartListEntity> cartlist;

    //图片加载配置
    private ImageOptions imageOptions;

    private Gson gson;

    /**
     * Product passed in under GOODS. Every view, the popup and both confirm paths read it, so it
     * must be set before any click arrives.
     */
    private GoogsList.ContentEntity entity;

    /**
     * Cleared after the first successful cart add in this fragment instance. Later successes show
     * the already-in-cart toast and leave the stored count and badge unchanged.
     */
    private boolean isfrist=true;

    @Override
    protected void init() {
        // Child manager, so the detail and review fragments live inside this fragment rather than
        // in the activity.
        manager = getChildFragmentManager();
        //第一次进入时，需要给顶部控件设置透过度的值
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.jiajiazhong)
                .setLoadingDrawableId(R.mipmap.jiajiazhong1)
                .build();
        cartlist = new ArrayList<>();
        // A single cart entity and list are reused for every buy confirm and refilled each time.
        cartListEntity = new User.ContentEntity.CartListEntity();
        gson=new Gson();
        ViewHelper.setAlpha(rlTou, 0f);
        ViewHelper.setAlpha(touTitle, 0f);
        // The badge is attached to the cart button here but only shown when logged in and the
        // stored size parses above zero. For example, "3" shows 3 and "0" leaves it hidden. A
        // non-numeric stored size makes parseInt throw.
        badge=new BadgeView(getContext(),shopCar);
        if (AppUtils.isLogin()&&Integer.parseInt(AppUtils.getShopSize())>0){
            setNumber(AppUtils.getShopSize(),badge);
        }
    }

    //显示购物车数字
    protected void setNumber(String number,BadgeView badge) {
        badge.setText(number);
        badge.setTextSize(9);
        // The 13 dp margin is converted to pixels so the badge sits in the same place at any
        // screen density.
        badge.setBadgeMargin(DensityUtil.dip2px(13), 0);
        badge.show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void initListener() {
        // Six views are routed to onClick below, and the scroll view reports to onScrollChanged.
        back.setOnClickListener(this);
        scrollview.setScrollListener(this);
        shopCar.setOnClickListener(this);
        imadietaBuy.setOnClickListener(this);
        addCar.setOnClickListener(this);
        textWeb.setOnClickListener(this);
        llEvalute.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Source-page marker from TAG. The cart button posts one GoBackEvent for 1, two for 2 and none
     * for any other value before switching tabs.
     */
    private int tag=0;
    @Override
    public void onGetBunndle(Bundle arguments) {
        // arguments and its GOODS entry are used without null checks, so both must be present.
        super.onGetBunndle(arguments);
        tag = arguments.getInt("TAG");//来自于哪个页面的标志
        entity = (GoogsList.ContentEntity) arguments.getSerializable("GOODS");
        popuWindows = new GoodsPopuWindows(getActivity(), itemsOnClick,entity);
        //添加pop窗口关闭事件
        popuWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        initInfo();
    }

    private void initInfo() {
        // Only the first spec entry supplies prices, so the spec list must not be empty. The
        // original price is cut at its first dot and given a fixed ".00", so "128.5" shows
        // "128.00". The current price is shown as given.
        String price=entity.getSpecCatList().get(0).getOriginalPrice();
        if (price.contains(".")){
            price=price.substring(0,price.indexOf("."));
        }
        orderPrice.setText(entity.getSpecCatList().get(0).getCurrentPrice()+"");
        costPrice.setText(price+".00");
        // countNum index 2 fills the sales view and index 1, in brackets, the evaluation view, so
        // the list needs at least three entries.
        salesVlum.setText(entity.getCountNum().get(2) + "");
        evalunte.setText("(" + entity.getCountNum().get(1) + ")");
        goodsName.setText(entity.getGoodsName());
        list = new ArrayList<>();
        // Starts at 1, so picture 0 never enters the carousel; the buy path uses it as the order
        // thumbnail. For ["a","","b"] only "b" is added.
        for (int i = 1; i < entity.getSmallPictures().size(); i++) {
            if (!entity.getSmallPictures().get(i).equals("")) {
                list.add(new ImageCycleView.ImageInfo(entity.getSmallPictures().get(i), "", "i=" + i));
            }
        }
        imageCycleView.setIndicationStyle(ImageCycleView.IndicationStyle.COLOR, getResources().getColor(R.color.tabSelectNo), getResources().getColor(R.color.listBg), 0.5f);
        imageCycleView.setOnPageClickListener(new ImageCycleView.OnPageClickListener() {
            @Override
            public void onClick(View imageView, ImageCycleView.ImageInfo imageInfo) {
            }
        });
        imageCycleView.loadData(list, new ImageCycleView.LoadImageCallBack() {
            @Override
            public ImageView loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
                // Each carousel page gets a new ImageView loaded by xUtils with the loading and
                // failure images set in init.
                ImageView imageView1 = new ImageView(AppUtils.getContext());
                x.image().bind(imageView1, imageInfo.image.toString(), imageOptions);
                return imageView1;
            }
        });
        imageCycleView.setRelayoutHeight();
        // The HTML detail is shown first, matching isWeb's initial value.
        toCommodWeb(entity.getDetail());
    }

    @Override
    public void onClick(View v) {
        // The two tab views only flip isWeb and redraw. Buy and add-to-cart open the same popup
        // and set isBuy, which the popup's confirm handler reads later.
        switch (v.getId()) {
            //商品详情
            case R.id.tv_web:
                isWeb = true;
                changeFrameLayout();
                break;

            //评价
            case R.id.ll_evlute:
                isWeb = false;
                changeFrameLayout();
                break;

            //立即购买
            case R.id.tv_imadieta_buy:
                dimWindow();
                popuWindows.showAtLocation(rlMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                isBuy=true;
                break;

            //加入购物车
            case R.id.tv_add_car:
                dimWindow();
                popuWindows.showAtLocation(rlMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                isBuy=false;
                break;

            //购物车
            case R.id.tv_shop_car:
                // Steps back out of the pages opened above this one before asking the tab host for
                // tab 2.
                if (tag == 1) {
                    EventBus.getDefault().post(new GoBackEvent());
                } else if (tag == 2) {
                    EventBus.getDefault().post(new GoBackEvent());
                    EventBus.getDefault().post(new GoBackEvent());
                }
                Bundle bundle = new Bundle();
                bundle.putInt("TAB", 2);
                TabHostEvent tabHostEvent = new TabHostEvent(bundle);
                EventBus.getDefault().post(tabHostEvent);
                break;

            //返回
            case R.id.tv_comm_back:
                EventBus.getDefault().post(new GoBackEvent());
                break;
        }
    }

    //显示商品详情
    private void toCommodWeb(String string) {
        // Each call creates a new CommodDetailWeb and replaces whatever is in fl_explore_detail,
        // so switching tabs reloads the HTML instead of reusing an earlier instance.
        ftTransaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        commodDetailWeb = new CommodDetailWeb();
        bundle.putString("HTML", string);
        commodDetailWeb.setArguments(bundle);
        ftTransaction.replace(R.id.fl_explore_detail, commodDetailWeb);
        ftTransaction.commit();
    }

    //评价详情
    private void toCommodEvalute() {
        // Same replace pattern for reviews. Evaluate receives the product id under GOODID.
        ftTransaction2 = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("GOODID", entity.getId());
        commodEvaluate = new Evaluate();
        commodEvaluate.setArguments(bundle);
        ftTransaction2.replace(R.id.fl_explore_detail, commodEvaluate);
        ftTransaction2.commit();
    }


    //更改fragmentLayout显示的内容
    private void changeFrameLayout() {
        if (isWeb) {
            // The underline views swap between VISIBLE and INVISIBLE rather than GONE, so they
            // keep their space and the tab row does not shift. The active label gets the
            // tabSelectNo colour and the other gets black1.
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            textWeb.setTextColor(getContext().getResources().getColor(R.color.tabSelectNo));
            tvEvalute.setTextColor(getContext().getResources().getColor(R.color.black1));
            toCommodWeb(entity.getDetail());
        } else {
            view2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.INVISIBLE);
            textWeb.setTextColor(getContext().getResources().getColor(R.color.black1));
            tvEvalute.setTextColor(getContext().getResources().getColor(R.color.tabSelectNo));
            toCommodEvalute();
        }
    }


    private BadgeView badge ;
    /**
     * True when the buy button opened the popup, false for add-to-cart. The confirm handler
     * branches on it.
     */
    private boolean isBuy;

    /**
     * 设置添加屏幕的背景透明度
     */
    public void dimWindow() {
        // Lowers the activity window's alpha to 0.6 while the popup is up; the dismiss listener
        // set in onGetBunndle restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.6f;
        getActivity().getWindow().setAttributes(lp);
    }

    //弹出窗口的点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Only the confirm button is handled. A logged-out user gets a toast and a Login page on
        // either path. The buy path never contacts the server, and the add-to-cart path posts the
        // item.
        public void onClick(View v) {
            switch (v.getId()) {
                //确定
                case R.id.tv_select_sure:
                    if(isBuy){
                        if (AppUtils.isLogin()) {
                            // The popup's quantity string must parse as an int. The list is
                            // cleared before adding, so the order always carries exactly this one
                            // item.
                            cartListEntity.setNum(Integer.parseInt(popuWindows.getNum()));
                            cartListEntity.setGoodsId(entity.getId());
                            cartListEntity.setSpecValue(entity.getSpecCatList().get(0).getSpecValue());
                            cartListEntity.setSmallPicture(entity.getSmallPictures().get(0));
                            cartListEntity.setGoodsName(entity.getGoodsName());
                            cartListEntity.setPrice(entity.getSpecCatList().get(0).getCurrentPrice()+"");
                            cartlist.clear();
                            cartlist.add(cartListEntity);
                            Bundle bundle=new Bundle();
                            // The ArrayList is passed as Serializable under "carlist" for
                            // AffirmOrder to read.
                            bundle.putSerializable("carlist",(Serializable)cartlist);
                            popuWindows.dismiss();
                            AffirmOrder affirmOrder=new AffirmOrder();
                            NavFragmentEvent event=new NavFragmentEvent(affirmOrder,bundle);
                            EventBus.getDefault().post(event);
                        }else {
                            Toast.makeText(getContext(), "你还没有登录", Toast.LENGTH_SHORT).show();
                            //跳转到登录页面
                            Login login=new Login();
                            NavFragmentEvent event=new NavFragmentEvent(login,null);
                            EventBus.getDefault().post(event);
                            popuWindows.dismiss();
                        }
                    }else {
                        if (AppUtils.isLogin()) {
                            //请求服务器
                            String url = PathContent.addCartItem();
                            Log.d("CommodityDetail", url);
                            RequestParams params = new RequestParams(url);
                            // The cart endpoint takes one form field, "parameter", holding a JSON
                            // array with one object of specValue, num and goodsId.
                            Map<String, Object> map = new HashMap<>();
                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            entity.getSpecCatList().get(0).getSpecValue();
                            map.put("specValue", entity.getSpecCatList().get(0).getSpecValue());
                            map.put("num", Integer.parseInt(popuWindows.getNum()));
                            map.put("goodsId", entity.getId());
                            list.add(map);
                            // The JSON string is produced before list and map are cleared, so
                            // clearing them afterwards does not change what is sent.
                            String parameter = gson.toJson(list);
                            list.clear();
                            map.clear();
                            params.addBodyParameter("parameter", parameter);
                            //提交数据到服务器
                            popuWindows.dismiss();
                            x.http().post(params, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    // Status 0 means added, 7 is shown as not logged in, and any
                                    // other status as a parameter error. On status 0 an UpdateCar
                                    // event goes out every time, but the stored count and badge
                                    // rise only on the first success. For example, a stored "2"
                                    // becomes "3".
                                    Log.d("CommodityDetail", s);
                                    EditResult result= GsonUtils.toBean(s,EditResult.class);
                                    Log.d("CommodityDetail", "result.getStatus():" + result.getStatus());
                                    if (result.getStatus()==0){
                                        //发起添加购物车数量通知事件
                                        UpdateCar updateCar=new UpdateCar();
                                        EventBus.getDefault().post(updateCar);
                                        if (AppUtils.isLogin()){
                                            if (isfrist){
                                                Toast.makeText(AppUtils.getContext(), "加入购物车成功", Toast.LENGTH_SHORT).show();
                                                int i=Integer.parseInt(AppUtils.getShopSize())+1;
                                                AppUtils.setShopSize(i+"");
                                                setNumber(AppUtils.getShopSize(),badge);
                                                isfrist=false;
                                            }else{
                                                Toast.makeText(AppUtils.getContext(), "购物车已有该物品", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }else if (result.getStatus()==7){
                                        Toast.makeText(AppUtils.getContext(), "你还没有登录", Toast.LENGTH_SHORT).show();
                                        popuWindows.dismiss();
                                    }else{
                                        Toast.makeText(AppUtils.getContext(), "参数错误", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {
                                    Toast.makeText(AppUtils.getContext(), "加入购物车失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException e) {
                                }

                                @Override
                                public void onFinished() {
                                }
                            });
                        }else {
                            Toast.makeText(getContext(), "你还没有登录", Toast.LENGTH_SHORT).show();
                            //跳转到登录页面
                            Login login=new Login();
                            NavFragmentEvent event=new NavFragmentEvent(login,null);
                            EventBus.getDefault().post(event);
                            popuWindows.dismiss();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * 滚动监听
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Positive when the scroll position grew, meaning the user scrolled down.
        int offset = t - oldt;

        scrollY = scrollview.getScrollY(); //滑动距离
        // With height 1000, positions at or below 200 hide the bar and reset alpha to 0. Positions
        // strictly between 500 and 1000 step alpha: up by 0.04 when scrolling down, otherwise down
        // while still above 0. Above 1000 the bar is fully opaque. Between 200 and 500, and at
        // exactly 1000, nothing is changed.
        if (scrollY > viewPagerHeight / 2 && scrollY < viewPagerHeight) { //顶部alpha渐变距离
            changeStatus = true;
        } else {
            changeStatus = false;
            if (scrollY <= viewPagerHeight / 5) {
                ViewHelper.setAlpha(touTitle, 0);
                ViewHelper.setAlpha(rlTou, 0);
                alpha = 0f;
            }
        }
        if (changeStatus) {
            if (offset > 0) {
                if (alpha <= 1) {
                    alpha += 0.04;
                }
            } else if (alpha > 0) {
                alpha -= 0.04;
            }
            ViewHelper.setAlpha(touTitle, alpha);
            ViewHelper.setAlpha(rlTou, alpha);
        } else {
            if (scrollY > viewPagerHeight) {
                ViewHelper.setAlpha(touTitle, 1);
                ViewHelper.setAlpha(rlTou, 1);
            }
        }
    }
}
