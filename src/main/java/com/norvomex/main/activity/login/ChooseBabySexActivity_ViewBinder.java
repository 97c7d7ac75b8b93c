/*
 * Butter Knife entry point that binds a ChooseBabySexActivity by creating its
 * ChooseBabySexActivity_ViewBinding over the given source.
 */
package com.norvomex.main.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChooseBabySexActivity_ViewBinder implements ViewBinder<ChooseBabySexActivity> {
  @Override
  public Unbinder bind(Finder finder, ChooseBabySexActivity target, Object source) {
    return new ChooseBabySexActivity_ViewBinding<>(target, finder, source);
  }
}
