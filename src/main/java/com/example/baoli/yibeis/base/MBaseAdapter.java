/*
 * Adapts a caller's list by reference: clearDatas and addData change that list in place and
 * redraw. upData swaps in another list, after which the old one is no longer touched. getCount
 * treats a null list as empty, and item ids are just positions.
 */
package com.example.baoli.yibeis.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over the list it is given; clearDatas and addData change that same list.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected List<T> datas;

    public MBaseAdapter(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearDatas() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void upData(List<T> list) {
        datas = list;
        notifyDataSetChanged();
    }

    public List<T> getdate() {
        return datas;
    }
}
