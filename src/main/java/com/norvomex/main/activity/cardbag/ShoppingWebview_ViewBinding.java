/*
 * ButterKnife binding that, on construction, looks up four required views by id in source and
 * assigns them to the target's fields, casting three of them to WebView or ProgressBar. unbind
 * clears those fields and drops the target reference.
 */
package com.norvomex.main.activity.cardbag;

import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class ShoppingWebview_ViewBinding<T extends ShoppingWebview> implements Unbinder {
  protected T target;

  public ShoppingWebview_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each findRequired call fails when the id is absent, and its message names the field.
    target.view_close = finder.findRequiredView(source, R.id.view_close, "field 'view_close'");
    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.pb_waiting = finder.findRequiredViewAsType(source, R.id.pb_waiting, "field 'pb_waiting'", ProgressBar.class);
    target.pb_waiting_new = finder.findRequiredViewAsType(source, R.id.pb_waiting_new, "field 'pb_waiting_new'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled below, so a second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_close = null;
    target.webView = null;
    target.pb_waiting = null;
    target.pb_waiting_new = null;

    this.target = null;
  }
}
