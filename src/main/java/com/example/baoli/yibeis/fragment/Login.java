/*
 * Signs a user in with a mobile number and password. The button runs login(), which checks both
 * fields and posts them to the login path. When the server's status is 0, login() saves the raw
 * answer and the parsed User, sets the shared login state in AppUtils and posts a LoginEvent. The
 * error, cancel and finish callbacks are empty, so a failed request changes nothing on the page.
 */
package com.example.baoli.yibeis.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.bean.User;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.event.LoginEvent;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.utils.utils.Des3Utils;
import com.example.baoli.yibeis.utils.utils.GsonUtils;
import com.example.baoli.yibeis.utils.utils.PreferencesUtils;
import com.example.baoli.yibeis.utils.utils.UserDataUtils;
import com.example.baoli.yibeis.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录：手机号和密码。On success the user is stored as LoginUtils reads it back, and LoginEvent
 * carries the answer to MainActivity, which closes this page.
 */
@ContentView(R.layout.fragment_login)
public class Login extends BaseFragment {

    @ViewInject(R.id.tob_login)
    private TobView tobView;
    @ViewInject(R.id.et_login_mobile)
    private EditText mobileView;
    @ViewInject(R.id.et_login_password)
    private EditText passwordView;
    @ViewInject(R.id.btn_login)
    private Button loginButton;

    @Override
    protected void init() {
        tobView.setTitle("登录");
        setBack(tobView);
    }

    @Override
    protected void initListener() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Stops with a toast at the first empty field, so the mobile is checked before the password.
     * The mobile is trimmed but the password is sent as typed, so a password made only of spaces
     * passes the empty check.
     */
    private void login() {
        final String mobile = mobileView.getText().toString().trim();
        final String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(PathContent.loginByMobileAndPassword());
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A non-zero status means the server refused the login: its message is shown and
                // nothing is stored. The toast uses the app context from AppUtils, so it does not
                // depend on this fragment still being attached when the answer arrives.
                User user = GsonUtils.toBean(result, User.class);
                if (user.getStatus() != 0) {
                    Toast.makeText(AppUtils.getContext(), user.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The raw answer is kept under "JUJU" in the default preferences file, and the
                // parsed User is kept again in the "user" file through UserDataUtils.
                PreferencesUtils.getInstance().putString(AppUtils.getContext(), "JUJU", result);
                UserDataUtils.savaJson(user);
                AppUtils.setIsLogin(true);
                AppUtils.setLogintype("1");
                AppUtils.setUsername(mobile);
                // The password is stored Triple-DES encoded. If encoding throws, only the stack
                // trace is printed, and the login still goes on without updating the stored
                // password.
                try {
                    AppUtils.setPassword(Des3Utils.encode(password));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtils.setUserId(user.getContent().getId());
                // The cart count is kept as text, e.g. three entries in cartList give "3".
                AppUtils.setShopSize("" + user.getContent().getCartList().size());
                // Subscribers get the same raw JSON that was stored, under the key "USER".
                Bundle bundle = new Bundle();
                bundle.putString("USER", result);
                EventBus.getDefault().post(new LoginEvent(bundle));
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
