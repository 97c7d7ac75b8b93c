/*
 * Butter Knife binding for PurchaseNotes: the constructor looks up three required views in the
 * source and stores them in the target's fields. Butter Knife's findRequired calls throw when a
 * view id is missing or has the wrong type. unbind clears those fields and its own target
 * reference, so a second unbind throws IllegalStateException.
 */
package com.norvomex.main.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class PurchaseNotes_ViewBinding<T extends PurchaseNotes> implements Unbinder {
  protected T target;

  public PurchaseNotes_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rl_container = finder.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.tv_payattention = finder.findRequiredViewAsType(source, R.id.tv_payattention, "field 'tv_payattention'", TextView.class);
    target.view_back = finder.findRequiredView(source, R.id.view_back, "field 'view_back'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_container = null;
    target.tv_payattention = null;
    target.view_back = null;

    this.target = null;
  }
}
