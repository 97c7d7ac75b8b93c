package com.norvomex.main.activity.train;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvomex.main.AppConst;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.api.ApiFactory;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.dorronex.xblwjk.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 小火车列表：已购买的在前，点击进入 CarportActivity 驾驶或购买
 */
public class TrainActivity extends BaseActivity {

    private RecyclerView mRvTrain;
    private TextView mTvCoinTrain;
    private TrainAdapter mTrainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);
        Utils.adaptationLayer(findViewById(R.id.activity_train));
        mTvCoinTrain = (TextView) findViewById(R.id.tv_coin_train);
        mRvTrain = (RecyclerView) findViewById(R.id.rv_train);
        mRvTrain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.iv_back_train).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playClickSound();
                v.startAnimation(AYAnimation.getAnimation(TrainActivity.this, new AYAnimation.OnAYAnimationCallBack() {
                    @Override
                    public void onAnimationEnd() {
                        finish();
                    }
                }));
            }
        });
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"ACTION_CHANGE_TRAIN", "ACTION_BUY_TRAIN"}, broadcastReceiver);
        getTrain();
    }

    private void getTrain() {
        ApiFactory.getClassApi().getTrain(Service.uid, AppConst.CURRENT_VERSION, Utils.getAndroidId(this),
                Utils.getDeviceId(this), Service.device, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(TrainActivity.this, "获取数据失败，请稍后再试");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String json = body.string();
                            LogUtil.e("tag21", "train = " + json);
                            Train train = new Gson().fromJson(json, Train.class);
                            if (train.getRc() == 0 && train.getResult() != null) {
                                mTvCoinTrain.setText("" + train.getResult().getUserWiseCoinCount());
                                mTrainAdapter = new TrainAdapter(TrainActivity.this, train, JavaUtil.getInstance2().getTrainId());
                                mRvTrain.setAdapter(mTrainAdapter);
                            } else {
                                ToastUtils.show(TrainActivity.this, "获取数据失败，请稍后再试");
                            }
                        } catch (IOException e) {
                            ToastUtils.show(TrainActivity.this, "获取数据失败，请稍后再试");
                            e.printStackTrace();
                        }
                    }
                });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_CHANGE_TRAIN".equals(intent.getAction())) {
                if (mTrainAdapter != null) {
                    mTrainAdapter.setSelectId(intent.getIntExtra("trainId", JavaUtil.getInstance2().getTrainId()));
                    mTrainAdapter.notifyDataSetChanged();
                }
            } else if ("ACTION_BUY_TRAIN".equals(intent.getAction())) {
                //买下的小火车移到已购买中，智慧币也变了：重新获取
                getTrain();
            }
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
