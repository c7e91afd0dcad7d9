/*
 * Binds each ShopCarBean to a cart row and turns taps into state changes. The check box only flips
 * the bean's flag. Minus and plus go through changeNum, which asks the server to apply a change of
 * one. Only when the answer's status is 0 does it apply that change to the entry, redraw and post
 * SendChangePrice. The beans sit in the list handed to the constructor, so whoever sums the cart
 * reads the same objects these rows change.
 */
package com.example.baoli.yibeis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.MBaseAdapter;
import com.example.baoli.yibeis.bean.EditResult;
import com.example.baoli.yibeis.bean.ShopCarBean;
import com.example.baoli.yibeis.bean.User;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.event.SendChangePrice;
import com.example.baoli.yibeis.utils.utils.GsonUtils;
import com.example.baoli.yibeis.utils.utils.LoadPopuUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One row per cart entry: check box, picture, name, spec, price and a count with minus and plus.
 * Every change posts SendChangePrice so that the cart sums again.
 */
public class ShopCarAdapter extends MBaseAdapter<ShopCarBean> {

    private Context context;
    /**
     * The view the loading popup is shown over while a count change is on its way.
     */
    private View view;
    private LayoutInflater inflater;

    public ShopCarAdapter(List<ShopCarBean> datas, Context context, View view) {
        super(datas);
        this.context = context;
        this.view = view;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rows are recycled, so every bind sets the views and all three listeners again. Each listener
     * closes over this position's bean and entry, so a reused row never keeps acting on the entry
     * it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_shop_car, parent, false);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_car);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_car);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_car_name);
            viewHolder.value = (TextView) convertView.findViewById(R.id.tv_item_car_spec);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_item_car_price);
            viewHolder.num = (TextView) convertView.findViewById(R.id.tv_item_car_num);
            viewHolder.reduce = (ImageView) convertView.findViewById(R.id.iv_item_car_reduce);
            viewHolder.add = (ImageView) convertView.findViewById(R.id.iv_item_car_add);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ShopCarBean bean = datas.get(position);
        final User.ContentEntity.CartListEntity entity = bean.getEntity();
        // This runs before the listener is attached. An OnClickListener fires only on a user tap,
        // not on this setChecked, so binding a row never posts a price change.
        viewHolder.checkBox.setChecked(bean.isChecked());
        viewHolder.title.setText(entity.getGoodsName());
        // Only the first spec value is shown, so the entry needs at least one.
        viewHolder.value.setText("规格：" + entity.getSpecValue().get(0));
        viewHolder.price.setText(entity.getPrice());
        viewHolder.num.setText("" + entity.getNum());
        // The picture loads in the background through xUtils and lands in this row's ImageView.
        x.image().bind(viewHolder.imageView, entity.getSmallPicture());
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setChecked(((CheckBox) v).isChecked());
                EventBus.getDefault().post(new SendChangePrice());
            }
        });
        viewHolder.reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below 1; deleting is the cart's edit mode.
                if (entity.getNum() > 1) {
                    changeNum(entity, -1);
                }
            }
        });
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is kept here; the server's answer decides whether the count goes
                // up.
                changeNum(entity, 1);
            }
        });
        return convertView;
    }

    //在服务器上修改数量
    private void changeNum(final User.ContentEntity.CartListEntity entity, final int change) {
        // The body is a one-entry JSON array under "parameter", and its "num" is the change, not
        // the new count. At count 3, a minus tap sends num -1 with the entry's goodsId and spec
        // list, and after a status 0 answer the count becomes 2.
        Map<String, Object> map = new HashMap<>();
        map.put("specValue", entity.getSpecValue());
        map.put("num", change);
        map.put("goodsId", entity.getGoodsId());
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map);
        RequestParams params = new RequestParams(PathContent.addCartItem());
        params.addBodyParameter("parameter", new Gson().toJson(list));
        // The popup stays up until an answer or an error arrives, and both paths close it first.
        LoadPopuUtils.showPopu(view, context);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LoadPopuUtils.diss();
                // Any other status leaves the count as it was and shows nothing; the local number
                // changes only after the server has agreed.
                if (GsonUtils.toBean(s, EditResult.class).getStatus() == 0) {
                    entity.setNum(entity.getNum() + change);
                    // The entry is changed in place, so redrawing the list is what shows the new
                    // count.
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new SendChangePrice());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure nothing local changes, so the row keeps its old count.
                LoadPopuUtils.diss();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Caches a row's views in the row's tag so findViewById runs once per inflated row.
     */
    class ViewHolder {
        private CheckBox checkBox;
        private ImageView imageView;
        private TextView title;
        private TextView value;
        private TextView price;
        private TextView num;
        private ImageView reduce;
        private ImageView add;
    }
}
