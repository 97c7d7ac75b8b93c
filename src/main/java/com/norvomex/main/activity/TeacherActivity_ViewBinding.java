/*
 * Butter Knife binding for TeacherActivity: the constructor looks up the WebView, back arrow, tip
 * area and title text in the source, casts each to its declared type and stores it in the
 * activity. A missing or wrongly typed view makes the lookup throw. unbind nulls all four fields
 * and then its own target, so a second unbind throws IllegalStateException.
 */
package com.norvomex.main.activity;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class TeacherActivity_ViewBinding<T extends TeacherActivity> implements Unbinder {
  protected T target;

  public TeacherActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mWebTeacher = finder.findRequiredViewAsType(source, R.id.web_teacher, "field 'mWebTeacher'", WebView.class);
    target.mIvBackTeacher = finder.findRequiredViewAsType(source, R.id.iv_back_teacher, "field 'mIvBackTeacher'", ImageView.class);
    target.mRlTipTeacher = finder.findRequiredViewAsType(source, R.id.rl_tip_teacher, "field 'mRlTipTeacher'", RelativeLayout.class);
    target.mTvTeacher = finder.findRequiredViewAsType(source, R.id.tv_teacher, "field 'mTvTeacher'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebTeacher = null;
    target.mIvBackTeacher = null;
    target.mRlTipTeacher = null;
    target.mTvTeacher = null;

    this.target = null;
  }
}
