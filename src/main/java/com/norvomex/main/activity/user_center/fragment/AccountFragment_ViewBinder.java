/*
 * Hands an AccountFragment and its source to a new AccountFragment_ViewBinding and returns it as
 * that fragment's Unbinder.
 */
package com.norvomex.main.activity.user_center.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AccountFragment_ViewBinder implements ViewBinder<AccountFragment> {
  @Override
  public Unbinder bind(Finder finder, AccountFragment target, Object source) {
    return new AccountFragment_ViewBinding<>(target, finder, source);
  }
}
