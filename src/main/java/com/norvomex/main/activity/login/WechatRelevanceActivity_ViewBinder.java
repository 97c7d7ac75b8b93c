/*
 * ButterKnife binder that, when bind is called, creates a WechatRelevanceActivity_ViewBinding for
 * the given activity and view source.
 */
package com.norvomex.main.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WechatRelevanceActivity_ViewBinder implements ViewBinder<WechatRelevanceActivity> {
  @Override
  public Unbinder bind(Finder finder, WechatRelevanceActivity target, Object source) {
    return new WechatRelevanceActivity_ViewBinding<>(target, finder, source);
  }
}
