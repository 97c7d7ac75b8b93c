/*
 * Fills the version and user-id text views, the back image and the qlhc view of an AboutUsFragment
 * by resource id, and sets them back to null on unbind; init uses all four, so binding must come
 * first.
 */
package com.norvomex.main.activity.user_center.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class AboutUsFragment_ViewBinding<T extends AboutUsFragment> implements Unbinder {
    protected T target;

    public AboutUsFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        
        target.tv_version = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
        target.tv_userid = finder.findRequiredViewAsType(source, R.id.tv_userid, "field 'tv_userid'", TextView.class);
        target.iv_back_about_us = finder.findRequiredViewAsType(source, R.id.iv_back_about_us, "field 'iv_back_about_us'", ImageView.class);
        // qlhc is looked up as a plain View with no type check, unlike the three typed lookups
        // above.
        target.qlhc = finder.findRequiredView(source, R.id.qlhc, "field 'qlhc'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, since the first one cleared target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_version = null;
        target.tv_userid = null;
        target.iv_back_about_us = null;
        target.qlhc = null;

        this.target = null;
    }
}
