/*
 * Serves a goods listing in either a grid or a list layout, chosen by a constructor flag. Both
 * layouts fill the same ViewHolder fields, so binding is shared. Each item shows its original
 * price cut to whole units plus ".00", its current price, title and total sales, and its first
 * small picture.
 */
package com.example.baoli.yibeis.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.MBaseAdapter;
import com.example.baoli.yibeis.bean.GoogsList;
import com.example.baoli.yibeis.utils.utils.AppUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Extends the raw MBaseAdapter and keeps its own typed list for binding.
 */
public class ListAndGridAdapter extends MBaseAdapter{
    private List<GoogsList.ContentEntity> datas;
    private LayoutInflater inflater;
    /**
     * Fixed at construction, so every recycled view comes from the same layout and its holder
     * matches.
     */
    private boolean isGridView;
    ImageOptions options ;
    public ListAndGridAdapter(List<GoogsList.ContentEntity> datas, boolean isGridView) {
        super(datas);
        this.datas=datas;
        inflater = LayoutInflater.from(AppUtils.getContext());
        this.isGridView=isGridView;
        options = new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.jiajiazhong)
                .setLoadingDrawableId(R.mipmap.jiajiazhong)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (isGridView) {
                convertView = inflater.inflate(R.layout.item_classily_gridview, parent, false);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_classilygr);
                viewHolder.price = (TextView) convertView.findViewById(R.id.tv_item_listpricegr);
                viewHolder.costPrice= (TextView) convertView.findViewById(R.id.tv_detail_oprice2);
                viewHolder.sales = (TextView) convertView.findViewById(R.id.tv_item_salesgr);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_grtitle);
                convertView.setTag(viewHolder);
            } else {
                convertView = inflater.inflate(R.layout.item_puto_listview, parent, false);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_ptlistview2);
                viewHolder.price = (TextView) convertView.findViewById(R.id.tv_item_listprice);
                viewHolder.costPrice= (TextView) convertView.findViewById(R.id.tv_detail_oprice);
                viewHolder.sales = (TextView) convertView.findViewById(R.id.tv_item_listsales);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_ptlisttitle);
                convertView.setTag(viewHolder);
            }
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        GoogsList.ContentEntity bean = datas.get(position);
        // Both prices come from the first spec category, which must exist.
        String price=bean.getSpecCatList().get(0).getOriginalPrice();
       // Everything after the dot is dropped, not rounded: "129.5" becomes "129" and then
       // "129.00", and "88" becomes "88.00".
       if (price.contains(".")) price =price.substring(0,price.indexOf("."));
        viewHolder.costPrice.setText(price+".00");
        // Concatenating with "" hands setText a CharSequence, so a numeric price is never taken as
        // a string resource id.
        viewHolder.price.setText(bean.getSpecCatList().get(0).getCurrentPrice()+"");
        viewHolder.title.setText(bean.getGoodsName());
        // Total sales is read from index 2 of the count list, which must hold at least three
        // values.
        viewHolder.sales.setText("总销量"+String.valueOf(bean.getCountNum().get(2)));
        // The first small picture URL gets "@300h" appended before loading, with the placeholder
        // from options used while loading and on failure.
        x.image().bind(viewHolder.imageView,bean.getSmallPictures().get(0)+"@300h",options);
        return convertView;
    }

    class ViewHolder{
        private ImageView imageView;
        private TextView price;
        private  TextView sales;
        private  TextView title;
        private TextView costPrice;
    }
}
