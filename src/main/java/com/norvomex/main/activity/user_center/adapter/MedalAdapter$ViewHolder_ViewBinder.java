/*
 * Hands a MedalAdapter.ViewHolder and its source to a new MedalAdapter$ViewHolder_ViewBinding,
 * which fills the holder's view fields and is returned as its Unbinder.
 */
package com.norvomex.main.activity.user_center.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MedalAdapter$ViewHolder_ViewBinder implements ViewBinder<MedalAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MedalAdapter.ViewHolder target, Object source) {
    return new MedalAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
