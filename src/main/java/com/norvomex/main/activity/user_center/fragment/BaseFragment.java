package com.norvomex.main.activity.user_center.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.net.LogReport;

/**
 * Fragment基类: 加载布局、绑定控件后调用init()
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected Context mContext;
    private long enterTs;

    /** 布局id */
    protected abstract int getLayoutName();

    /** 控件绑定后的初始化 */
    protected abstract void init();

    /** 创建时是否显示加载框 */
    protected abstract boolean isNeedShowLoadingView();

    /** 页面统计的名字, 为空则不统计 */
    protected String getUiName() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutName(), container, false);
        ButterKnife.bind(this, mRootView);
        if (isNeedShowLoadingView()) {
            showProcee();
        }
        init();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        enterTs = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            postUiName();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            postUiName();
        } else {
            enterTs = System.currentTimeMillis();
        }
    }

    private void postUiName() {
        String uiName = getUiName();
        if (!TextUtils.isEmpty(uiName)) {
            LogReport.post("1", uiName, enterTs);
        }
    }

    public void showProcee() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProcee();
        }
    }

    public void dismissProcess() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProcess();
        }
    }
}
