/*
 * Binds the activity's WebView, progress bar, title and zhzh fields by looking up each view id in
 * the source; each required lookup fails if its view is absent. unbind nulls all four fields and
 * the held target, so a second call throws IllegalStateException.
 */
package com.norvomex.main.activity.login;

import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class WechatScanLogin_ViewBinding<T extends WechatScanLogin> implements Unbinder {
  protected T target;

  public WechatScanLogin_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.wv_wechat_scan = finder.findRequiredViewAsType(source, R.id.wv_wechat_scan, "field 'wv_wechat_scan'", WebView.class);
    target.pb_waiting = finder.findRequiredViewAsType(source, R.id.pb_waiting, "field 'pb_waiting'", ProgressBar.class);
    target.title_view = finder.findRequiredViewAsType(source, R.id.title_vid, "field 'title_view'", TextView.class);
    target.zhzh = finder.findRequiredView(source, R.id.zhzh, "field 'zhzh'");
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wv_wechat_scan = null;
    target.pb_waiting = null;
    target.title_view = null;
    target.zhzh = null;

    this.target = null;
  }
}
