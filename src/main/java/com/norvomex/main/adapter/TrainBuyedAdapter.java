/*
 * Shows the unlocked trains as image tiles and highlights the one whose id equals
 * lastSelectTrainID. Tapping a different tile saves its id under KEY_TRAIN_ID in the "user_center"
 * preferences and moves the highlight through setLastSelectTrainID, which redraws every row. It
 * also tells the listener the position and stores the train's big image name and id on
 * BaseApplication.INSTANCE. Each bind also sets the tile's background and margins, and only the
 * fourth tile onward gets a top margin.
 */
package com.norvomex.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.activity.train.Train;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.SharedPreferencesPkg;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.util.List;

public class TrainBuyedAdapter extends RecyclerView.Adapter<TrainBuyedAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * A null list gives zero rows.
     */
    private List<Train.ResultBean.UnlockTrainInfoBean> mData;
    /**
     * Created lazily on the first selection change.
     */
    private SharedPreferencesPkg mSharedPreferencesPkg;
    private int lastSelectTrainID = 0;
    private String KEY_TRAIN_ID;

    public TrainBuyedAdapter(Context context, List<Train.ResultBean.UnlockTrainInfoBean> list, int trainID, String key, OnItemClickListener listener) {
        mContext = context;
        mOnItemClickListener = listener;
        mData = list;
        lastSelectTrainID = trainID;
        KEY_TRAIN_ID = key;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_train_buyed, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        LogUtil.e("tag21", "train4 = " + mData.get(position).getTrainID() + "lastSelectTrainID = " + lastSelectTrainID);
        // Both branches are needed because holders are recycled, and a reused tile must lose an
        // old highlight.
        if (mData.get(position).getTrainID() == lastSelectTrainID) {
            holder.view_train.setBackground(mContext.getResources().getDrawable(R.drawable.train_buyed_select));
        } else {
            holder.view_train.setBackground(mContext.getResources().getDrawable(R.drawable.train_buyed_default));

        }

        // Glide loads the small image as the ImageView's content, so the background set above
        // stays visible behind it as the highlight.
        Glide.with(mContext).load(mData.get(position).getTrainImgSmall()).into(holder.view_train);

        holder.view_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time. Because every selection change
                // rebinds all rows, the listeners are refreshed with current positions.
                int TrainId = mData.get(position).getTrainID();
                // Tapping the already selected tile does nothing.
                if (lastSelectTrainID != TrainId) {
                    if (mSharedPreferencesPkg == null) {
                        mSharedPreferencesPkg = new SharedPreferencesPkg(mContext, "user_center");
                    }
                    mSharedPreferencesPkg.putInt(KEY_TRAIN_ID, TrainId);
                    LogUtil.e("tag21", "train2 = " + TrainId);
                    LogUtil.e("tag21", "train3 = " + mSharedPreferencesPkg.getInt(KEY_TRAIN_ID));
                    // Runs after the id is saved, and it triggers notifyDataSetChanged so the
                    // highlight moves to the new tile.
                    setLastSelectTrainID(TrainId);

                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClickTry(position);

                    BaseApplication.INSTANCE.setTrainimgName(mData.get(position).getTrainBigImgFile());
                    BaseApplication.INSTANCE.setTrainId(mData.get(position).getTrainID());
                }
            }
        });

        // 获取itemView上的布局参数，可设置间距
        int count = position + 1;
        ViewGroup.LayoutParams localLayoutParams = holder.itemView.getLayoutParams();
        // Building MarginLayoutParams from the current params keeps the width and height set in
        // the ViewHolder, so the margins can be added without resizing.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(localLayoutParams);
        // 设置参数间距
        int top = (int) (count < 4 ? (0) : (40 * AppConst.X_DENSITY));
        params.topMargin = top;
        params.leftMargin = (int) (28 * AppConst.X_DENSITY);
        params.rightMargin = (int) (28 * AppConst.X_DENSITY);
        // 将设置好的布局参数应用到itemView
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    public interface OnItemClickListener {
        void onItemClickTry(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_container)
        RelativeLayout rl_container;

        @BindView(R.id.rl_train)
        RelativeLayout rl_train;

        @BindView(R.id.view_train)
        ImageView view_train;

        public ViewHolder(View view) {
            super(view);
            // Fills the three @BindView fields through the generated ViewHolder binding.
            ButterKnife.bind(this, view);

            //初始化view的宽高
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    (int) (397 * AppConst.X_DENSITY),
                    (int) (256 * AppConst.X_DENSITY)
            );
            // The tile size is fixed at 397 by 256 units scaled by X_DENSITY, and onBindViewHolder
            // later keeps this size when it adds margins.
            view.setLayoutParams(layoutParams);
            Utils.adaptationLayer(view);
        }
    }

    /**
     * Redraws every row, so both the old and the new tile get their backgrounds reset.
     */
    public void setLastSelectTrainID(int trainID) {
        lastSelectTrainID = trainID;
        notifyDataSetChanged();
    }
}
