/*
 * Assigns exo_view of VideoPlayActivity, as a TextureVideoView, and lodding_defult from the layout
 * on construction, failing if either id is absent. unbind nulls both fields, and a second unbind
 * throws IllegalStateException.
 */
package com.norvomex.main.activity.bunch_planting;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.norvomex.main.activity.bunch_planting.view.TextureVideoView;
import com.dorronex.xblwjk.R;

public class VideoPlayActivity_ViewBinding<T extends VideoPlayActivity> implements Unbinder {
  protected T target;

  public VideoPlayActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.exo_view = finder.findRequiredViewAsType(source, R.id.exo_view, "field 'exo_view'", TextureVideoView.class);
    target.lodding_defult = finder.findRequiredView(source, R.id.lodding_defult, "field 'lodding_defult'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.exo_view = null;
    target.lodding_defult = null;

    this.target = null;
  }
}
