/*
 * Fills WebViewActivity's six @BindView fields by looking each id up in the source through Finder,
 * and sets them back to null on unbind. The activity then reads these fields in onCreate and
 * setWebView.
 */
package com.norvomex.main.activity.live;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  public WebViewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each findRequired call fails, naming the quoted field, when its id is absent from the
    // inflated layout. Every id listed here must therefore exist in the activity's layout.
    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.openShop = finder.findRequiredView(source, R.id.openShop, "field 'openShop'");
    target.mIvBackWeb = finder.findRequiredViewAsType(source, R.id.iv_back_web, "field 'mIvBackWeb'", ImageView.class);
    target.mTvTitleWeb = finder.findRequiredViewAsType(source, R.id.tv_title_web, "field 'mTvTitleWeb'", TextView.class);
    target.mRlTitleWeb = finder.findRequiredViewAsType(source, R.id.rl_title_web, "field 'mRlTitleWeb'", RelativeLayout.class);
    target.mIvZybackWeb = finder.findRequiredViewAsType(source, R.id.iv_zyback_web, "field 'mIvZybackWeb'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Binding can be cleared only once. A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.openShop = null;
    target.mIvBackWeb = null;
    target.mTvTitleWeb = null;
    target.mRlTitleWeb = null;
    target.mIvZybackWeb = null;

    this.target = null;
  }
}
