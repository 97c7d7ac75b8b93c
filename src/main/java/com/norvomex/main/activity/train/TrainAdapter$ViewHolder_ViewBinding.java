/*
 * Looks up six required views of a train list row by resource id, assigns them to the holder's
 * fields, and clears them again later. The constructor does every lookup at once, and unbind
 * reverses them; unbind may be called only once per binding.
 */
package com.norvomex.main.activity.train;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class TrainAdapter$ViewHolder_ViewBinding<T extends TrainAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TrainAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type, so the row layout must contain all six views.
    target.item_train = finder.findRequiredViewAsType(source, R.id.item_train, "field 'item_train'", RelativeLayout.class);
    target.mIvCarItemTrain = finder.findRequiredViewAsType(source, R.id.iv_car_item_train, "field 'mIvCarItemTrain'", ImageView.class);
    target.mIvBuyedItemTrain = finder.findRequiredViewAsType(source, R.id.iv_buyed_item_train, "field 'mIvBuyedItemTrain'", ImageView.class);
    target.mTvCarnameItemTrain = finder.findRequiredViewAsType(source, R.id.tv_carname_item_train, "field 'mTvCarnameItemTrain'", TextView.class);
    target.mIvDriveItemTrain = finder.findRequiredViewAsType(source, R.id.iv_drive_item_train, "field 'mIvDriveItemTrain'", ImageView.class);
    target.mRlBgItemTrain = finder.findRequiredViewAsType(source, R.id.rl_bg_item_train, "field 'mRlBgItemTrain'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.item_train = null;
    target.mIvCarItemTrain = null;
    target.mIvBuyedItemTrain = null;
    target.mTvCarnameItemTrain = null;
    target.mIvDriveItemTrain = null;
    target.mRlBgItemTrain = null;

    // Clearing target is what makes a second unbind throw.
    this.target = null;
  }
}
