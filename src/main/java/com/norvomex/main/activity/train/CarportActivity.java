package com.norvomex.main.activity.train;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.api.ApiFactory;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.dorronex.xblwjk.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarportActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back_carport)
    ImageView mIvBackCarport;
    @BindView(R.id.tv_coin_carport)
    TextView mTvCoinCarport;
    @BindView(R.id.rl_title_carport)
    RelativeLayout mRlTitleCarport;
    @BindView(R.id.activity_carport)
    RelativeLayout mActivityCarport;
    @BindView(R.id.vp_carport)
    ViewPager mVpCarport;
    @BindView(R.id.iv_left_train)
    ImageView mIvLeftTrain;
    @BindView(R.id.iv_right_train)
    ImageView mIvRightTrain;
    @BindView(R.id.tv_name_fm_train)
    TextView mTvNameFmTrain;
    @BindView(R.id.tv_carport)
    TextView mTvCarport;
    @BindView(R.id.ll_buy_carport)
    LinearLayout mLlBuyCarport;
    private static boolean mIsDrive;
    @BindView(R.id.iv_coin_carport)
    ImageView mIvCoinCarport;

    private Train mTrain;
    private int curTrainId;
    private int vpCurItem;
    private int mCurPos;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();
    private List<String> dspList = new ArrayList<>();
    private List<Integer> trainIDList = new ArrayList<>();
    private List<String> imgFileList = new ArrayList<>();
    private MyPagerAdapter mMyPagerAdapter;
    private int mBuyCnt;
    private int mUnBuyCnt;
    private Context mContext;

    public static final int TYPE_DRIVE = 0;
    public static final int TYPE_BUY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carport);
        ButterKnife.bind(this);
        mContext = this;
        Utils.adaptationLayer(findViewById(R.id.activity_carport));
        mTrain = (Train) getIntent().getSerializableExtra("data");
        curTrainId = getIntent().getIntExtra("selectId", 0);
        vpCurItem = getIntent().getIntExtra("pos", 0);
        mTvCoinCarport.setText("" + Service.wiseCoin);
        initEvent();
        initFm();
        setViewPager();
    }

    private void initEvent() {
        mIvBackCarport.setOnClickListener(this);
        mIvLeftTrain.setOnClickListener(this);
        mIvRightTrain.setOnClickListener(this);
        mLlBuyCarport.setOnClickListener(this);
    }


    private void setViewPager() {
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mVpCarport.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurPos = position;
                if ("驾驶中".equals(dspList.get(position % mFragments.size()))) {
                    mIvCoinCarport.setVisibility(View.GONE);
                } else if("驾驶".equals(dspList.get(position % mFragments.size()))){
                    mIvCoinCarport.setVisibility(View.GONE);
                }else {
                    mIvCoinCarport.setVisibility(View.VISIBLE);
                }
                mTvNameFmTrain.setText(nameList.get(position % mFragments.size()));
                mTvCarport.setText(dspList.get(position % mFragments.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        new VpScroller(mContext).initViewPagerScroll(mVpCarport);
        mVpCarport.setAdapter(mMyPagerAdapter);
        // start far from page 0 so the looping pager can scroll both ways
        mVpCarport.setCurrentItem(vpCurItem + mFragments.size() * 400, false);
    }

    private void initFm() {
        List<Train.ResultBean.UnlockTrainInfoBean> unlockTrainInfo = mTrain.getResult().getUnlockTrainInfo();
        List<Train.ResultBean.LockTrainInfoBean> lockTrainInfo = mTrain.getResult().getLockTrainInfo();

        mBuyCnt = 0;
        mUnBuyCnt = 0;
        if (unlockTrainInfo != null) {
            mBuyCnt = unlockTrainInfo.size();
        }
        if (lockTrainInfo != null) {
            mUnBuyCnt = lockTrainInfo.size();
        }

        for (int i = 0; i < mBuyCnt + mUnBuyCnt; i++) {
            TrainFragment fragment;
            if (i <= mBuyCnt - 1) {
                nameList.add(unlockTrainInfo.get(i).getTrainName());
                if (curTrainId == unlockTrainInfo.get(i).getTrainID()) {
                    dspList.add("驾驶中");
                } else {
                    dspList.add("驾驶");
                }
                trainIDList.add(unlockTrainInfo.get(i).getTrainID());
                imgFileList.add(unlockTrainInfo.get(i).getTrainBigImgFile());
                fragment = TrainFragment.newInstance(unlockTrainInfo.get(i).getTrainImgBig(),
                        "驾驶", curTrainId == unlockTrainInfo.get(i).getTrainID(), unlockTrainInfo.get(i).getTrainID(),
                        i, unlockTrainInfo.get(i).getTrainName(), unlockTrainInfo.get(i).getTrainBigImgFile());
            } else {
                nameList.add(lockTrainInfo.get(i - mBuyCnt).getTrainName());
                if (curTrainId == lockTrainInfo.get(i - mBuyCnt).getTrainID()) {
                    dspList.add("驾驶中");
                } else {
                    dspList.add("" + lockTrainInfo.get(i - mBuyCnt).getCoinPrice());
                }
                trainIDList.add(lockTrainInfo.get(i - mBuyCnt).getTrainID());
                imgFileList.add(lockTrainInfo.get(i - mBuyCnt).getTrainBigImgFile());
                fragment = TrainFragment.newInstance(lockTrainInfo.get(i - mBuyCnt).getTrainImgBig(),
                        "" + lockTrainInfo.get(i - mBuyCnt).getCoinPrice(), curTrainId == lockTrainInfo.get(i - mBuyCnt).getTrainID(),
                        lockTrainInfo.get(i - mBuyCnt).getTrainID(), i - mBuyCnt,
                        lockTrainInfo.get(i - mBuyCnt).getTrainName(), lockTrainInfo.get(i - mBuyCnt).getTrainBigImgFile());
            }
            fragment.setOnBuyListener(new TrainFragment.OnBuyListener() {
                @Override
                public void onBuy(int trainId, int position) {
                    if (mTrain.getResult().getLockTrainInfo().get(position).getCoinPrice() > mTrain.getResult().getUserWiseCoinCount()) {
                        ToastUtils.show(mContext, "智慧币不足，无法购买");
                    } else {
                        confirmBuy(trainId, position);
                    }
                }

                @Override
                public void onChangeTrainToDrive(int trainId) {
                    Intent intent = new Intent("ACTION_CHANGE_TRAIN");
                    intent.putExtra("trainId",trainId);
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                    finish();
                }

            });
            mFragments.add(fragment);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_carport:
                cardBagBack(view);
                break;
            case R.id.iv_left_train:
                Utils.playClickSound();
                if (mCurPos < 1)
                    return;
                mVpCarport.setCurrentItem(mCurPos - 1, true);
                break;
            case R.id.iv_right_train:
                Utils.playClickSound();
                if (mCurPos >= mMyPagerAdapter.getCount() - 1)
                    return;
                mVpCarport.setCurrentItem(mCurPos + 1, true);
                break;
            case R.id.ll_buy_carport:
                Utils.playClickSound();
                if ("驾驶中".equals(dspList.get(mCurPos % mFragments.size()))) {
                    ToastUtils.show(BaseApplication.getContext(), "正在驾驶中哟");
                } else if ("驾驶".equals(dspList.get(mCurPos % mFragments.size()))) {
                    BaseApplication.INSTANCE.setTrainimgName(imgFileList.get(mCurPos % mFragments.size()));
                    BaseApplication.INSTANCE.setTrainId(trainIDList.get(mCurPos % mFragments.size()));
                    Intent intent = new Intent("ACTION_CHANGE_TRAIN");
                    intent.putExtra("trainId",trainIDList.get(mCurPos % mFragments.size()));
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                    finish();
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTrain.getResult().getLockTrainInfo().get(mCurPos % mFragments.size() - mBuyCnt).getCoinPrice() > mTrain.getResult().getUserWiseCoinCount()) {
                                ToastUtils.show("智慧币不足，无法购买");
                            } else {
                                confirmBuy(trainIDList.get(mCurPos % mFragments.size()), mCurPos % mFragments.size() - mBuyCnt);
                            }
                        }
                    });

                }
                break;
        }
    }


    public void cardBagBack(View view) {
        Utils.playClickSound();
        if (view != null) {
            view.startAnimation(AYAnimation.getAnimation(this, new AYAnimation.OnAYAnimationCallBack() {
                @Override
                public void onAnimationEnd() {
                    finish();
                }
            }));
        } else {
            finish();
        }
    }

    public void confirmBuy(final int trainId, final int position) {
        DialogFactory.showSimplePromptDialog(CarportActivity.this, new DialogAdapter() {
                    @Override
                    public void onRightClick() {
                        if (mTrain.getResult().getLockTrainInfo().get(position).getCoinPrice() > mTrain.getResult().getUserWiseCoinCount()) {
                            ToastUtils.show(mContext, "智慧币不足，无法购买");
                        } else {
                            ApiFactory.getClassApi().buyTrain(Service.uid, AppConst.CURRENT_VERSION, Utils.getAndroidId(mContext),
                                    Utils.getDeviceId(mContext), Service.device, 1, trainId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<ResponseBody>() {
                                        @Override
                                        public void onCompleted() {
                                            finish();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ToastUtils.show(mContext, "购买失败，请重试");
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onNext(ResponseBody body) {
                                            try {
                                                String json = body.string();
                                                LogUtil.e("tag21", "train = " + json);
                                                JSONTokener jsonTokener = new JSONTokener(json);
                                                try {
                                                    if (Utils.jsTryInt("rc", (JSONObject) jsonTokener.nextValue()) == 0) {
                                                        ToastUtils.show(mContext, "购买成功");
                                                        curTrainId = mTrain.getResult().getLockTrainInfo().get(position).getTrainID();
                                                        RequestUtil.refreshUserCoinExp(CarportActivity.this);
                                                        BaseApplication.INSTANCE.setTrainimgName(mTrain.getResult().getLockTrainInfo().get(position).getTrainBigImgFile());
                                                        BaseApplication.INSTANCE.setTrainId(mTrain.getResult().getLockTrainInfo().get(position).getTrainID());
                                                        Intent intent = new Intent("ACTION_BUY_TRAIN");
                                                        intent.putExtra("trainId",trainId);
                                                        LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                                                        LogUtil.e("tag21","sendBrod");
                                                    } else {
                                                        ToastUtils.show(mContext, "购买失败，请重试");
                                                    }
                                                } catch (JSONException e) {
                                                    ToastUtils.show(mContext, "购买失败，请重试");
                                                    e.printStackTrace();
                                                }
                                            } catch (IOException e) {
                                                ToastUtils.show(mContext, "购买失败，请重试");
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    }
                }.putParameter("leftCommand", "取消")
                        .putParameter("leftColor", Color.parseColor("#000000"))
                        .putParameter("rightCommand", "确定")
                        .putParameter("prompt", "确定要购买吗")

        );
    }


    class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position % mFragments.size());
        }

        @Override
        public int getCount() {
            return mFragments.size() * 1000;
        }
    }
}
