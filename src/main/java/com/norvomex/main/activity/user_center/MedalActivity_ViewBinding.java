/*
 * Fills MedalActivity's two view fields from the source when constructed, and sets them back to
 * null on unbind. The target is kept until unbind, which lets a second unbind call be detected.
 */
package com.norvomex.main.activity.user_center;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class MedalActivity_ViewBinding<T extends MedalActivity> implements Unbinder {
  protected T target;

  public MedalActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBackMedal = finder.findRequiredViewAsType(source, R.id.iv_back_medal, "field 'mIvBackMedal'", ImageView.class);
    target.mRcvMedal = finder.findRequiredViewAsType(source, R.id.rcv_medal, "field 'mRcvMedal'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A repeated unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBackMedal = null;
    target.mRcvMedal = null;

    this.target = null;
  }
}
