/*
 * Fills each @BindView field of a PhoneLoginActivity from its layout id at construction, and
 * clears them all on unbind so the activity no longer holds the views.
 */
package com.norvomex.main.activity.login;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.norvomex.main.widgit.BackEditText;
import com.dorronex.xblwjk.R;

public class PhoneLoginActivity_ViewBinding<T extends PhoneLoginActivity> implements Unbinder {
  protected T target;

  public PhoneLoginActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // When an id is absent from the layout, or a view has the wrong type, these lookups fail with
    // an exception that names the field.
    target.pla = finder.findRequiredView(source, R.id.pla, "field 'pla'");
    target.et_user_text = finder.findRequiredViewAsType(source, R.id.et_user_text, "field 'et_user_text'", BackEditText.class);
    target.btn_login = finder.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", TextView.class);
    target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.zhzh = finder.findRequiredView(source, R.id.zhzh, "field 'zhzh'");
    target.view_clear_button = finder.findRequiredView(source, R.id.view_clear_button, "field 'view_clear_button'");
    target.tips_layout_re = finder.findRequiredView(source, R.id.tips_layout_re, "field 'tips_layout_re'");
    target.tips = finder.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pla = null;
    target.et_user_text = null;
    target.btn_login = null;
    target.title = null;
    target.zhzh = null;
    target.view_clear_button = null;
    target.tips_layout_re = null;
    target.tips = null;

    this.target = null;
  }
}
