/*
 * Looks up the four views a LoginChooseActivity needs and sets them back to null on unbind.
 */
package com.norvomex.main.activity.login;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class LoginChooseActivity_ViewBinding<T extends LoginChooseActivity> implements Unbinder {
  protected T target;

  public LoginChooseActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws on a missing ID and casts to the given class, so a layout view
    // of the wrong type also fails here. view_read_privacy needs no cast, because the activity
    // only sets its tag, background and listener.
    target.tv_studyno_text = finder.findRequiredViewAsType(source, R.id.tv_studyno_text, "field 'tv_studyno_text'", TextView.class);
    target.login_c_icon = finder.findRequiredViewAsType(source, R.id.login_c_icon, "field 'login_c_icon'", ImageView.class);
    target.view_read_privacy = finder.findRequiredView(source, R.id.view_read_privacy, "field 'view_read_privacy'");
    target.tv_read_privacy = finder.findRequiredViewAsType(source, R.id.tv_read_privacy, "field 'tv_read_privacy'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_studyno_text = null;
    target.login_c_icon = null;
    target.view_read_privacy = null;
    target.tv_read_privacy = null;

    this.target = null;
  }
}
