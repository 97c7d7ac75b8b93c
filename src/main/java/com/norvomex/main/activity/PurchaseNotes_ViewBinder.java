/*
 * Butter Knife entry point for PurchaseNotes: bind creates a PurchaseNotes_ViewBinding, which
 * fills the target's view fields and is returned as its Unbinder.
 */
package com.norvomex.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PurchaseNotes_ViewBinder implements ViewBinder<PurchaseNotes> {
  @Override
  public Unbinder bind(Finder finder, PurchaseNotes target, Object source) {
    return new PurchaseNotes_ViewBinding<>(target, finder, source);
  }
}
