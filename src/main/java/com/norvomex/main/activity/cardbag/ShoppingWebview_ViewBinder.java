/*
 * ButterKnife binder whose bind returns a ShoppingWebview_ViewBinding, which fills the target's
 * view fields and serves as its Unbinder.
 */
package com.norvomex.main.activity.cardbag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShoppingWebview_ViewBinder implements ViewBinder<ShoppingWebview> {
  @Override
  public Unbinder bind(Finder finder, ShoppingWebview target, Object source) {
    return new ShoppingWebview_ViewBinding<>(target, finder, source);
  }
}
