/*
 * Gives ButterKnife a binder for BunchPlantingActivity: bind creates a
 * BunchPlantingActivity_ViewBinding, which looks up the views at once and is returned as the
 * Unbinder.
 */
package com.norvomex.main.activity.bunch_planting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BunchPlantingActivity_ViewBinder implements ViewBinder<BunchPlantingActivity> {
  @Override
  public Unbinder bind(Finder finder, BunchPlantingActivity target, Object source) {
    return new BunchPlantingActivity_ViewBinding<>(target, finder, source);
  }
}
