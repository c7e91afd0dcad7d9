/*
 * Starts an Alipay payment for one order and reports how it ended. aliPay posts the order id to a
 * server endpoint, parses the reply into OrderInfor, and passes its content string to PayTask.pay
 * on a new worker thread. The raw result comes back to mHandler as a Message tagged SDK_PAY_FLAG,
 * and the handler shows a toast and broadcasts EventBus events. The static fields context1,
 * activity1 and payInfo carry state between the HTTP callback, the worker thread and the handler.
 * aliPay must therefore run before any message is handled, and a second call overwrites all three
 * fields.
 */
package com.example.baoli.yibeis.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.baoli.yibeis.bean.OrderInfor;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.event.GoBackEvent;
import com.example.baoli.yibeis.event.PayResultEvent;
import com.example.baoli.yibeis.event.PaySuccess;
import com.example.baoli.yibeis.pay.PayResult;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AliPayUtils {

    /**
     * Used by every toast in mHandler and set anew on each aliPay call, so toasts always use the
     * context from the most recent call.
     */
    private  static Context context1;
    private static Activity activity1;


    /**
     * Returns at once; the payment outcome arrives later through mHandler and EventBus, never as a
     * return value.
     */
    public static void aliPay(Context context, String OrderId,Activity activity){
        context1 = context;
        activity1 = activity;
        String url = PathContent.getAliPayParameterForOrder();
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("orderId", OrderId);
        // onError and onCancelled are empty, so when the order request fails, no toast is shown
        // and no PayResultEvent is posted.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("OrderDetail",result);
                Gson gson = new Gson();
                OrderInfor orderInfor = gson.fromJson(result, OrderInfor.class);
                // Stored in a static field because the Runnable below reads it after this callback
                // has returned.
                payInfo=orderInfor.getContent();
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(activity1);
                        // 调用支付接口，获取支付结果
                        String result = alipay.pay(payInfo, true);

                        // The worker thread must not touch the UI, so the result string travels in
                        // a Message to mHandler's thread.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static String payInfo;



    /**
     * A Handler built with no Looper binds to the Looper of the thread that first loads
     * AliPayUtils, since this initialiser runs at class load.
     */
    private static Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //登录请求 (特殊处理)
                        LoginUtils.Login();
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(context1, "支付成功", Toast.LENGTH_SHORT).show();

                        EventBus.getDefault().post(new GoBackEvent());
                        EventBus.getDefault().post(new PaySuccess());

                        Bundle bundle = new Bundle();
                        bundle.putInt("PAYRESULT",1);
                        PayResultEvent payResultEvent = new PayResultEvent(bundle);
                        EventBus.getDefault().post(payResultEvent);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // In this pending case only a toast appears; no PayResultEvent is
                            // posted, unlike in the success and failure branches.
                            Toast.makeText(context1, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context1, "支付失败", Toast.LENGTH_SHORT).show();
                            // Every other status, such as an empty one, posts PAYRESULT 2.
                            Bundle bundle = new Bundle();
                            bundle.putInt("PAYRESULT",2);
                            PayResultEvent payResultEvent = new PayResultEvent(bundle);
                            EventBus.getDefault().post(payResultEvent);
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object came with the message, concatenated into the toast
                    // text.
                    Toast.makeText(context1, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };


}
