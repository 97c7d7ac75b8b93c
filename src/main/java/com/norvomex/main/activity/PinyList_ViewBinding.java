/*
 * Looks up the eight PinyList views by resource id through a ButterKnife Finder and writes them
 * straight into the target's package-visible fields. Because PinyList.onCreate calls
 * ButterKnife.bind after setContentView, these fields are set before prepareViews runs. unbind
 * nulls the same fields.
 */
package com.norvomex.main.activity;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.norvomex.main.widgit.BackEditText;
import com.dorronex.xblwjk.R;

public class PinyList_ViewBinding<T extends PinyList> implements Unbinder {
  protected T target;

  public PinyList_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The AsType lookups also check the view's class, so the layout must declare these ids with
    // compatible view types.
    target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.view_clear_button = finder.findRequiredView(source, R.id.view_clear_button, "field 'view_clear_button'");
    target.sv_list = finder.findRequiredViewAsType(source, R.id.sv_list, "field 'sv_list'", ScrollView.class);
    target.ll_namelist = finder.findRequiredViewAsType(source, R.id.ll_namelist, "field 'll_namelist'", LinearLayout.class);
    target.rl_nickinput = finder.findRequiredViewAsType(source, R.id.rl_nickinput, "field 'rl_nickinput'", RelativeLayout.class);
    target.rl_pinylist = finder.findRequiredViewAsType(source, R.id.rl_pinylist, "field 'rl_pinylist'", RelativeLayout.class);
    target.et_nickname = finder.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", BackEditText.class);
    target.view_close = finder.findRequiredView(source, R.id.view_close, "field 'view_close'");
  }

  @Override public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so any later call throws here instead of clearing
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.view_clear_button = null;
    target.sv_list = null;
    target.ll_namelist = null;
    target.rl_nickinput = null;
    target.rl_pinylist = null;
    target.et_nickname = null;
    target.view_close = null;

    this.target = null;
  }
}
