/*
 * Lets ButterKnife bind a TrainBuyedAdapter.ViewHolder by creating its ViewBinding, which does the
 * view lookups and is returned as the Unbinder.
 */
package com.norvomex.main.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TrainBuyedAdapter$ViewHolder_ViewBinder implements ViewBinder<TrainBuyedAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TrainBuyedAdapter.ViewHolder target, Object source) {
    return new TrainBuyedAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
