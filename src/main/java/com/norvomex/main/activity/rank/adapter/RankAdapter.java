package com.norvomex.main.activity.rank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvomex.main.activity.rank.bean.RankBean;
import com.norvomex.main.util.JeffUtils;
import com.dorronex.xblwjk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 班级排行榜：第一行是开班时间，其后每行一个宝宝（名次、头像、小名）
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {

    private Context mContext;
    private List<RankBean> mList;
    /** 开班时间（秒） */
    private int mClassCreateTime;

    public RankAdapter(Context context, int tag, List<RankBean> list) {
        mContext = context;
        mList = list;
    }

    public void setTime(int classCreateTime) {
        mClassCreateTime = classCreateTime;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_rank, parent, false);
        JeffUtils.adaptationLayer(itemView);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0 && mClassCreateTime > 0) {
            holder.mTvTimeItemRank.setVisibility(View.VISIBLE);
            holder.mTvTimeItemRank.setText("开班时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(mClassCreateTime * 1000L)));
        } else {
            holder.mTvTimeItemRank.setVisibility(View.GONE);
        }
        RankBean bean = mList.get(position);
        holder.mTvRankItemRank.setText("" + (position + 1));
        holder.mTvNameItemRank.setText(bean.getBabyname());
        Glide.with(mContext).load(bean.getHeadimg()).into(holder.mIvHeadItemRank);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTimeItemRank;
        TextView mTvRankItemRank;
        ImageView mIvHeadItemRank;
        TextView mTvNameItemRank;

        ViewHolder(View itemView) {
            super(itemView);
            mTvTimeItemRank = (TextView) itemView.findViewById(R.id.tv_time_item_rank);
            mTvRankItemRank = (TextView) itemView.findViewById(R.id.tv_rank_item_rank);
            mIvHeadItemRank = (ImageView) itemView.findViewById(R.id.iv_head_item_rank);
            mTvNameItemRank = (TextView) itemView.findViewById(R.id.tv_name_item_rank);
        }
    }
}
