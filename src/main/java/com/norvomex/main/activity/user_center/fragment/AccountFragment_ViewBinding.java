/*
 * Binds the account fragment's view fields by looking up each required view id in the source view
 * and casting it to the field's type, then sets every one of those fields back to null on unbind.
 * The constructor does all lookups at once, so the layout must contain every listed id. unbind
 * works only once: the first call clears target, and any later call throws.
 */
package com.norvomex.main.activity.user_center.fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class AccountFragment_ViewBinding<T extends AccountFragment> implements Unbinder {
    /**
     * Holds the fragment until unbind. A null value here is the signal that the bindings are
     * already cleared.
     */
    protected T target;

    /**
     * ButterKnife's findRequiredViewAsType throws if an id is absent or the view has another type.
     * The quoted text names the field in that error message.
     */
    public AccountFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.iv_portrait = finder.findRequiredViewAsType(source, R.id.iv_portrait, "field 'iv_portrait'", ImageView.class);
        target.rl_portrait_account = finder.findRequiredViewAsType(source, R.id.rl_portrait_account, "field 'rl_portrait_account'", RelativeLayout.class);
        target.tv_nickname = finder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
        target.rl_nick_bg = finder.findRequiredViewAsType(source, R.id.rl_nick_bg, "field 'rl_nick_bg'", RelativeLayout.class);
        target.rl_sex_bg = finder.findRequiredViewAsType(source, R.id.rl_sex_bg, "field 'rl_sex_bg'", RelativeLayout.class);
        target.tv_sex_text = finder.findRequiredViewAsType(source, R.id.tv_sex_text, "field 'tv_sex_text'", TextView.class);
        target.tv_birth_text = finder.findRequiredViewAsType(source, R.id.tv_birth_text, "field 'tv_birth_text'", TextView.class);
        target.ll_aboutus = finder.findRequiredViewAsType(source, R.id.ll_aboutus, "field 'll_aboutus'", LinearLayout.class);
        target.rl_birth_bg = finder.findRequiredViewAsType(source, R.id.rl_birth_bg, "field 'rl_birth_bg'", RelativeLayout.class);
        target.tv_studyno_text = finder.findRequiredViewAsType(source, R.id.tv_studyno_text, "field 'tv_studyno_text'", TextView.class);
        target.rl_changeac_bg = finder.findRequiredViewAsType(source, R.id.rl_changeac_bg, "field 'rl_changeac_bg'", RelativeLayout.class);
        target.ll_phone_num_bg = finder.findRequiredViewAsType(source, R.id.ll_phone_num_bg, "field 'll_phone_num_bg'", LinearLayout.class);
        target.ll_wx_bg = finder.findRequiredViewAsType(source, R.id.ll_wx_bg, "field 'll_wx_bg'", LinearLayout.class);
        target.rl_exit_bg = finder.findRequiredViewAsType(source, R.id.rl_exit_bg, "field 'rl_exit_bg'", RelativeLayout.class);
        target.tv_phone_num = finder.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tv_phone_num'", TextView.class);
        target.tv_wx_num = finder.findRequiredViewAsType(source, R.id.tv_wx_num, "field 'tv_wx_num'", TextView.class);
        target.iv_back_account = finder.findRequiredViewAsType(source, R.id.iv_back_account, "field 'iv_back_account'", ImageView.class);
        target.rl_medal_bg = finder.findRequiredViewAsType(source, R.id.rl_medal_bg, "field 'rl_medal_bg'", RelativeLayout.class);
        target.iv_medal_fm_account = finder.findRequiredViewAsType(source, R.id.iv_medal_fm_account, "field 'iv_medal_fm_account'", ImageView.class);
        // Three field names here do not follow their ids: mRlDefaultUser, mScrvUser and
        // mBtnLoginUser are filled from rl_default_user, scrv_user and btn_login_user.
        target.mRlDefaultUser = finder.findRequiredViewAsType(source, R.id.rl_default_user, "field 'mRlDefaultUser'", AutoRelativeLayout.class);
        target.mScrvUser = finder.findRequiredViewAsType(source, R.id.scrv_user, "field 'mScrvUser'", ScrollView.class);
        target.mBtnLoginUser = finder.findRequiredViewAsType(source, R.id.btn_login_user, "field 'mBtnLoginUser'", Button.class);
        // kf is fetched with findRequiredView, so it is not checked against a particular view
        // class.
        target.kf = finder.findRequiredView(source, R.id.kf, "field 'kf'");
        target.tv_customer_rednum = finder.findRequiredViewAsType(source, R.id.tv_customer_rednum, "field 'tv_customer_rednum'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local lets the null check and the field clearing all use one
        // reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing each field drops the fragment's references to views of a layout that is being
        // torn down.
        target.iv_portrait = null;
        target.rl_portrait_account = null;
        target.tv_nickname = null;
        target.rl_nick_bg = null;
        target.rl_sex_bg = null;
        target.tv_sex_text = null;
        target.tv_birth_text = null;
        target.ll_aboutus = null;
        target.rl_birth_bg = null;
        target.tv_studyno_text = null;
        target.rl_changeac_bg = null;
        target.ll_phone_num_bg = null;
        target.ll_wx_bg = null;
        target.rl_exit_bg = null;
        target.tv_phone_num = null;
        target.tv_wx_num = null;
        target.iv_back_account = null;
        target.rl_medal_bg = null;
        target.iv_medal_fm_account = null;
        target.mRlDefaultUser = null;
        target.mScrvUser = null;
        target.mBtnLoginUser = null;
        target.kf = null;
        target.tv_customer_rednum = null;

        // Nulling target makes this binding spent, which is what the check above relies on.
        this.target = null;
    }
}
