/*
 * Builds the view-binding object for a TrainAdapter.ViewHolder, so ButterKnife can find and fill
 * that holder's views from the given source.
 */
package com.norvomex.main.activity.train;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TrainAdapter$ViewHolder_ViewBinder implements ViewBinder<TrainAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TrainAdapter.ViewHolder target, Object source) {
    return new TrainAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
