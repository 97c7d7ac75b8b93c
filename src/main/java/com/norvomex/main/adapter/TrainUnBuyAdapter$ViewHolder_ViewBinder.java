/*
 * Supplies the ButterKnife entry point for the train item holder: bind hands the finder, holder
 * and source to a new binding that does the view lookups.
 */
package com.norvomex.main.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TrainUnBuyAdapter$ViewHolder_ViewBinder implements ViewBinder<TrainUnBuyAdapter.ViewHolder> {

  @Override
  public Unbinder bind(Finder finder, TrainUnBuyAdapter.ViewHolder target, Object source) {
    return new TrainUnBuyAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
