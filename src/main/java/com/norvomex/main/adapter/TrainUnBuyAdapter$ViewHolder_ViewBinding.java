/*
 * Looks up the four views of a train list item, stores them in the holder's fields, and clears
 * them on unbind. All lookups happen in the constructor. unbind works only once, because it nulls
 * target and a second call throws.
 */
package com.norvomex.main.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class TrainUnBuyAdapter$ViewHolder_ViewBinding<T extends TrainUnBuyAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TrainUnBuyAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is missing from the inflated layout or the
    // view is the wrong class, so a renamed layout view shows up at bind time.
    target.rl_container = finder.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.rl_train = finder.findRequiredViewAsType(source, R.id.rl_train, "field 'rl_train'", RelativeLayout.class);
    target.view_train = finder.findRequiredViewAsType(source, R.id.view_train, "field 'view_train'", ImageView.class);
    target.tv_buy_button = finder.findRequiredViewAsType(source, R.id.tv_buy_button, "field 'tv_buy_button'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_container = null;
    target.rl_train = null;
    target.view_train = null;
    target.tv_buy_button = null;

    this.target = null;
  }
}
