package com.norvomex.main.activity.rank;

import android.os.Bundle;
import android.view.View;

import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.rank.fragment.RankFragment;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.dorronex.xblwjk.R;

/**
 * 班级排行榜页面，内容由 RankFragment 显示
 */
public class RankRootActivity extends BaseActivity {

    /** 1：复习课的排行榜（RankFragment 据此显示空列表的提示） */
    public static int mIsReview = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_root);
        Utils.adaptationLayer(findViewById(R.id.activity_rank_root));
        mIsReview = getIntent().getIntExtra("isReview", 0);
        findViewById(R.id.iv_back_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playClickSound();
                v.startAnimation(AYAnimation.getAnimation(RankRootActivity.this, new AYAnimation.OnAYAnimationCallBack() {
                    @Override
                    public void onAnimationEnd() {
                        finish();
                    }
                }));
            }
        });
        RankFragment rankFragment = new RankFragment();
        Bundle args = new Bundle();
        args.putInt("goodId", getIntent().getIntExtra("goodId", 0));
        rankFragment.setArguments(args);
        getFragmentManager().beginTransaction().add(R.id.fl_rank, rankFragment).commit();
    }
}
