/*
 * Butter Knife entry point for WechatScanLogin: bind creates a WechatScanLogin_ViewBinding that
 * fills the target's view fields from the given source.
 */
package com.norvomex.main.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WechatScanLogin_ViewBinder implements ViewBinder<WechatScanLogin> {
  @Override public Unbinder bind(Finder finder, WechatScanLogin target, Object source) {
    return new WechatScanLogin_ViewBinding<>(target, finder, source);
  }
}
