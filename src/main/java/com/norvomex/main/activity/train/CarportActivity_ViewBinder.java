package com.norvomex.main.activity.train;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p>
 * {@link CarportActivity} 的{@link ViewBinder}类.
 */

public final class CarportActivity_ViewBinder implements ViewBinder<CarportActivity> {
  @Override
  public Unbinder bind(Finder findRequiredViewAsType, CarportActivity target, Object source) {
    return new CarportActivity_ViewBinding<>(target, findRequiredViewAsType, source);
  }
}
