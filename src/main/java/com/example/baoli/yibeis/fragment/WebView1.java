/*
 * A page with a title bar and a WebView. Both views are filled only in onGetBunndle and not in
 * init, so what the page shows depends entirely on the arguments it is given.
 */
package com.example.baoli.yibeis.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * A web page: titled with "TITLE", loading "URL".
 */
@ContentView(R.layout.fragment_webview1)
public class WebView1 extends BaseFragment {

    @ViewInject(R.id.tob_webview1)
    private TobView tobView;
    @ViewInject(R.id.wv_webview1)
    private WebView webView;

    @Override
    protected void init() {
        setBack(tobView);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    /**
     * arguments is read without a null check, so the page must be opened with a bundle.
     */
    @Override
    public void onGetBunndle(Bundle arguments) {
        super.onGetBunndle(arguments);
        tobView.setTitle(arguments.getString("TITLE"));
        webView.loadUrl(arguments.getString("URL"));
    }
}
