/*
 * Shows the goods of one category, fetched page by page from the server, in either a grid or a
 * list, and lets the user switch between the two, pull down to reload and pull up for more.
 * onGetBunndle takes the category id and title and starts the first load. loadData, upDate and
 * addData each post offset and limit with xUtils, parse the reply with Gson into GoogsList, and
 * feed one ListAndGridAdapter that is set on both pull-to-refresh views while only one is visible.
 * All three share the offset counter and the isGridView flag, and item taps post a
 * NavFragmentEvent carrying the tapped item to open CommodityDetail.
 */
package com.example.baoli.yibeis.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.adapter.ListAndGridAdapter;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.bean.GoogsList;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.event.GoBackEvent;
import com.example.baoli.yibeis.event.NavFragmentEvent;
import com.example.baoli.yibeis.utils.utils.LoadPopuUtils;
import com.example.baoli.yibeis.view.TobView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_classily_details)
public class ClassilyDetail extends BaseFragment {

    @ViewInject(R.id.lv_classily_detail)
    private PullToRefreshListView listView;
    @ViewInject(R.id.gv_classsily_detail)
    private PullToRefreshGridView gridView;
    @ViewInject(R.id.cus_tob_classilydetail)
    private TobView tobView;

    /**
     * Items the click handlers index into; each first load and each refresh replaces it with the
     * parsed page content.
     */
    private List<GoogsList.ContentEntity> goodsList;
    /**
     * Shared by both views: rebuilt on each first load and refresh, appended to on pull-up,
     * emptied on a mode switch.
     */
    private ListAndGridAdapter adapter;
    /**
     * After each load this holds the mode the next toggle will show, not the mode on screen:
     * onGetBunndle loads the grid and then sets it false, and upDate negates it to rebuild the
     * mode shown.
     */
    private boolean isGridView = true;
    /**
     * Offset of the next page to request. It advances by limit as soon as a request is sent, and
     * goes back when a first load or a pull-up fails.
     */
    private int offset = 0;
    /**
     * Page size sent with every request, and the step by which offset moves.
     */
    private int limit=16;

    /**
     * Category id from the arguments; every request URL is built from it by PathContent.getList.
     */
    private int parentid;
    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;

    ImageOptions imageOptions;

    @Override
    protected void init() {
        // Starts empty with a grid-mode adapter; neither view gets an adapter until the first load
        // succeeds.
        goodsList = new ArrayList<>();
        adapter = new ListAndGridAdapter(goodsList, isGridView);
        tobView.setTitle("AV棒");
        tobView.getBackView().setImageResource(R.mipmap.back_left);
        tobView.getRightView().setImageResource(R.mipmap.icont_classification);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        //设置listview中item的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                // The detail fragment and its bundle travel in a NavFragmentEvent on the default
                // EventBus rather than through a direct fragment transaction.
                bundle.putInt("TAG", 2);
                // The pull-to-refresh list counts a header row at position 0, so position - 1 is
                // the item's index in goodsList.
                bundle.putSerializable("GOODS", goodsList.get(position - 1));
                CommodityDetail commod = new CommodityDetail();
                NavFragmentEvent event = new NavFragmentEvent(commod, bundle);
                EventBus.getDefault().post(event);
            }
        });

        //设置gridView中item的点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                bundle.putInt("TAG", 2);
                // The grid has no header row, so the position indexes goodsList directly.
                bundle.putSerializable("GOODS", goodsList.get(position));
                CommodityDetail commod = new CommodityDetail();
                NavFragmentEvent event = new NavFragmentEvent(commod, bundle);
                EventBus.getDefault().post(event);

            }
        });

        //tobVIew点击事件的监听
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {  //返回按钮的点击事件
                // Posts a GoBackEvent on the default EventBus instead of popping the fragment
                // itself.
                EventBus.getDefault().post(new GoBackEvent());
            }

            @Override
            public void onRightClick() {  //右边切换按钮的点击事件

                // Empties the current adapter so old items go away while the other mode loads from
                // the first page.
                adapter.clearDatas();
                // Example: right after the first load isGridView is false, so the first tap takes
                // the else branch, shows the list from offset 0 and sets the flag back to true for
                // the next tap.
                if (isGridView == true) {
                    offset = 0;
                    tobView.getRightView().setImageResource(R.mipmap.transformation_list);
                    loadData(PathContent.getList(parentid), isGridView);
                    isGridView = false;
                } else {
                    offset = 0;
                    tobView.getRightView().setImageResource(R.mipmap.icont_classification);
                    loadData(PathContent.getList(parentid), isGridView);  //更新数据
                    isGridView = true;
                }
            }
        });


        //gridView下拉刷新上拉加载的监听
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {   //下拉刷新
                Log.d("ClassilyDetail", "hfueawhfe");
                // Pull-down reloads from offset 0 through upDate; the list does the same.
                upDate();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {   //上拉加载

                RequestParams params = new RequestParams(PathContent.getList(parentid));
                params.addBodyParameter("offset", String.valueOf(offset));
                params.addBodyParameter("limit", String.valueOf(limit));
                // Example: with offset 16 and limit 16, this page asks for offset 16 and the next
                // one for offset 32.
                offset += limit;
                addData(params);
            }
        });


        //listView下拉刷新上拉加载的监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {  //下拉刷新
                upDate();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {   //上拉加载
                // Same paging as the grid's pull-up: send the current offset, advance it by limit,
                // and let addData step it back on error.
                RequestParams params = new RequestParams(PathContent.getList(parentid));
                params.addBodyParameter("offset", String.valueOf(offset));
                params.addBodyParameter("limit", String.valueOf(limit));
                offset += limit;
                addData(params);
            }
        });

    }


    @Override
    public void onGetBunndle(Bundle arguments) {
        super.onGetBunndle(arguments);
        if (arguments != null) {
            // Without arguments nothing is loaded and the title stays as init set it.
            parentid = arguments.getInt("PARENTID");
            String title = arguments.getString("TITLE");
            Log.d("ClassilyDetail","parentid:"+parentid);
            tobView.setTitle(title);
            // isGridView is true on the first call, so the grid loads first; the flag is then
            // flipped so it names the mode the next toggle shows.
            loadData(PathContent.getList(parentid), isGridView);
            isGridView = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //加载gridview或listview的数据
    private void loadData(String url,final boolean isgridview) {
        //判断要加载的数据是gridView还是listView
        if(isgridview){
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }else{
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        RequestParams params = new RequestParams(PathContent.getList(parentid));
        params.addBodyParameter("offset", ""+offset);
        params.addBodyParameter("limit", "" + limit);
        // Example: the first load sends offset 0 and limit 16, then leaves offset at 16 for the
        // next pull-up.
        offset += limit;
        // A loading popup anchored on ll_main stays up until onSuccess or onError dismisses it.
        LoadPopuUtils.showPopu(ll_main, getContext());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("ClassilyDetail", s);
                Gson gson = new Gson();
                // The whole reply is parsed into GoogsList, whose content is the page of items.
                GoogsList list = gson.fromJson(s, GoogsList.class);

                // goodsList is replaced so the click handlers index the same items the adapter
                // shows.
                goodsList = list.getContent();
                // The adapter takes the mode passed to loadData, not the field, because callers
                // flip isGridView right after this call returns and before the reply arrives.
                adapter = new ListAndGridAdapter(goodsList, isgridview);
                listView.setAdapter(adapter);
                gridView.setAdapter(adapter);
                LoadPopuUtils.diss();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d("ClassilyDetail", "onerror");
                // The page was not loaded, so the next request asks for it again.
                offset -= limit;
                LoadPopuUtils.diss();
                // Both views are told the refresh is done, whichever one is visible.
                gridView.onRefreshComplete();
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {}

            @Override
            public void onFinished() {}
        });

    }


    //下拉刷新数据
    private void upDate() {
        // A refresh restarts at the first page: it sends offset 0 and leaves offset at limit (16)
        // for the next pull-up.
        offset = 0;
        RequestParams params = new RequestParams(PathContent.getList(parentid));
        params.addBodyParameter("offset", "" + offset);
        params.addBodyParameter("limit", ""+limit);
        offset += limit;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("ClassilyDetail", s);
                Gson gson = new Gson();
                GoogsList list = gson.fromJson(s, GoogsList.class);


                goodsList = list.getContent();
                // !isGridView is the mode on screen, because the flag holds the mode the next
                // toggle will show; for example, after the first load the flag is false and the
                // grid is rebuilt.
                adapter = new ListAndGridAdapter(goodsList, !isGridView);
                listView.setAdapter(adapter);
                gridView.setAdapter(adapter);
                gridView.onRefreshComplete();
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d("ClassilyDetail", "onerror");
                // Only the refresh state is ended here; offset keeps the value limit that was set
                // before the request.
                gridView.onRefreshComplete();
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {

            }
        });
    }


    //上拉加载数据
    private void addData(RequestParams params) {

        // The caller has already put offset and limit in params and advanced offset.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("ClassilyDetail", s);
                Gson gson = new Gson();
                GoogsList list = gson.fromJson(s, GoogsList.class);

                // New items are appended through the adapter; goodsList and the adapter are not
                // replaced, so rows already shown stay in place.
                adapter.addData(list.getContent());
                Log.d("ClassilyDetail","list.getContent().size():"+list.getContent().size());
                if(list.getContent().size()<=0){
                    // An empty page means the server has no more items.
                    Toast.makeText(getContext(),"没有更多的数据了",Toast.LENGTH_SHORT).show();
                }

                gridView.onRefreshComplete();
                listView.onRefreshComplete();
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // The page was not added, so offset steps back by limit and the next pull-up asks
                // for the same page; for example, 32 returns to 16.
                offset -= limit;
                gridView.onRefreshComplete();
                listView.onRefreshComplete();
                Log.d("ClassilyDetail","list.getContent().size():"+"onError");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // A cancelled pull-up only logs.
                Log.d("ClassilyDetail","list.getContent().size():"+"onCancelled");
            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancel; here it only logs.
                Log.d("ClassilyDetail","list.getContent().size():"+"onFinished");
            }
        });
    }
}
