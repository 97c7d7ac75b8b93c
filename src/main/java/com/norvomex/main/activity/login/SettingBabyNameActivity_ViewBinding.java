/*
 * Fills the name screen's three bound view fields by id lookup in the source when constructed.
 * unbind clears those fields and the target reference, and a second unbind throws
 * IllegalStateException.
 */
package com.norvomex.main.activity.login;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.norvomex.main.widgit.BackEditText;
import com.dorronex.xblwjk.R;

public class SettingBabyNameActivity_ViewBinding<T extends SettingBabyNameActivity> implements Unbinder {
  protected T target;

  public SettingBabyNameActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups make a missing id or wrong view type fail at bind time instead of leaving a
    // null field.
    target.et_nickname = finder.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", BackEditText.class);
    target.view_clear_button = finder.findRequiredView(source, R.id.view_clear_button, "field 'view_clear_button'");
    target.next = finder.findRequiredViewAsType(source, R.id.next, "field 'next'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_nickname = null;
    target.view_clear_button = null;
    target.next = null;

    this.target = null;
  }
}
