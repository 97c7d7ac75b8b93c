/*
 * Lets ButterKnife bind the name screen by creating a SettingBabyNameActivity_ViewBinding for the
 * given target, finder and source, returned as its Unbinder.
 */
package com.norvomex.main.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingBabyNameActivity_ViewBinder implements ViewBinder<SettingBabyNameActivity> {
  @Override public Unbinder bind(Finder finder, SettingBabyNameActivity target, Object source) {
    return new SettingBabyNameActivity_ViewBinding<>(target, finder, source);
  }
}
