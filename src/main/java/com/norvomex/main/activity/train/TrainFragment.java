/*
 * Shows one train as a page: its image, its name, and an action button labelled with the given
 * text, which either buys the train or switches to driving it. newInstance packs the values into
 * arguments, onAttach unpacks them, and onCreateView fills the bound views. The fragment must
 * therefore be built through newInstance or given the same argument keys. The button's outcome
 * goes out through OnBuyListener, which must be set before a tap for anything to happen.
 */
package com.norvomex.main.activity.train;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

public class TrainFragment extends Fragment{

    @BindView(R.id.iv_car_fm_train)
    ImageView mIvCarFmTrain;
    @BindView(R.id.tv_fm_train)
    TextView mTvFmTrain;
    @BindView(R.id.ll_buy_fm_train)
    LinearLayout mLlBuyFmTrain;
    @BindView(R.id.fm_train)
    RelativeLayout mFmTrain;
    @BindView(R.id.tv_name_fm_train)
    TextView mTvName;
    @BindView(R.id.iv_coin_fm_train)
    ImageView mIvCoinFmTrain;

    Unbinder unbinder;
    private String mImgUrl;
    private String mTrainName;
    private String mText;
    private boolean mHidebtn;
    private int mTrainID;
    private int mPos;
    private String mTrainBigImgFile;

    private OnBuyListener mOnBuyListener;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // getArguments returns null when no arguments were set, and in that case these reads
        // throw.
        Bundle arg = getArguments();
        mImgUrl = arg.getString("imgUrl");
        mTrainName = arg.getString("trainName");
        mTrainBigImgFile = arg.getString("trainBigImgFile");
        mText = arg.getString("text");
        mHidebtn = arg.getBoolean("hidebtn");

        mTrainID = arg.getInt("trainID");
        mPos = arg.getInt("pos");
    }

    public static TrainFragment newInstance(String imgUrl, String text, boolean hidebtn, int trainID, int pos,String trainName,String trainBigImgFile) {

        Bundle args = new Bundle();

        TrainFragment fragment = new TrainFragment();
        args.putString("imgUrl", imgUrl);
        args.putString("text", text);
        args.putString("trainName", trainName);
        args.putBoolean("hidebtn", hidebtn);
        args.putInt("trainID", trainID);
        args.putInt("pos", pos);
        args.putString("trainBigImgFile",trainBigImgFile);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_train, container, false);
        unbinder = ButterKnife.bind(this, view);
        Utils.adaptationLayer(view.findViewById(R.id.fm_train));
        Glide.with(mContext).load(mImgUrl).into(mIvCarFmTrain);
        mTvName.setText(mTrainName);
        mTvFmTrain.setText(mText);
        // The coin icon is hidden when the label is the drive text; for any other label it stays
        // visible.
        if ("驾驶".equals(mText)) {
            mIvCoinFmTrain.setVisibility(View.GONE);
        }
        // hidebtn hides the whole action button, whatever the label is.
        if (mHidebtn)
            mLlBuyFmTrain.setVisibility(View.GONE);
        init();
        return view;
    }

    /**
     * Called from onCreateView after binding, because it needs mLlBuyFmTrain to be set.
     */
    public void init() {
        mLlBuyFmTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换驾驶
                if ("驾驶".equals(mTvFmTrain.getText())) {
                    // The branch follows the label read from the screen, not mHidebtn. With no
                    // listener, neither branch has any effect.
                    if (mOnBuyListener != null){
                        // The chosen train's big image file and id are stored on the application
                        // before the listener is told, so the listener can already read them.
                        BaseApplication.INSTANCE.setTrainimgName(mTrainBigImgFile);
                        BaseApplication.INSTANCE.setTrainId(mTrainID);
                        mOnBuyListener.onChangeTrainToDrive(mTrainID);
                    }
                } else {//购买
                    // Passes the page position given to newInstance along with the train id.
                    if (mOnBuyListener != null)
                        mOnBuyListener.onBuy(mTrainID, mPos);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; unbinder is set in onCreateView, which runs before this.
        unbinder.unbind();
    }

    public void setOnBuyListener(OnBuyListener onBuyListener) {
        mOnBuyListener = onBuyListener;
    }

    public interface OnBuyListener {
        void onBuy(int trainID, int pos);

        void onChangeTrainToDrive(int trainID);

    }
}
