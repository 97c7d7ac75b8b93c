/*
 * Configurable prompt dialog on the common layout. show() inflates the base view, then applies the
 * adapter's options: an optional title, one or two buttons, text from literals or resource ids,
 * prompt size and bold. It also sizes the panel from the screen width. Button clicks call the
 * adapter hook first, then dismiss.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.dorronex.xblwjk.R;

public class SimplePromptDialog extends AbstractDialog {

	/**
	 * A null adapter is skipped here, but show() reads dialogAdapter unguarded, so one must be set
	 * before show().
	 */
	public SimplePromptDialog(Context context, DialogAdapter adapter) {
		super(context, R.layout.dialog_common_layout);
		if (adapter != null) {
			this.setDialogAdapter(adapter);
		}
	}

	@Override
	protected void show() {
		super.show();

		View dialogContentLayout = viewHolder.findViewById(R.id.rl_dialog_content);
		ViewGroup.LayoutParams contentParams = dialogContentLayout.getLayoutParams();
		View dialogBtnLayout = viewHolder.findViewById(R.id.ll_buttons);
		TextView dialogContentText = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);
		View closeAbove = viewHolder.findViewById(R.id.view_above_button);
		closeAbove.setBackgroundColor(0);
		View closeBelow = viewHolder.findViewById(R.id.view_below_button);
		closeBelow.setBackgroundColor(0);
		//仅在允许时点击两侧关闭
		if (dialogAdapter.getBoolean(DialogAdapter.KEY_CLOSE_ENABLED)) {
			closeAbove.setOnClickListener(closeListener);
			closeBelow.setOnClickListener(closeListener);
		}
		TextView leftButton = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView rightButton = (TextView) viewHolder.findViewById(R.id.tv_right_button);

		// Button and title text sizes are fixed pixel counts scaled by X_DENSITY, for example 48 ×
		// X_DENSITY.
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * AppConst.X_DENSITY);

		// The title view is touched only when KEY_HAS_TITLE is true; otherwise it keeps its layout
		// state.
		if (dialogAdapter.getBoolean(DialogAdapter.KEY_HAS_TITLE)) {
			TextView dialogTitleText = (TextView) viewHolder.findViewById(R.id.tv_dialog_title);
			dialogTitleText.setVisibility(View.VISIBLE);
			dialogTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50 * AppConst.X_DENSITY);
			if (dialogAdapter.containsKey(DialogAdapter.KEY_PROMPT_TITLE)) {
				dialogTitleText.setText(dialogAdapter.getString(DialogAdapter.KEY_PROMPT_TITLE));
			}
		}

		// One-button mode hides the right button and gives the left one rounded bottom corners; no
		// right text or listener is set.
		if (dialogAdapter.getBoolean(DialogAdapter.KEY_HIDE_ONEBUTTON)) {
			rightButton.setVisibility(View.GONE);
			leftButton.setBackgroundResource(R.drawable.rect_blbr_corner);
		} else {
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * AppConst.X_DENSITY);

			if (dialogAdapter.containsKey(DialogAdapter.KEY_RIGHT_COMMAND)) {
				rightButton.setText(dialogAdapter.getString(DialogAdapter.KEY_RIGHT_COMMAND));
			} else {
				rightButton.setText(mContext.getString(dialogAdapter
						.getInt(DialogAdapter.KEY_RIGHT_COMMAND_RID)));
			}
			if (dialogAdapter.containsKey(DialogAdapter.KEY_RIGHT_COLOR)) {
				rightButton.setTextColor(dialogAdapter.getInt(DialogAdapter.KEY_RIGHT_COLOR));
			}
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogAdapter != null) {
						dialogAdapter.onRightClick();
					}
					dismiss();
				}
			});
		}

		ViewGroup.LayoutParams btnParams = dialogBtnLayout.getLayoutParams();
		// With SCREEN_WIDTH 1280: width 640, height (int)(640 × 0.52) = 332, button row (int)104.0
		// = 104.
		contentParams.width = (int) (AppConst.SCREEN_WIDTH * 0.5F);
		contentParams.height = (int) (contentParams.width * 0.52f);
		btnParams.height = (int) (AppConst.SCREEN_WIDTH * 0.08125);

		if (dialogAdapter.containsKey(DialogAdapter.KEY_LEFT_COLOR)) {
			leftButton.setTextColor(dialogAdapter.getInt(DialogAdapter.KEY_LEFT_COLOR));
		}

		if (dialogAdapter.containsKey(DialogAdapter.KEY_LEFT_COMMAND)) {
			leftButton.setText(dialogAdapter.getString(DialogAdapter.KEY_LEFT_COMMAND));
		} else {
			leftButton.setText(mContext.getString(dialogAdapter
					.getInt(DialogAdapter.KEY_LEFT_COMMAND_RID)));
		}

		if (dialogAdapter.containsKey(DialogAdapter.KEY_PROMPT)) {
			dialogContentText.setText(dialogAdapter.getString(DialogAdapter.KEY_PROMPT));
		} else {
			dialogContentText.setText(mContext.getString(dialogAdapter
					.getInt(DialogAdapter.KEY_PROMPT_RID)));
		}

		// Default prompt size is 48 before scaling. A KEY_PROMPT_SIZE of 40 gives 40 × X_DENSITY
		// pixels instead.
		int fontSize = 48;
		if(dialogAdapter.containsKey(DialogAdapter.KEY_PROMPT_SIZE)) {
			fontSize = dialogAdapter.getInt(DialogAdapter.KEY_PROMPT_SIZE);
		}
		dialogContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * AppConst.X_DENSITY);
		// Presence alone turns bold on: a value of false under KEY_FONT_BOLD still makes the
		// prompt and both buttons bold.
		if (dialogAdapter.containsKey(DialogAdapter.KEY_FONT_BOLD)) {
			dialogContentText.getPaint().setFakeBoldText(true);
			leftButton.getPaint().setFakeBoldText(true);
			rightButton.getPaint().setFakeBoldText(true);
		}
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogAdapter != null) {
					dialogAdapter.onLeftClick();
				}
				dismiss();
			}
		});
	}
}
