/*
 * Finds six required views of the train page layout by id, stores them in the fragment's fields,
 * and clears them on unbind. All lookups happen in the constructor. The binding is single-use: a
 * second unbind throws because target is already null.
 */
package com.norvomex.main.activity.train;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class TrainFragment_ViewBinding<T extends TrainFragment> implements Unbinder {
  protected T target;

  public TrainFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing id or a view of the wrong class raises an error naming the field, so the fm_train
    // layout must hold all six views.
    target.mFmTrain = finder.findRequiredViewAsType(source, R.id.fm_train, "field 'mFmTrain'", RelativeLayout.class);
    target.mTvFmTrain = finder.findRequiredViewAsType(source, R.id.tv_fm_train, "field 'mTvFmTrain'", TextView.class);
    target.mIvCoinFmTrain = finder.findRequiredViewAsType(source, R.id.iv_coin_fm_train, "field 'mIvCoinFmTrain'", ImageView.class);
    target.mLlBuyFmTrain = finder.findRequiredViewAsType(source, R.id.ll_buy_fm_train, "field 'mLlBuyFmTrain'", LinearLayout.class);
    target.mIvCarFmTrain = finder.findRequiredViewAsType(source, R.id.iv_car_fm_train, "field 'mIvCarFmTrain'", ImageView.class);
    target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_name_fm_train, "field 'mTvName'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFmTrain = null;
    target.mTvFmTrain = null;
    target.mIvCoinFmTrain = null;
    target.mLlBuyFmTrain = null;
    target.mIvCarFmTrain = null;
    target.mTvName = null;

    // Dropping target stops the binding from holding on to the fragment.
    this.target = null;
  }
}
