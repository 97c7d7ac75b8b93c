/*
 * Shows a list of train entries in a RecyclerView, one card per entry with a small train image and
 * a buy button that displays the coin price. Each holder is sized once when it is created. Every
 * bind then sets the image, the price text, two click handlers and the margins. Taps go by item
 * position to the listener given to the constructor: the button reports a buy and the image
 * reports a try. The list is kept by reference.
 */
package com.norvomex.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvomex.main.AppConst;
import com.norvomex.main.activity.train.Train;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.util.List;

/**
 * 火车配置适配器
 *
 */
public class TrainUnBuyAdapter  extends RecyclerView.Adapter<TrainUnBuyAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    private List<Train.ResultBean.LockTrainInfoBean> mData;

    public TrainUnBuyAdapter(Context context,List<Train.ResultBean.LockTrainInfoBean> data,
                             OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mOnItemClickListener = onItemClickListener;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_train_unbuy, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The label is the coin price followed by a fixed suffix, for example a price of 30 gives
        // "30 个智慧币".
        holder.tv_buy_button.setText( mData.get(position).getCoinPrice() + " 个智慧币");
        //头部火车图
        Glide.with(mContext).load(mData.get(position).getTrainImgSmall()).into(holder.view_train);

        // Each bind sets a new listener, which replaces the one from the holder's previous item. A
        // null listener makes the taps do nothing.
        holder.tv_buy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClickBuy(position);
                }
            }
        });

        holder.view_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClickTry(position);
                }
            }
        });

        ViewGroup.LayoutParams pl = holder.itemView.getLayoutParams();
        // Copies the current width and height into margin params, so only the margins change here.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(pl);
        int i = 0;
        // The first three positions get no top margin and the rest get 40 scaled units. With
        // X_DENSITY 1.5 that is 60 px, and each side gets 28 × 1.5 = 42 px.
        if (position<3){
            i = 0;
        }
        else {
            i = (int) (40 * AppConst.X_DENSITY);
        }
        layoutParams.topMargin = i;
        layoutParams.leftMargin = (int) (28 * AppConst.X_DENSITY);
        layoutParams.rightMargin = (int) (28 * AppConst.X_DENSITY);
        holder.itemView.setLayoutParams(layoutParams);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_container)
        RelativeLayout rl_container;

        @BindView(R.id.rl_train)
        RelativeLayout rl_train;

        //火车图片
        @BindView(R.id.view_train)
        ImageView view_train;

        //购买按钮
        @BindView(R.id.tv_buy_button)
        TextView tv_buy_button;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Fixes every card at 397 by 256, scaled by X_DENSITY, before Utils.adaptationLayer
            // runs on the view.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (397 * AppConst.X_DENSITY),
                    (int) (256 * AppConst.X_DENSITY));
            view.setLayoutParams(layoutParams);
            Utils.adaptationLayer(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClickBuy(int position);
        void onItemClickTry(int position);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
