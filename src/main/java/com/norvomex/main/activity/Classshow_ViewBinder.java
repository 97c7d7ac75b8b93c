/*
 * Butter Knife binder for Classshow; bind passes target, finder and source to a new
 * Classshow_ViewBinding and returns it.
 */
package com.norvomex.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Classshow_ViewBinder implements ViewBinder<Classshow> {
  @Override
  public Unbinder bind(Finder finder, Classshow target, Object source) {
    return new Classshow_ViewBinding<>(target, finder, source);
  }
}
