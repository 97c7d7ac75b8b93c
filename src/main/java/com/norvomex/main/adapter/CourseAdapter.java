/*
 * Shows a single course card in a RecyclerView and forwards taps on its recharge text to the
 * listener's no-argument onItemClick. The item count is always one, and every bind writes the same
 * fixed title and expiry text whatever the position. Each holder scales its seven views through
 * Utils.scalParamFix when it is created.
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

import com.norvomex.main.model.MemberpriceEntity;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> implements View.OnClickListener {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Must be non-null, because onClick calls it without a check.
     */
    private OnItemClickListener mOnItemClickListener;

    public CourseAdapter(Context mContext, OnItemClickListener listener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        mOnItemClickListener = listener;
    }

    @Override
    public CourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row layout params from the RecyclerView without
        // adding it to the parent, which the RecyclerView does itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_xbltv_course, parent, false);
        return new CourseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The text is fixed here rather than read from a data list, so every bound card looks the
        // same.
        holder.tv_level.setText("励步英语");
        holder.tv_expiredate.setText("会员到期日：11月3号");

    }

    @Override
    public int getItemCount() {
        // Always one row, so onBindViewHolder only ever sees position 0.
        return 1;
    }

    @Override
    public void onClick(View v) {
        // Every click goes to the no-argument overload. The MemberpriceEntity overload is never
        // called from this class.
        mOnItemClickListener.onItemClick();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_course_parent, rl_contentbg;
        TextView tv_level;
        TextView tv_expiredate;
        TextView tv_recharge;
        View view_newtip;
        ImageView iv_course;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_course_parent = (RelativeLayout) itemView.findViewById(R.id.rl_course_parent);
            rl_contentbg = (RelativeLayout) itemView.findViewById(R.id.rl_contentbg);
            iv_course = (ImageView) itemView.findViewById(R.id.iv_course);
            tv_level = (TextView) itemView.findViewById(R.id.tv_level);
            tv_expiredate = (TextView) itemView.findViewById(R.id.tv_expiredate);
            tv_recharge = (TextView) itemView.findViewById(R.id.tv_recharge);
            view_newtip = (View) itemView.findViewById(R.id.view_newtip);

            View[] views = {rl_course_parent, rl_contentbg, iv_course, tv_level, tv_expiredate, tv_recharge, view_newtip};
            // 获取参数适配
            for (View view : views) {
                // Each of the seven views gets the same scalParamFix call with 63.
                Utils.scalParamFix(view, 63);
            }
            // Only tv_recharge gets the adapter as its click listener, so only taps on it reach
            // onClick.
            tv_recharge.setOnClickListener(CourseAdapter.this);
        }
    }

    /**
     * Implementers must supply both overloads, even though this adapter calls only the second.
     */
    public interface OnItemClickListener {
        void onItemClick(MemberpriceEntity entity);

        void onItemClick();
    }
}
