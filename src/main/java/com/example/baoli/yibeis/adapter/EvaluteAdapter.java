/*
 * Renders review rows showing avatar, nickname, formatted time, text and up to three review
 * pictures in fixed slots. With no pictures the whole picture area is hidden. With one or two
 * pictures the unused slots are made INVISIBLE. With more than three, only the first three are
 * bound. Every branch that shows pictures sets rlpic back to VISIBLE, because a recycled row may
 * have had it hidden.
 */
package com.example.baoli.yibeis.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.MBaseAdapter;
import com.example.baoli.yibeis.bean.Comment1;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.example.baoli.yibeis.utils.utils.TimeUtils;
import com.example.baoli.yibeis.weight.CircleImageView;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class EvaluteAdapter extends MBaseAdapter<Comment1.ContentEntity> {
    private LayoutInflater inflater;
    private List<Comment1.ContentEntity> datas;
    /**
     * Shared by the review pictures, with the same placeholder drawable used while loading and on
     * failure.
     */
    ImageOptions imageOptions;
    public EvaluteAdapter(List<Comment1.ContentEntity> datas) {
        super(datas);
        // Holds its own reference to the same list that is passed to the base adapter.
        this.datas=datas;
        inflater = LayoutInflater.from(AppUtils.getContext());
        imageOptions = new ImageOptions.Builder().setFailureDrawableId(R.mipmap.jiajiazhong).setLoadingDrawableId(R.mipmap.jiajiazhong).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("EvaluteAdapter","fjiesa");
        ViewHolder vh;
        if (convertView == null) {
            vh=new ViewHolder();
            convertView = inflater.inflate(R.layout.item_evalute, parent, false);
            vh.imageView01= (ImageView) convertView.findViewById(R.id.iv_item_evalute1);
            vh.imageView02= (ImageView) convertView.findViewById(R.id.iv_item_evalute2);
            vh.imageView03= (ImageView) convertView.findViewById(R.id.iv_item_evalute3);
            vh.rl01 = (LinearLayout) convertView.findViewById(R.id.iv_item_evalutell01);
            vh.rl02 = (LinearLayout) convertView.findViewById(R.id.iv_item_evalutell02);
            vh.rl03 = (LinearLayout) convertView.findViewById(R.id.iv_item_evalutell03);
            vh.rlpic= (LinearLayout) convertView.findViewById(R.id.rl_evalte_pic);
            vh.nickName= (TextView) convertView.findViewById(R.id.tv_number);
            vh.circleImage= (CircleImageView) convertView .findViewById(R.id.cus_civlogin_head);
            vh.time= (TextView) convertView.findViewById(R.id.tv_evalute_time);
            vh.textEvalute= (TextView) convertView.findViewById(R.id.tv_evalute01);
            convertView.setTag(vh);
        }else {
            vh= (ViewHolder) convertView.getTag();
        }
        /******头像*******/
        if (datas.get(position).getHeadImg()!=null) {
            x.image().bind(vh.circleImage, datas.get(position).getHeadImg());
        } else {
            vh.circleImage.setImageResource(R.mipmap.jiajiazhong);
        }
        /******图片*******/
        if (datas.get(position).getPictures()==null||datas.get(position).getPictures().size() == 0){
           vh.rlpic.setVisibility(View.GONE);
        }else if (datas.get(position).getPictures().size() == 1){
            vh.rlpic.setVisibility(View.VISIBLE);
            vh.rl01.setVisibility(View.VISIBLE);
            vh.rl02.setVisibility(View.VISIBLE);
            vh.rl03.setVisibility(View.VISIBLE);
            vh.rl02.setVisibility(View.INVISIBLE);
            vh.rl03.setVisibility(View.INVISIBLE);
            vh.imageView01.setVisibility(View.VISIBLE);
            vh.imageView02.setVisibility(View.INVISIBLE);
            vh.imageView02.setVisibility(View.INVISIBLE);
            x.image().bind(vh.imageView01, datas.get(position).getPictures().get(0),imageOptions);
        }else if (datas.get(position).getPictures().size() == 2){
            vh.rlpic.setVisibility(View.VISIBLE);
            vh.rl01.setVisibility(View.VISIBLE);
            vh.rl02.setVisibility(View.VISIBLE);
            vh.rl03.setVisibility(View.VISIBLE);
            vh.rl03.setVisibility(View.INVISIBLE);
            vh.imageView01.setVisibility(View.VISIBLE);
            vh.imageView02.setVisibility(View.VISIBLE);
            vh.imageView03.setVisibility(View.INVISIBLE);
            x.image().bind(vh.imageView01, datas.get(position).getPictures().get(0),imageOptions);
            x.image().bind(vh.imageView02, datas.get(position).getPictures().get(1),imageOptions);
        }else if (datas.get(position).getPictures().size() >= 3){
            vh.rlpic.setVisibility(View.VISIBLE);
            vh.rl01.setVisibility(View.VISIBLE);
            vh.rl02.setVisibility(View.VISIBLE);
            vh.rl03.setVisibility(View.VISIBLE);
            vh.imageView01.setVisibility(View.VISIBLE);
            vh.imageView02.setVisibility(View.VISIBLE);
            vh.imageView03.setVisibility(View.VISIBLE);
            x.image().bind(vh.imageView01, datas.get(position).getPictures().get(0),imageOptions);
            x.image().bind(vh.imageView02, datas.get(position).getPictures().get(1),imageOptions);
            x.image().bind(vh.imageView03, datas.get(position).getPictures().get(2),imageOptions);
        }
        // The creation time goes through Long.valueOf before TimeUtils.forMatTime turns it into
        // display text.
        vh.time.setText(TimeUtils.forMatTime(Long.valueOf(datas.get(position).getCrDateTime())));
        vh.textEvalute.setText(datas.get(position).getContent());
        vh.nickName.setText(datas.get(position).getNickName());

        return convertView;
    }

    /**
     * Caches the views found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder{
       private ImageView imageView01;
        private ImageView imageView02;
        private ImageView imageView03;
        private CircleImageView circleImage;
        private TextView nickName;
        private TextView time;
        private TextView textEvalute;
        /*层级布局*/
        private  LinearLayout rl01;
        private  LinearLayout rl02;
        private  LinearLayout rl03;
        /*包含图片的父布局*/
        private  LinearLayout  rlpic;
    }
}
