/*
 * Butter Knife entry point that binds a LoginChooseActivity by creating a
 * LoginChooseActivity_ViewBinding for the given target and source.
 */
package com.norvomex.main.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginChooseActivity_ViewBinder implements ViewBinder<LoginChooseActivity> {
  @Override
  public Unbinder bind(Finder finder, LoginChooseActivity target, Object source) {
    return new LoginChooseActivity_ViewBinding<>(target, finder, source);
  }
}
