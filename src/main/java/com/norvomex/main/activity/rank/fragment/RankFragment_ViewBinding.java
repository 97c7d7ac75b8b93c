/*
 * Finds each bound view of a RankFragment in the given source and stores it in the matching field,
 * and unbind clears those fields again.
 */
package com.norvomex.main.activity.rank.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblwjk.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class RankFragment_ViewBinding<T extends RankFragment> implements Unbinder {
  protected T target;

  /**
   * The findRequired calls fail with the quoted field description when a view is absent or of the
   * wrong type, so the layout must contain all nine ids.
   */
  public RankFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rank_defult = finder.findRequiredView(source, R.id.rank_defult, "field 'rank_defult'");
    target.default_text = finder.findRequiredViewAsType(source, R.id.default_text, "field 'default_text'", TextView.class);
    target.go_buy = finder.findRequiredViewAsType(source, R.id.go_buy, "field 'go_buy'", TextView.class);
    target.go_register = finder.findRequiredViewAsType(source, R.id.go_register, "field 'go_register'", TextView.class);
    target.rank_recycleview = finder.findRequiredViewAsType(source, R.id.rank_recycleview, "field 'rank_recycleview'", RecyclerView.class);
    target.mBtnLoginUser = finder.findRequiredViewAsType(source, R.id.btn_login_user, "field 'mBtnLoginUser'", Button.class);
    target.mRlDefaultRank = finder.findRequiredViewAsType(source, R.id.rl_default_rank, "field 'mRlDefaultRank'", AutoRelativeLayout.class);
    target.mLlRootRank = finder.findRequiredViewAsType(source, R.id.ll_root_rank, "field 'mLlRootRank'", LinearLayout.class);
    target.mLlLoadRank = finder.findRequiredViewAsType(source, R.id.ll_load_rank, "field 'mLlLoadRank'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, a repeated unbind throws here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the fragment's references to views of the destroyed hierarchy.
    target.rank_defult = null;
    target.default_text = null;
    target.go_buy = null;
    target.go_register = null;
    target.rank_recycleview = null;
    target.mBtnLoginUser = null;
    target.mRlDefaultRank = null;
    target.mLlRootRank = null;
    target.mLlLoadRank = null;

    this.target = null;
  }
}
