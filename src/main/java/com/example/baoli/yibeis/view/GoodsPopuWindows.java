/*
 * Shows a popup for choosing how many of one goods item to take. The constructor inflates the
 * selection layout and fills the title, the first spec value, the price and the first small
 * picture from the given entry. It then wires the plus, minus and cancel buttons. The quantity
 * lives only as text in the number view, so the caller's confirm listener reads it back through
 * getNum.
 */
package com.example.baoli.yibeis.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.bean.GoogsList;

import org.xutils.x;

public class GoodsPopuWindows extends PopupWindow{

    private Context mContext;
    private View view;
    private TextView btn_cancel;
    private TextView title;
    private TextView value;
    private TextView number;
    private TextView sure;
    private ImageView add;
    private ImageView reduce;
    private TextView price;
    private ImageView imageView;

    /**
     * The entry must have at least one spec category, one spec value and one small picture, since
     * each list is read at index 0 and an empty one throws.
     */
    public GoodsPopuWindows(Context context, View.OnClickListener itemsOnClick, GoogsList.ContentEntity contentList) {
        super(context);

        view = View.inflate(context, R.layout.view_popu_goodselect, null);
        this.setContentView(view);
        btn_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        title= (TextView) view.findViewById(R.id.tv_select_title);
        value= (TextView) view.findViewById(R.id.tv_select_value);
        number= (TextView) view.findViewById(R.id.tv_select_number);
        sure= (TextView) view.findViewById(R.id.tv_select_sure);
        price= (TextView) view.findViewById(R.id.tv_select_price);
        imageView = (ImageView) view.findViewById(R.id.iv_select_image);
        add= (ImageView) view.findViewById(R.id.iv_select_add);
        title.setText(contentList.getGoodsName());
        //默认选择第一项
        value.setText(contentList.getSpecCatList().get(0).getSpecValue().get(0));
        price.setText(contentList.getSpecCatList().get(0).getCurrentPrice()+"");
        x.image().bind(imageView, contentList.getSmallPictures().get(0));

        // Only the caller's listener runs on confirm, and nothing here dismisses the popup, so
        // that listener decides when to close it.
        sure.setOnClickListener(itemsOnClick);
        reduce = (ImageView) view.findViewById(R.id.iv_select_reduce);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed from the view text each time, so that text must stay a plain
                // integer or parseInt throws.
                int count = Integer.parseInt(number.getText().toString());
                // Increments only from 1 to 98, which caps the count at 99: 98 becomes 99, then 99
                // stays put. A count of 0 is never raised.
                if(count>0&&count<99){
                    count++;
                    number.setText(""+count);
                }
            }
        });

        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(number.getText().toString());
                // Decrements only above 1, so the count never drops below 1: 2 becomes 1, then 1
                // stays.
                if(1<count){
                    count--;
                    number.setText(""+count);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                }
        });

        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.take_photo_anim);

        // The width matches the parent, while the height above wraps the content.
        this.setWidth(LayoutParams.MATCH_PARENT);
    }
    /**
     * Returns the raw text, so callers must parse it to a number themselves.
     */
    public String getNum(){
        return number.getText().toString();
    }

}
