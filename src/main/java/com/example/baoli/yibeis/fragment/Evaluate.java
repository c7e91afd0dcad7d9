/*
 * Shows the first ten reviews of one product, sorted by crDateTime descending, with a footer link
 * to the full review page. onGetBunndle reads the product id and starts the request. The response
 * either fills the list through EvaluteAdapter or, when it is empty or fails, replaces the list
 * with the no-data view.
 */
package com.example.baoli.yibeis.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.adapter.EvaluteAdapter;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.bean.Comment1;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.event.NavFragmentEvent;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评论Fragment
 */
@ContentView(R.layout.fragment_comm_evaluate)
public class Evaluate extends BaseFragment {

    private List<Comment1.ContentEntity> list;
    private EvaluteAdapter adapter;

    @ViewInject(R.id.lv_evalute)
    private ListView listView;
    @ViewInject(R.id.ll_no_date)
    private LinearLayout nodate;

    private View view;
    private TextView toDetail;

    private int goodId ;

    @Override
    protected void init() {
        // The footer is inflated without a parent and added before any adapter is set. Its link
        // view is kept for initListener.
        view= LayoutInflater.from(getContext()).inflate(R.layout.view_to_evalute, null);
        toDetail = (TextView) view.findViewById(R.id.tv_todetail);
        listView.addFooterView(view);
    }

    @Override
    protected void initListener() {
        toDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same goodId under GOODID, so the link points at the right product
                // only after onGetBunndle has stored it.
                EvaluateDeatail deatail =new EvaluateDeatail();
                Bundle bundle=new Bundle();
                bundle.putInt("GOODID",goodId);
                NavFragmentEvent event=new NavFragmentEvent(deatail,bundle);
                EventBus.getDefault().post(event);
            }
        });
    }
    @Override
    protected void initData() {

    }

    @Override
    public void onGetBunndle(Bundle arguments) {
        super.onGetBunndle(arguments);
        // Without arguments goodId stays 0, and the request is still sent with goodsId "0".
        if (arguments!=null){
            goodId=arguments.getInt("GOODID");
        }
        Log.d("Evaluate","goodId:"+goodId);
        initList(goodId);
    }



    private void initList(int goodid) {
        Log.d("Evaluate","goodid:"+goodid);
        // Always the first page: offset 0 and limit 10, with the sort field and direction sent as
        // form fields.
        RequestParams params = new RequestParams(PathContent.getCommentList());
        params.addBodyParameter("goodsId",goodid+"");
        params.addBodyParameter("orderby","crDateTime");
        params.addBodyParameter("ascOrDesc","desc");
        params.addBodyParameter("offset","0");
        params.addBodyParameter("limit","10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("Evaluate111", s);
                Gson gson=new Gson();
                Comment1 bean=gson.fromJson(s,Comment1.class);
                list=bean.getContent();
                // A null or empty content list counts as no reviews. Otherwise a new adapter is
                // built for each response.
                if (list==null||list.size()==0){
                    nodate.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else{
                    adapter=new EvaluteAdapter(list);
                    listView.setAdapter(adapter);
                    nodate.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request shows the same no-data view as an empty result.
                nodate.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
