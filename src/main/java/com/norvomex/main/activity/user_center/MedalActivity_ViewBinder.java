/*
 * Gives ButterKnife a factory that builds the binding object, which fills a MedalActivity's view
 * fields and later clears them.
 */
package com.norvomex.main.activity.user_center;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MedalActivity_ViewBinder implements ViewBinder<MedalActivity> {
  @Override public Unbinder bind(Finder finder, MedalActivity target, Object source) {
    return new MedalActivity_ViewBinding<>(target, finder, source);
  }
}
