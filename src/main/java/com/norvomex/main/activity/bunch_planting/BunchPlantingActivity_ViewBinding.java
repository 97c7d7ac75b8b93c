/*
 * Fills the six view fields of BunchPlantingActivity from the layout by id when constructed, and
 * clears them again in unbind. Each lookup is required, so a missing id, or a view of the wrong
 * class for the typed fields, fails at bind time rather than at first use. Calling unbind a second
 * time throws IllegalStateException because target is already null.
 */
package com.norvomex.main.activity.bunch_planting;

import android.view.TextureView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class BunchPlantingActivity_ViewBinding<T extends BunchPlantingActivity> implements Unbinder {
  protected T target;

  public BunchPlantingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.exo_view = finder.findRequiredViewAsType(source, R.id.exo_view, "field 'exo_view'", TextureView.class);
    target.zz = finder.findRequiredView(source, R.id.zz, "field 'zz'");
    target.p2 = finder.findRequiredViewAsType(source, R.id.p2, "field 'p2'", ImageView.class);
    target.p3 = finder.findRequiredViewAsType(source, R.id.p3, "field 'p3'", ImageView.class);
    target.lodding = finder.findRequiredView(source, R.id.lodding, "field 'lodding'");
    target.db_over = finder.findRequiredView(source, R.id.db_over, "field 'db_over'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.exo_view = null;
    target.zz = null;
    target.p2 = null;
    target.p3 = null;
    target.lodding = null;
    target.db_over = null;

    this.target = null;
  }
}
