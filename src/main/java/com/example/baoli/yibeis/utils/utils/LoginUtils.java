/*
 * Logs the user in again in the background, choosing the method by the login type stored in
 * AppUtils. Type "1" sends the stored mobile and decoded password, "2" sends the user id and token
 * from the user JSON saved under "JUJU", and "3" sends the WeChat open id from that same JSON.
 * Every success path follows the same steps: it overwrites "JUJU" with the new response, parses it
 * into User, saves it with UserDataUtils, posts SendUserMessageEvent and updates the cart count.
 * Failures and cancellations are ignored. AliPayUtils calls Login after a successful payment.
 */
package com.example.baoli.yibeis.utils.utils;

import android.os.Bundle;
import android.util.Log;

import com.example.baoli.yibeis.bean.User;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.event.SendUserMessageEvent;
import com.example.baoli.yibeis.event.ShowPoint;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginUtils {


    /**
     * Holds the type read by the most recent Login call; no other method reads it.
     */
    private static String loginType="";
    public static void Login(){

        loginType= AppUtils.getLogintype();

        // Any value other than "1", "2" or "3", including an empty string, makes no request at
        // all.
        if (loginType.equals("1")){
            passWordLogin();
        }else if (loginType.equals("2")){
            codeLogin();
        }else if (loginType.equals("3")){
            wxLogin();
        }

    }

    private static void codeLogin(){
        // Depends on an earlier successful login having saved its response under "JUJU", because
        // the user id and token come from that JSON.
        String user = PreferencesUtils.getInstance().getString(AppUtils.getContext(),"JUJU");
        Gson gson = new Gson();
        User user1 = gson.fromJson(user, User.class);
        RequestParams params = new RequestParams(PathContent.loginByToken());
        params.addBodyParameter("userId", "" + user1.getContent().getId());
        params.addBodyParameter("token", user1.getContent().getToken());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Token login records its type only on success, whereas wxLogin records "3" before
                // the request is sent.
                AppUtils.setLogintype("2");
                // the response carries the login token, so it is not logged
                Log.d("Login", "login response received");
                // Saving the fresh response means the next token or open-id login reads the newest
                // token.
                PreferencesUtils.getInstance().putString(AppUtils.getContext(),"JUJU",result);

                User user = GsonUtils.toBean(result, User.class);

                UserDataUtils.savaJson(user);

                EventBus.getDefault().post(new SendUserMessageEvent(new Bundle()));

                // A null cart list leaves the stored size as it was. An empty list stores "0".
                // Three items store "3" and post ShowPoint with TAG 2.
                if (user.getContent().getCartList()!=null){

                    if (user.getContent().getCartList().size()>0){

                        AppUtils.setShopSize("" + user.getContent().getCartList().size());

                        Log.d("LoginUtils","yes");

                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG",2);
                        ShowPoint showPoint = new  ShowPoint(bundle);
                        EventBus.getDefault().post(showPoint);
                    }else {
                        AppUtils.setShopSize("0");
                    }


                }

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










    private static void passWordLogin(){
        final String accountname = AppUtils.getUsername();
        // If decoding throws, the stack trace is printed and the request still goes out with
        // accountpassword as null.
        String accountpassword = null;
        try {
            accountpassword=Des3Utils.decode(AppUtils.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = PathContent.loginByMobileAndPassword();
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile", accountname);
        params.addBodyParameter("password", accountpassword);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The type is set to "1" only after the server has answered.
                AppUtils.setLogintype("1");

                // the response carries the login token, so it is not logged
                Log.d("Login", "login response received");

                PreferencesUtils.getInstance().putString(AppUtils.getContext(),"JUJU",result);

                User user = GsonUtils.toBean(result, User.class);

                UserDataUtils.savaJson(user);

                EventBus.getDefault().post(new SendUserMessageEvent(new Bundle()));

                if (user.getContent().getCartList()!=null){

                    if (user.getContent().getCartList().size()>0){

                        AppUtils.setShopSize("" + user.getContent().getCartList().size());

                        Log.d("LoginUtils","yes");

                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG",2);
                        ShowPoint showPoint = new  ShowPoint(bundle);
                        EventBus.getDefault().post(showPoint);
                    }else {
                        AppUtils.setShopSize("0");
                    }


                }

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


    private static void wxLogin(){
        // Set before the request, so the stored type becomes "3" even if the request then fails.
        AppUtils.setLogintype("3");
        String user = PreferencesUtils.getInstance().getString(AppUtils.getContext(),"JUJU");
        Gson gson = new Gson();
        User user1 = gson.fromJson(user, User.class);
        // The open id comes from the saved user JSON, not from AppUtils.getOpenId.
        final String openId = user1.getContent().getWxOpenId();

        RequestParams params = new RequestParams(PathContent.loginByOpenId());
        // The open id type is always "wx" here.
        params.addBodyParameter("openIdType", "wx");
        params.addBodyParameter("openId", openId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // the response carries the login token, so it is not logged
                Log.d("Login", "login response received");

                PreferencesUtils.getInstance().putString(AppUtils.getContext(),"JUJU",result);

                User user = GsonUtils.toBean(result, User.class);

                UserDataUtils.savaJson(user);

                EventBus.getDefault().post(new SendUserMessageEvent(new Bundle()));

                if (user.getContent().getCartList()!=null){

                    if (user.getContent().getCartList().size()>0){

                        AppUtils.setShopSize("" + user.getContent().getCartList().size());

                        Log.d("LoginUtils","yes");

                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG",2);
                        ShowPoint showPoint = new  ShowPoint(bundle);
                        EventBus.getDefault().post(showPoint);
                    }else {
                        AppUtils.setShopSize("0");
                    }


                }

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
}
