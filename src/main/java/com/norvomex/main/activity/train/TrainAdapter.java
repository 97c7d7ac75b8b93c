/*
 * Feeds a RecyclerView with one row per train: bought trains first, then unbought ones, each in
 * the order the Train data lists them. The constructor takes both lists and their sizes once.
 * onBindViewHolder maps a row position onto one of the two lists and marks the row whose train id
 * equals the selected id. Tapping a row opens CarportActivity with the whole Train data, the
 * selected id, the row position and the user's coin count.
 */
package com.norvomex.main.activity.train;

import android.content.Context;
import android.content.Intent;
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
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JeffUtils;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.util.List;

public class TrainAdapter extends RecyclerView.Adapter<TrainAdapter.ViewHolder> {

    private final String KEY_TRAIN_ID = "KEY_TRAIN_ID" + Service.uid;

    private List<Train.ResultBean.LockTrainInfoBean> mUnBuyedTrainInfo;
    private List<Train.ResultBean.UnlockTrainInfoBean> mBuyedTrainInfo;
    private Train mData;
    private Context mContext;
    private int mSelectId;
    /**
     * Sizes of the two lists, fixed at construction. A null list leaves its count at zero, and
     * later changes to the lists do not change the row count.
     */
    private int buyCnt, unBuyCnt;

    public TrainAdapter(Context context, Train data, int selectId) {
        mContext = context;
        mData = data;
        mSelectId = selectId;
        // Bought trains come from the unlock list and unbought ones from the lock list.
        mBuyedTrainInfo = data.getResult().getUnlockTrainInfo();
        mUnBuyedTrainInfo = data.getResult().getLockTrainInfo();
        if (mBuyedTrainInfo != null)
            buyCnt = mBuyedTrainInfo.size();
        if (mUnBuyedTrainInfo != null)
            unBuyCnt = mUnBuyedTrainInfo.size();
    }

    /**
     * Only stores the id. Rows show the change once they are bound again, while existing click
     * listeners read the field at tap time.
     */
    public void setSelectId(int selectId) {
        mSelectId = selectId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_train, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int trainID;
        // Positions below buyCnt index the bought list directly, and the rest are shifted by
        // buyCnt. With 3 bought trains, position 4 shows unbought entry 1.
        if (position <= buyCnt - 1) {
            holder.mIvBuyedItemTrain.setVisibility(View.VISIBLE);
            trainID = mBuyedTrainInfo.get(position).getTrainID();
            Glide.with(mContext).load(mBuyedTrainInfo.get(position).getTrainImgSmall()).into(holder.mIvCarItemTrain);
            holder.mTvCarnameItemTrain.setText(mBuyedTrainInfo.get(position).getTrainName());
        } else {
            holder.mIvBuyedItemTrain.setVisibility(View.GONE);
            trainID = mUnBuyedTrainInfo.get(position - buyCnt).getTrainID();
            Glide.with(mContext).load(mUnBuyedTrainInfo.get(position - buyCnt).getTrainImgSmall()).into(holder.mIvCarItemTrain);
            holder.mTvCarnameItemTrain.setText(mUnBuyedTrainInfo.get(position - buyCnt).getTrainName());
        }
        // Each row whose train id matches mSelectId gets the drive icon and the selected
        // background. Every other row is reset explicitly, because recycled holders keep their
        // previous visibility and background.
        if (trainID == mSelectId) {
            holder.mIvDriveItemTrain.setVisibility(View.VISIBLE);
            holder.mRlBgItemTrain.setBackground(mContext.getResources().getDrawable(R.drawable.drive_panel_select));
        } else {
            holder.mIvDriveItemTrain.setVisibility(View.GONE);
            holder.mRlBgItemTrain.setBackground(mContext.getResources().getDrawable(R.drawable.drive_panel_default));
        }
        holder.item_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playClickSound();
                Intent intent = new Intent(mContext, CarportActivity.class);
                intent.putExtra("data", mData);
                intent.putExtra("selectId", mSelectId);
                // This is the position captured at bind time, counted over the combined
                // bought-then-unbought order.
                intent.putExtra("pos", position);
                intent.putExtra("coin", mData.getResult().getUserWiseCoinCount());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return buyCnt + unBuyCnt;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_car_item_train)
        public ImageView mIvCarItemTrain;
        @BindView(R.id.iv_buyed_item_train)
        public ImageView mIvBuyedItemTrain;
        @BindView(R.id.tv_carname_item_train)
        public TextView mTvCarnameItemTrain;
        @BindView(R.id.iv_drive_item_train)
        public ImageView mIvDriveItemTrain;
        @BindView(R.id.rl_bg_item_train)
        RelativeLayout mRlBgItemTrain;
        @BindView(R.id.item_train)
        RelativeLayout item_train;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            JeffUtils.adaptationLayer(itemView);
        }
    }
}
