/*
 * Shows the medal screen. It binds the back arrow and the list with ButterKnife, reads the grade
 * level from Service once at creation, and fills a vertical list from MedalAdapter. Tapping the
 * back arrow plays the click sound and closes the screen.
 */
package com.norvomex.main.activity.user_center;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.user_center.adapter.MedalAdapter;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

public class MedalActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back_medal)          ImageView       mIvBackMedal;
    @BindView(R.id.rcv_medal)              RecyclerView    mRcvMedal;
    private   Context       mContext;
    private   RelativeLayout[] mPanelArray;
    private   ImageView[]      mArrowArray;
    private   int           mLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal);
        // Binding must follow setContentView, since the bound views are looked up in the layout
        // that was just inflated.
        ButterKnife.bind(this);
        Utils.adaptationLayer(findViewById(R.id.root_medal));

        mContext = this;

        // Snapshot taken only at creation, so a later change to Service.gradeLevel is not picked
        // up while this screen stays open.
        mLevel = Service.gradeLevel;
        LogUtil.e("tag21", "Level = " + mLevel);

        // A RecyclerView lays out no rows without a layout manager, so one is set before the
        // adapter.
        mRcvMedal.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvMedal.setAdapter(new MedalAdapter(mContext));

        mIvBackMedal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_medal:
                Utils.playClickSound();
                finish();
                break;
        }
    }
}
