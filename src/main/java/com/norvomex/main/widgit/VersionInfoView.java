/*
 * Shows an upgrade prompt based on the global AppConst.mVersionData. showVersionPrompt does
 * nothing when no data is loaded or when haveversion is "0". Flag "0" shows the optional dialog
 * only when needPromt is false, flag "1" always shows it, and flag "2" shows the forced dialog.
 * Both dialogs open the data's link through update.
 */
package com.norvomex.main.widgit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.norvomex.main.AppConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.util.LogUtil;
import com.dorronex.xblwjk.R;

/**
 * 升级提示
 */
public class VersionInfoView {

	Context context;

	public VersionInfoView(Context context) {
		this.context = context;
	}

	public void showVersionPrompt(boolean needPromt)/* 升级提示 */
	{
		if (AppConst.mVersionData != null
				&& !AppConst.mVersionData.getHaveversion().equals("0")) {
			LogUtil.d("VersionInfoView", "AppConst.mVersionData.getFlag() "+	AppConst.mVersionData.getFlag());
			// Any flag other than "0", "1" or "2" shows nothing.
			if (AppConst.mVersionData.getFlag().equals("0")) {
				if (!needPromt) {
					statisticsDialog();
				}
				
			} else if (AppConst.mVersionData.getFlag().equals("1")) {
				statisticsDialog();
			} else if (AppConst.mVersionData.getFlag().equals("2")) {
				exitDialog();
			}
		}
	}

	/**
	 * 普通升级弹窗
	 */
	private void statisticsDialog() {
		// 确认更新对话框
		if (AppConst.mVersionData != null) {
			// Only the right button is overridden here, and it opens the link; the left button,
			// labelled goahead, gets no handler in this class.
			DialogFactory.showVersionUpdateDialog(context, new DialogAdapter() {
				@Override
				public void onRightClick() {
					update(AppConst.mVersionData.getLink());
				}
			}.putParameter("leftCommandRid", R.string.goahead)
			.putParameter("hideOneButton",false)
					.putParameter("rightCommandRid", R.string.update_now)
					.putParameter("prompt", AppConst.mVersionData.getmDesc()));
		}

	}

	/**
	 * 强制升级弹窗
	 */
	private void exitDialog() {
		DialogFactory
				.showVersionUpdateDialog(context, 
						new DialogAdapter() {
							@Override
							public void onCloseClick() {
								// Here the close action performs the update, while the left
								// button, labelled update_now, has an empty handler.
								update(AppConst.mVersionData.getLink());

								// Message 15 is sent right after update returns, whether or not
								// the browser started, because update swallows its errors.
								Message msg = new Message();
								msg.what = 15;
								AppConst.getUIHandler().sendMessage(msg);
							}

							@Override
							public void onLeftClick() {
								
							}
						}
						.putParameter("closeEnabled", true)
						.putParameter("hideOneButton",true)
						.putParameter("leftCommandRid", R.string.update_now)
								.putParameter("prompt", 
										AppConst.mVersionData.getmDesc()));
	}

	private void update(String strURL) {
		// Any Throwable is printed and swallowed, including a null link or an
		// ActivityNotFoundException when nothing can view the URI.
		try {
			Intent intentWeb = new Intent();
			intentWeb.setAction(Intent.ACTION_VIEW);
			intentWeb.setData(Uri.parse(strURL));
			this.context.startActivity(intentWeb);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
