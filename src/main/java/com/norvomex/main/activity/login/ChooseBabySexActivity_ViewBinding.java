/*
 * Fills in and clears the three bound view fields of a ChooseBabySexActivity for Butter Knife.
 */
package com.norvomex.main.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class ChooseBabySexActivity_ViewBinding<T extends ChooseBabySexActivity> implements Unbinder {
  protected T target;

  public ChooseBabySexActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView throws when an ID is absent from source, so all three fields are non-null
    // once construction returns.
    target.view_boy = finder.findRequiredView(source, R.id.view_boy, "field 'view_boy'");
    target.view_girl = finder.findRequiredView(source, R.id.view_girl, "field 'view_girl'");
    target.next = finder.findRequiredView(source, R.id.next, "field 'next'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_boy = null;
    target.view_girl = null;
    target.next = null;

    this.target = null;
  }
}
