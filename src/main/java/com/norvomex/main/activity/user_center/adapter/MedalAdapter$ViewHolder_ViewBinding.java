/*
 * Fills the eight view fields of a MedalAdapter.ViewHolder from a source by resource id, casting
 * each to its declared widget type, and sets them all back to null on unbind. The holder's fields
 * can't be used until this constructor has run.
 */
package com.norvomex.main.activity.user_center.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;

public class MedalAdapter$ViewHolder_ViewBinding<T extends MedalAdapter.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * Keeping target lets unbind reach the same holder later; every lookup below throws if its id
     * is missing, so a layout lacking any of the eight ids fails when the holder is bound.
     */
    public MedalAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        
        target.mIvMedalItem = finder.findRequiredViewAsType(source, R.id.iv_medal_item, "field 'mIvMedalItem'", ImageView.class);
        target.mTvLevelMedalItem = finder.findRequiredViewAsType(source, R.id.tv_level_medal_item, "field 'mTvLevelMedalItem'", TextView.class);
        target.mIvLvMedalItem = finder.findRequiredViewAsType(source, R.id.iv_lv_medal_item, "field 'mIvLvMedalItem'", ImageView.class);
        target.mRlMedalItem = finder.findRequiredViewAsType(source, R.id.rl_medal_item, "field 'mRlMedalItem'", RelativeLayout.class);
        target.mIvPortraitMedalItem = finder.findRequiredViewAsType(source, R.id.iv_portrait_medal_item, "field 'mIvPortraitMedalItem'", ImageView.class);
        target.mRlPortraitMedalItem = finder.findRequiredViewAsType(source, R.id.rl_portrait_medal_item, "field 'mRlPortraitMedalItem'", RelativeLayout.class);
        target.mIvMedalArrowItem = finder.findRequiredViewAsType(source, R.id.iv_medal_arrow_item, "field 'mIvMedalArrowItem'", ImageView.class);
        target.mTvNeedExpMedalItem = finder.findRequiredViewAsType(source, R.id.tv_needexp_medal_item, "field 'mTvNeedExpMedalItem'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The null check makes a repeated unbind throw instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvMedalItem = null;
        target.mTvLevelMedalItem = null;
        target.mIvLvMedalItem = null;
        target.mRlMedalItem = null;
        target.mIvPortraitMedalItem = null;
        target.mRlPortraitMedalItem = null;
        target.mIvMedalArrowItem = null;
        target.mTvNeedExpMedalItem = null;

        // Clearing target is what makes a later unbind hit the check above.
        this.target = null;
    }
}
