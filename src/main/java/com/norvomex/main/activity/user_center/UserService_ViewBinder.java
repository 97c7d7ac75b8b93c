/*
 * Gives ButterKnife a factory that builds the binding object, which fills a UserService's bound
 * view fields.
 */
package com.norvomex.main.activity.user_center;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserService_ViewBinder implements ViewBinder<UserService> {
  @Override public Unbinder bind(Finder finder, UserService target, Object source) {
    return new UserService_ViewBinding<>(target, finder, source);
  }
}
