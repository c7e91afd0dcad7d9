/*
 * Shows a goods' HTML description, passed in the arguments under "HTML", in a WebView; the page
 * has no title bar or listeners of its own.
 */
package com.example.baoli.yibeis.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品详情：shows the goods' HTML, passed as "HTML".
 */
@ContentView(R.layout.fragment_commod_web)
public class CommodDetailWeb extends BaseFragment {

    @ViewInject(R.id.wv_commod_web)
    private WebView webView;

    @Override
    protected void init() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onGetBunndle(Bundle arguments) {
        super.onGetBunndle(arguments);
        // With a null base address, relative links and pictures in the markup have nothing to
        // resolve against. The text is read as utf-8.
        webView.loadDataWithBaseURL(null, arguments.getString("HTML"), "text/html", "utf-8", null);
    }
}
