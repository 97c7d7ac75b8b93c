/*
 * Assigns the activity's two bound views by id when constructed; findRequiredView throws if either
 * id is missing. unbind clears both fields and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.norvomex.main.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class WechatRelevanceActivity_ViewBinding<T extends WechatRelevanceActivity> implements Unbinder {
  protected T target;

  public WechatRelevanceActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.wxyjgl = finder.findRequiredView(source, R.id.wxyjgl, "field 'wxyjgl'");
    target.smgl = finder.findRequiredView(source, R.id.smgl, "field 'smgl'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wxyjgl = null;
    target.smgl = null;

    this.target = null;
  }
}
