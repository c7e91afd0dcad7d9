/*
 * Fills one item_affirm_goods row per cart entry with the goods name, its first spec value, the
 * price, the quantity and a thumbnail, reusing rows through a ViewHolder stored in each view's
 * tag.
 */
package com.example.baoli.yibeis.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.MBaseAdapter;
import com.example.baoli.yibeis.bean.User;
import com.example.baoli.yibeis.utils.utils.AppUtils;

import java.util.List;

import org.xutils.x;

public class AffirmOrderAdapter extends MBaseAdapter<User.ContentEntity.CartListEntity> {

    private LayoutInflater inflater;



    public AffirmOrderAdapter(List<User.ContentEntity.CartListEntity> datas) {
        super(datas);
        // The inflater comes from the context held by AppUtils rather than from the parent view.
        inflater = LayoutInflater.from(AppUtils.getContext());


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView== null){
            viewHolder = new ViewHolder();
            // attachToRoot is false because the list attaches the row itself; the parent is passed
            // only for its layout parameters.
            convertView=inflater.inflate(R.layout.item_affirm_goods,parent,false);
            viewHolder.num = (TextView) convertView.findViewById(R.id.tv_item_ordernumber);
            viewHolder.value = (TextView) convertView.findViewById(R.id.tv_item_orderstand);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_item_orderprice);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_orderdetail);
            viewHolder.title= (TextView) convertView.findViewById(R.id.tv_item_ordertitle);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(datas.get(position).getGoodsName());
        // Only the first spec value is shown, so each entry needs a non-empty spec list.
        viewHolder.value.setText("规格："+datas.get(position).getSpecValue().get(0));
        viewHolder.price.setText(datas.get(position).getPrice());
        // The quantity gets an "x" prefix, e.g. num 3 shows as "x3".
        viewHolder.num.setText("x"+datas.get(position).getNum());
        // xUtils loads the thumbnail into the view asynchronously.
        x.image().bind(viewHolder.imageView,datas.get(position).getSmallPicture());
        return convertView;
    }

    class ViewHolder{
        private ImageView imageView;
        private  TextView   title;
        private TextView value;
        private TextView price;
        private TextView num;

    }
}
