/*
 * Creates the PinyList_ViewBinding that fills and later clears the bound view fields of a
 * PinyList.
 */
package com.norvomex.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PinyList_ViewBinder implements ViewBinder<PinyList> {
  @Override public Unbinder bind(Finder finder, PinyList target, Object source) {
    return new PinyList_ViewBinding<>(target, finder, source);
  }
}
