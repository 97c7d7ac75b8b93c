/*
 * Hosts the user center as a container for two fragments, an account page and an about page.
 * loadPage switches between them, and each fragment's listener calls loadPage to flip to the
 * other. A local broadcast receiver is registered in onCreate and removed in onDestroy; on login
 * success it finishes the screen, and it can set a headset flag. Two launch extras make the first
 * onResume send those broadcasts once. On destroy, Norvomex.transSignal(1003) is called unless a
 * login success was received.
 */
package com.norvomex.main.activity.user_center;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.login.LoginChooseActivity;
import com.norvomex.main.activity.user_center.fragment.AboutUsFragment;
import com.norvomex.main.activity.user_center.fragment.AccountFragment;
import com.norvomex.main.activity.user_center.fragment.BaseFragment;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

public class UserCenterActivity extends BaseActivity
{
	/**
	 * Code of the page on screen. It starts at 0, so the first loadPage(ACCOUNT) is not treated as
	 * a repeat.
	 */
	private int tab_page;
	/**
	 * The fragment currently shown. It stays null until the first loadPage and is hidden when the
	 * next page is switched in.
	 */
	protected Fragment mCurrentPage =null;
	public static final int ACCOUNT = 3;
	public static final int ABOUT_US = 4;
	/**
	 * Both fragments are created on first use and then reused, so switching back shows the same
	 * instance with its state kept.
	 */
	private AccountFragment accountFragment;
	private AboutUsFragment aboutUsFragment;
    /**
     * Set by the receiver on login success; when true, onDestroy skips transSignal.
     */
    private boolean isSwitchUserSuccess = false;
	/**
	 * One-shot flags read from the launch intent and cleared by the first onResume that sees them.
	 */
	private boolean needPoppriceTable = false;
	private boolean needPopHeadset = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
        // finish() does not return from onCreate, so the setup below still runs after the login
        // chooser is started.
        if (Service.loginType == 1){
            startActivity(new Intent(this, LoginChooseActivity.class));
            finish();
        }
		ButterKnife.bind(this);
        Utils.adaptationLayer(findViewById(R.id.user_center));
		loadPage(ACCOUNT);
        // Matched by unregisterReceiver in onDestroy. Without it, the receiver would keep a
        // reference to this activity after it is gone.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"RECEIVE_LOGIN_SUCCESS", "RECEIVE_RELET_FROM_STUDYREPORT", "RECEIVE_HEADSET_IMMEDIATELY"}, broadcastReceiver);

		needPoppriceTable = getIntent().getBooleanExtra(AppConst.KEY_NEED_POP_PRICE, false);
		needPopHeadset = getIntent().getBooleanExtra(AppConst.KEY_NEED_POP_HEADSET, false);
    }

    @Override
	protected String getUiName() {
		return "p2";
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (needPoppriceTable)
		{
			// The flag is cleared before sending, so a later resume, such as returning from
			// another screen, does not send the broadcast again.
			needPoppriceTable = false;
			// This activity's own receiver takes no action for this action.
			Intent intent = new Intent("RECEIVE_RELET_FROM_STUDYREPORT");
			LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
		}

		if (needPopHeadset)
		{
			needPopHeadset = false;
			// This activity's own receiver handles this action by setting
			// AppConst.needHeadsetImmediately.
			Intent intent = new Intent("RECEIVE_HEADSET_IMMEDIATELY");
			LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
		}

		try{
			// The immersive flags need API 19, and they are reapplied on every resume. Any
			// exception here is swallowed.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE);
					}
		}catch(Exception e){
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.e("tag21", "keyCode = "+keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.e("tag21", "keyCode1");
			// Back on the about page returns to the account page instead of leaving. On the
			// account page, default Back handling applies.
			if (tab_page == ABOUT_US) {
				LogUtil.e("tag21", "keyCode2");
				loadPage(ACCOUNT);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void loadPage(int page) 
	{
		// Asking for the page already shown does nothing, so repeated requests do not run another
		// transaction.
		if(this.tab_page == page)
		{
			return;
		}
		// tab_page is stored before the switch. For an unknown code, such as loadPage(5), tab_page
		// becomes 5, but the method returns at the null check and the view does not change.
		this.tab_page = page;
		
		BaseFragment newFragment = null;
		switch (tab_page) {
		case ACCOUNT:
			if(accountFragment == null){
				accountFragment = new AccountFragment();
                // The listener calls back into loadPage, so the fragment can ask to show the about
                // page.
                accountFragment.setOnChangeToUsListener(new AccountFragment.OnChangeToUsListener() {
                    @Override
                    public void onChangeToUs() {
                        loadPage(ABOUT_US);
                    }
                });
			}
			newFragment = accountFragment;
			break;
		case ABOUT_US:
			if(aboutUsFragment == null){
				aboutUsFragment = new AboutUsFragment();
                aboutUsFragment.setOnChangeToUsListener(new AboutUsFragment.OnChangeToUsListener() {
                    @Override
                    public void onChangeToUs() {
                        loadPage(ACCOUNT);
                    }
                });
			}
			newFragment = aboutUsFragment;
			break;
		}
		
		if (newFragment == null) {
			return;
		}
		// Queues one popBackStack for each back stack entry of the current fragment's manager.
		// With 2 entries, two pops are queued before the switch.
		int oldCount = 0;
		if(mCurrentPage != null){
			oldCount = mCurrentPage.getFragmentManager().getBackStackEntryCount();
			for(int i=0;i<oldCount;i++)
			{
				mCurrentPage.getFragmentManager().popBackStack();
			}
		}
		switchFragment(mCurrentPage, newFragment);
		mCurrentPage = newFragment;
	}
	
	/**
	 * 切换Fragment
	 * 
	 */
	public void switchFragment(Fragment from, Fragment to) {
		// Hiding the old page and adding or showing the new one happen in a single transaction,
		// which is committed asynchronously.
		FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
		if (from != null) {
			transaction.hide(from);
		}
		// On the first switch, the fragment is added to the container, tagged with its simple
		// class name. After that it is only shown, so its view stays alive while hidden.
		if (!to.isAdded()) {
			transaction.add(R.id.user_center_fragment, to, to.getClass()
					.getSimpleName());
		} else {
			transaction.show(to);
		}
		transaction.commit();
	}

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
			LogUtil.i("action","action : "+action);
            // The flag is set before finish, so onDestroy, which runs later, skips the signal.
            if(action.equals("RECEIVE_LOGIN_SUCCESS")){
                UserCenterActivity.this.isSwitchUserSuccess = true;
                finish();
                 } else if(action.equals("RECEIVE_RELET_FROM_STUDYREPORT")){
                // nothing to do here
            } else if(action.equals("RECEIVE_HEADSET_IMMEDIATELY")){
				AppConst.needHeadsetImmediately = true;
			}
        }
    };

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
        if (!isSwitchUserSuccess) {
            Norvomex.transSignal(1003);
        }
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
	}
}
