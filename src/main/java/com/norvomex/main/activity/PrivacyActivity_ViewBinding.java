/*
 * Looks up three required views of a PrivacyActivity through a Butter Knife Finder when
 * constructed, and nulls them out again in unbind.
 */
package com.norvomex.main.activity;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class PrivacyActivity_ViewBinding<T extends PrivacyActivity> implements Unbinder {
  protected T target;

  public PrivacyActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rl_container = finder.findRequiredView(source, R.id.rl_container, "field 'rl_container'");
    // Unlike the other two views, this one is also cast to WebView, so the field can hold it
    // directly.
    target.wv_dorronex = finder.findRequiredViewAsType(source, R.id.wv_dorronex, "field 'wv_dorronex'", WebView.class);
    target.view_back = finder.findRequiredView(source, R.id.view_back, "field 'view_back'");
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_container = null;
    target.wv_dorronex = null;
    target.view_back = null;

    // Clearing the target makes a second unbind call hit the exception above.
    this.target = null;
  }
}
