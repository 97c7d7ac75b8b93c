/*
 * Creates the ButterKnife binding that fills a TrainFragment's view fields from the given source
 * and returns it for later unbinding.
 */
package com.norvomex.main.activity.train;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TrainFragment_ViewBinder implements ViewBinder<TrainFragment> {
  @Override
  public Unbinder bind(Finder finder, TrainFragment target, Object source) {
    return new TrainFragment_ViewBinding<>(target, finder, source);
  }
}
