/*
 * Entry point ButterKnife uses for RankFragment: it creates a RankFragment_ViewBinding, which
 * finds the views and serves as the returned Unbinder.
 */
package com.norvomex.main.activity.rank.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RankFragment_ViewBinder implements ViewBinder<RankFragment> {
  @Override public Unbinder bind(Finder finder, RankFragment target, Object source) {
    return new RankFragment_ViewBinding<>(target, finder, source);
  }
}
