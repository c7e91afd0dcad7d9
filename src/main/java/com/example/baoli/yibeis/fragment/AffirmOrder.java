/*
 * The entry list is set in onGetBunndle, after the listeners are attached, and feeds both the list
 * view and the order body. A submit tap posts it to the order address. The answer's status then
 * picks between handing its content to AliPayUtils.aliPay and toasting its message. Network errors
 * are dropped silently.
 */
package com.example.baoli.yibeis.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.adapter.AffirmOrderAdapter;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.bean.OrderInfor;
import com.example.baoli.yibeis.bean.User;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.utils.utils.AliPayUtils;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.utils.utils.GsonUtils;
import com.example.baoli.yibeis.view.TobView;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 确认订单：the items passed as "carlist" and their total; submitting makes the order on the
 * server and pays it through Alipay.
 */
@ContentView(R.layout.fragment_affirm_order)
public class AffirmOrder extends BaseFragment {

    @ViewInject(R.id.tob_affirm_order)
    private TobView tobView;
    @ViewInject(R.id.lv_affirm_order)
    private ListView listView;
    @ViewInject(R.id.tv_affirm_total)
    private TextView total;
    @ViewInject(R.id.tv_affirm_submit)
    private TextView submit;

    /**
     * Read only when the submit button is tapped, by which time onGetBunndle has filled it, so
     * what is listed is exactly what is ordered.
     */
    private List<User.ContentEntity.CartListEntity> cartlist;

    @Override
    protected void init() {
        tobView.setTitle("确认订单");
        setBack(tobView);
    }

    @Override
    protected void initListener() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onGetBunndle(Bundle arguments) {
        super.onGetBunndle(arguments);
        // The arguments must carry a Serializable list under "carlist".
        cartlist = (List<User.ContentEntity.CartListEntity>) arguments.getSerializable("carlist");
        listView.setAdapter(new AffirmOrderAdapter(cartlist));
        // Prices are whole numbers, as in the cart's total.
        int price = 0;
        for (User.ContentEntity.CartListEntity entity : cartlist) {
            // Each entry adds price times count: entries at "30" with count 2 and "15" with count
            // 1 give 75.
            price += Integer.parseInt(entity.getPrice()) * entity.getNum();
        }
        total.setText("" + price);
    }

    //生成订单，然后支付
    private void submitOrder() {
        RequestParams params = new RequestParams(PathContent.createOrder());
        // Gson turns the list into a JSON array of entries, with CartListEntity's field names as
        // keys.
        params.addBodyParameter("parameter", new Gson().toJson(cartlist));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                OrderInfor order = GsonUtils.toBean(s, OrderInfor.class);
                if (order.getStatus() == 0) {
                    // The content of a status 0 answer is handed on untouched, together with the
                    // context and the activity.
                    AliPayUtils.aliPay(getContext(), order.getContent(), getActivity());
                } else {
                    // The toast uses the application context, so it does not depend on the page
                    // still being attached.
                    Toast.makeText(AppUtils.getContext(), order.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // On a network failure nothing is shown, and the button stays live for another try.
            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
