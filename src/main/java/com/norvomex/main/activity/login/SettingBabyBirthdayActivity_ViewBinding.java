package com.norvomex.main.activity.login;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class SettingBabyBirthdayActivity_ViewBinding<T extends SettingBabyBirthdayActivity> implements Unbinder {
  protected T target;

  public SettingBabyBirthdayActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tv_birth_memo = finder.findRequiredViewAsType(source, R.id.tv_birth_memo, "field 'tv_birth_memo'", TextView.class);
    target.next = finder.findRequiredViewAsType(source, R.id.next, "field 'next'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_birth_memo = null;
    target.next = null;

    this.target = null;
  }
}
