/*
 * onGetBunndle reads the goods id and asks for the first page, and every pull asks for one more.
 * Each answer is appended to list, which the adapter shows. offset records how far the requests
 * have gone.
 */
package com.example.baoli.yibeis.fragment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.adapter.EvaluteAdapter;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.bean.Comment1;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.utils.utils.GsonUtils;
import com.example.baoli.yibeis.view.TobView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 全部评价：all reviews of the goods passed as "GOODID", newest first, a page more on each pull-up.
 */
@ContentView(R.layout.fragment_evaluate_detail)
public class EvaluateDeatail extends BaseFragment {

    @ViewInject(R.id.tob_evaluate_detail)
    private TobView tobView;
    @ViewInject(R.id.lv_evaluate_detail)
    private PullToRefreshListView listView;

    /**
     * The adapter is built over this list, so addData grows the same list the rows come from.
     */
    private List<Comment1.ContentEntity> list = new ArrayList<>();
    private EvaluteAdapter adapter;
    private int goodId;
    /**
     * Where the next request starts; each request asks for limit rows.
     */
    private int offset = 0;
    private int limit = 10;

    @Override
    protected void init() {
        tobView.setTitle("全部评价");
        setBack(tobView);
        adapter = new EvaluteAdapter(list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onGetBunndle(Bundle arguments) {
        super.onGetBunndle(arguments);
        goodId = arguments.getInt("GOODID");
        // The first page loads here rather than in initData, because the goods id arrives only
        // with the arguments, which must carry "GOODID".
        loadPage();
    }

    private void loadPage() {
        RequestParams params = new RequestParams(PathContent.getCommentList());
        params.addBodyParameter("goodsId", goodId + "");
        params.addBodyParameter("orderby", "crDateTime");
        params.addBodyParameter("ascOrDesc", "desc");
        params.addBodyParameter("offset", "" + offset);
        params.addBodyParameter("limit", "" + limit);
        // Moves forward as each request goes out, so requests ask for offsets 0, 10, 20 and so on.
        offset += limit;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                List<Comment1.ContentEntity> page = GsonUtils.toBean(s, Comment1.class).getContent();
                adapter.addData(page);
                // An empty page still reaches addData, which adds nothing, and the toast tells the
                // user there is no more.
                if (page.size() <= 0) {
                    Toast.makeText(AppUtils.getContext(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
                }
                // Stops the pull indicator; the error path does the same, so the list is not left
                // refreshing.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                listView.onRefreshComplete();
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
