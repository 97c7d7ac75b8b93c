package com.norvomex.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrivacyActivity_ViewBinder implements ViewBinder<PrivacyActivity> {
  @Override
  public Unbinder bind(Finder finder, PrivacyActivity target, Object source) {
    return new PrivacyActivity_ViewBinding<>(target, finder, source);
  }
}
