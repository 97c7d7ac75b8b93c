package com.norvomex.main.activity.train;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

/**
 * <p>
 * {@link CarportActivity} 的{@link Unbinder}类.
 */

public class CarportActivity_ViewBinding<T extends CarportActivity> implements Unbinder {
  /**
   * The bound {@link CarportActivity}.
   */
  protected T target;

  public CarportActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;
    target.mIvBackCarport = finder.findRequiredViewAsType(source, R.id.iv_back_carport,
        "field 'mIvBackCarport'", ImageView.class);
    target.mTvCoinCarport = finder.findRequiredViewAsType(source, R.id.tv_coin_carport,
        "field 'mTvCoinCarport'", TextView.class);
    target.mRlTitleCarport = finder.findRequiredViewAsType(source, R.id.rl_title_carport,
        "field 'mRlTitleCarport'", RelativeLayout.class);
    target.mActivityCarport = finder.findRequiredViewAsType(source, R.id.activity_carport,
        "field 'mActivityCarport'", RelativeLayout.class);
    target.mVpCarport = finder.findRequiredViewAsType(source, R.id.vp_carport, "field 'mVpCarport'", ViewPager.class);
    target.mIvLeftTrain = finder.findRequiredViewAsType(source, R.id.iv_left_train, "field 'mIvLeftTrain'", ImageView.class);
    target.mIvRightTrain = finder.findRequiredViewAsType(source, R.id.iv_right_train, "field 'mIvRightTrain'", ImageView.class);
    target.mTvNameFmTrain = finder.findRequiredViewAsType(source, R.id.tv_name_fm_train, "field 'mTvNameFmTrain'", TextView.class);
    target.mTvCarport = finder.findRequiredViewAsType(source, R.id.tv_carport, "field 'mTvCarport'", TextView.class);
    target.mLlBuyCarport = finder.findRequiredViewAsType(source, R.id.ll_buy_carport, "field 'mLlBuyCarport'", LinearLayout.class);
    target.mIvCoinCarport = finder.findRequiredViewAsType(source, R.id.iv_coin_carport, "field 'mIvCoinCarport'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackCarport = null;
    target.mTvCoinCarport = null;
    target.mRlTitleCarport = null;
    target.mActivityCarport = null;
    target.mVpCarport = null;
    target.mIvLeftTrain = null;
    target.mIvRightTrain = null;
    target.mTvNameFmTrain = null;
    target.mTvCarport = null;
    target.mLlBuyCarport = null;
    target.mIvCoinCarport = null;

    this.target = null;
  }
}
