/*
 * initData posts to the category list address. On success the answer replaces list, and a plain
 * adapter shows the names in the same order, so a tapped position indexes list directly. Until the
 * answer comes there is no adapter and nothing to tap.
 */
package com.example.baoli.yibeis.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.bean.ClassilyList;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.event.NavFragmentEvent;
import com.example.baoli.yibeis.utils.utils.GsonUtils;
import com.example.baoli.yibeis.view.TobView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 分类：商品分类列表，点击进入该分类的商品（ClassilyDetail）
 */
@ContentView(R.layout.fragment_classily)
public class Classily extends BaseFragment {

    @ViewInject(R.id.tob_classily)
    private TobView tobView;
    @ViewInject(R.id.lv_classily)
    private ListView listView;

    /**
     * Starts empty and is replaced, not added to, by the answer.
     */
    private List<ClassilyList.ContentEntity> list = new ArrayList<>();

    @Override
    protected void init() {
        tobView.setTitle("分类");
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The id and name go in the bundle under "PARENTID" and "TITLE". NavFragmentEvent
                // then hands a new ClassilyDetail page over to be opened with them.
                bundle.putInt("PARENTID", list.get(position).getId());
                bundle.putString("TITLE", list.get(position).getName());
                EventBus.getDefault().post(new NavFragmentEvent(new ClassilyDetail(), bundle));
            }
        });
    }

    @Override
    protected void initData() {
        // A POST with no body parameters.
        x.http().post(new RequestParams(PathContent.getClassilyList()), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                list = GsonUtils.toBean(s, ClassilyList.class).getContent();
                List<String> names = new ArrayList<>();
                for (ClassilyList.ContentEntity entity : list) {
                    names.add(entity.getName());
                }
                // simple_list_item_1 shows each name as a single line of text.
                listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
            }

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
