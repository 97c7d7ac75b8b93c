/*
 * Lets ButterKnife bind the birthday screen by creating a SettingBabyBirthdayActivity_ViewBinding
 * for the given target, finder and source, returned as its Unbinder.
 */
package com.norvomex.main.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingBabyBirthdayActivity_ViewBinder implements ViewBinder<SettingBabyBirthdayActivity> {
  @Override public Unbinder bind(Finder finder, SettingBabyBirthdayActivity target, Object source) {
    return new SettingBabyBirthdayActivity_ViewBinding<>(target, finder, source);
  }
}
