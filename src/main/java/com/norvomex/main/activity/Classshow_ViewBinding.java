/*
 * Fills four view fields of a Classshow target from a ButterKnife Finder: two as plain views, one
 * as a ProgressBar and one as a WebView. unbind later sets those same fields back to null, so the
 * target stops holding its views.
 */
package com.norvomex.main.activity;

import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class Classshow_ViewBinding<T extends Classshow> implements Unbinder {
  protected T target;

  public Classshow_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rl_container = finder.findRequiredView(source, R.id.rl_container, "field 'rl_container'");
    target.view_back = finder.findRequiredView(source, R.id.view_back, "field 'view_back'");
    target.pb_waiting = finder.findRequiredViewAsType(source, R.id.pb_waiting, "field 'pb_waiting'", ProgressBar.class);
    target.wv_dorronex = finder.findRequiredViewAsType(source, R.id.wv_dorronex, "field 'wv_dorronex'", WebView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a second call reaches this check and throws; each
    // binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_container = null;
    target.view_back = null;
    target.pb_waiting = null;
    target.wv_dorronex = null;

    this.target = null;
  }
}
