/*
 * Shows a row of eleven medals, one for each level key from 0 to 100 in steps of ten, marking each
 * as earned or not from the shared Service.gradeLevel and putting the user's avatar on the medal
 * for the current level band. Every bind reads Service.gradeLevel, Service.expPoint and
 * Service.headimg afresh, so changed values only appear once the list is rebound. Position p is
 * tied by index to medalImgArray[p] and to the threshold stored under key p * 10.
 */
package com.norvomex.main.activity.user_center.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.util.HashMap;
import java.util.Map;

public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.ViewHolder> {
    private Context mContext;

    /**
     * 'key'表示等级
     * 'value'表示经验值
     */
    private Map<Integer, Integer> rankHours = new HashMap<>();

    /**
     * Indexed directly by adapter position, so it must keep at least getItemCount() entries.
     */
    private int[] medalImgArray = {R.drawable.medal01, R.drawable.medal02, R.drawable.medal03,
                R.drawable.medal04, R.drawable.medal05, R.drawable.medal06, R.drawable.medal07,
                R.drawable.medal08, R.drawable.medal09, R.drawable.medal10, R.drawable.medal11};
    /**
     * Index 0 is shown while the medal's level is not reached, index 1 once it is.
     */
    private int[] levelImgs = {R.drawable.lv_medal_unget, R.drawable.lv_medal_get};

    public MedalAdapter(Context context) {
        this.mContext = context;

        // Keys equal position * 10 for positions 0 to 10; a key missing here would print "null" as
        // its threshold.
        rankHours.put(0, 0);
        rankHours.put(10, 664);
        rankHours.put(20, 2904);
        rankHours.put(30, 6744);
        rankHours.put(40, 12184);
        rankHours.put(50, 19224);
        rankHours.put(60, 27864);
        rankHours.put(70, 38104);
        rankHours.put(80, 49944);
        rankHours.put(90, 63384);
        rankHours.put(100, 78424);
    }

    @Override
    public MedalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_medal, parent, false);
        return new MedalAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MedalAdapter.ViewHolder holder, int position) {
        int gradeLevelUP = Service.gradeLevel;
        // 本奖章对应的等级: 0,10,20,...,100
        int key = position * 10;

        // True for exactly one position when gradeLevel is 0 to 109: at level 35 only position 3
        // (range 30 to 39) shows the avatar, loaded from Service.headimg as a center-cropped
        // bitmap. Below 0 or from 110 up, no position shows it.
        if(gradeLevelUP >= key && Service.gradeLevel < ((position + 1) * 10)) {
            holder.mRlPortraitMedalItem.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(Service.headimg).asBitmap().centerCrop().into(holder.mIvPortraitMedalItem);
        } else {
            holder.mRlPortraitMedalItem.setVisibility(View.GONE);
        }

        holder.mIvMedalItem.setImageDrawable(mContext.getResources().getDrawable(medalImgArray[position]));
        // Earned means gradeLevel has reached this medal's key, so at level 35 positions 0 to 3
        // get icon index 1 and positions 4 to 10 get index 0.
        if(Service.gradeLevel >= key) {
            holder.mIvLvMedalItem.setImageDrawable(mContext.getResources().getDrawable(levelImgs[1]));
        } else {
            holder.mIvLvMedalItem.setImageDrawable(mContext.getResources().getDrawable(levelImgs[0]));
        }

        // 第1个奖章,默认获得
        if(position == 0) {
            holder.mIvMedalArrowItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrows_get_medal));
            holder.mRlMedalItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_medal_get));
            holder.mTvLevelMedalItem.setText("千里之行 始于足下");
            holder.mTvNeedExpMedalItem.setText("默认奖章");
        } else {
            // At position 3 the text is "需 6744 经验", nine characters; the span runs from index 1
            // to length - 2 = 7, coloring " 6744 " with its spaces and leaving 需 and 经验 plain.
            SpannableString ss = new SpannableString("需 " + String.valueOf(rankHours.get(key)) + " 经验");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fcff00"));
            ss.setSpan(colorSpan, 1, ss.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTvNeedExpMedalItem.setText(ss);

            if(Service.gradeLevel >= key) {
                holder.mIvMedalArrowItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrows_get_medal));
                holder.mRlMedalItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_medal_get));
                // An earned medal shows its threshold on both sides, such as "6744 / 6744", rather
                // than the user's actual experience.
                holder.mTvLevelMedalItem.setText(String.valueOf(rankHours.get(key)) + " / " +
                        String.valueOf(rankHours.get(key)));
            } else {
                holder.mIvMedalArrowItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrows_unget_medal));
                holder.mRlMedalItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_medal_unget));
                // An unearned medal shows the current Service.expPoint against the threshold, such
                // as "3000 / 6744" for 3000 points at position 3.
                holder.mTvLevelMedalItem.setText(Service.expPoint + " / " + String.valueOf(rankHours.get(key)));
            }
        }

        // Only position 10 hides its arrow; every other position sets it visible again, which
        // matters because a recycled holder keeps the visibility from its previous position.
        if(position == getItemCount() - 1) {
            holder.mIvMedalArrowItem.setVisibility(View.GONE);
        } else {
            holder.mIvMedalArrowItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at eleven to match medalImgArray and the eleven rankHours keys.
        return 11;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        // 奖章
        @BindView(R.id.iv_medal_item)
        public ImageView mIvMedalItem;

        // 等级
        @BindView(R.id.tv_level_medal_item)
        public TextView mTvLevelMedalItem;

        // LV图标
        @BindView(R.id.iv_lv_medal_item)
        public ImageView mIvLvMedalItem;

        // 奖章
        @BindView(R.id.rl_medal_item)
        public RelativeLayout mRlMedalItem;

        // 头像
        @BindView(R.id.iv_portrait_medal_item)
        public ImageView mIvPortraitMedalItem;

        // 奖章+头像
        @BindView(R.id.rl_portrait_medal_item)
        public RelativeLayout mRlPortraitMedalItem;

        // 箭头
        @BindView(R.id.iv_medal_arrow_item)
        public ImageView mIvMedalArrowItem;

        // 需经验值
        @BindView(R.id.tv_needexp_medal_item)
        public TextView mTvNeedExpMedalItem;

        public ViewHolder(View view) {
            super(view);

            // Fills the @BindView fields through MedalAdapter$ViewHolder_ViewBinding;
            // onBindViewHolder dereferences them, so this must run in the constructor.
            ButterKnife.bind(this, view);

            // 全面屏适配布局
            Utils.adaptationLayer(view);
        }
    }
}
