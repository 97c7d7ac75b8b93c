/*
 * Gives ButterKnife a binder for VideoPlayActivity; bind returns a new
 * VideoPlayActivity_ViewBinding, which does the view lookups immediately.
 */
package com.norvomex.main.activity.bunch_planting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoPlayActivity_ViewBinder implements ViewBinder<VideoPlayActivity> {
  @Override
  public Unbinder bind(Finder finder, VideoPlayActivity target, Object source) {
    return new VideoPlayActivity_ViewBinding<>(target, finder, source);
  }
}
