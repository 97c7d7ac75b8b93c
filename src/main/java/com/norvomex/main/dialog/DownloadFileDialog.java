/*
 * Two-button prompt dialog with a bold title, using the downloadfile layout. show() inflates the
 * base view, then sets texts, colours, sizes and click handlers from the adapter. Tapping the
 * transparent areas above or below the buttons closes it. Button clicks call the adapter hook
 * first, then dismiss.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

public class DownloadFileDialog extends AbstractDialog {
	

	/**
	 * A null adapter is skipped here, but show() reads dialogAdapter without a check, so a
	 * non-null adapter is needed before show().
	 */
	public DownloadFileDialog(Context context, DialogAdapter adapter) {
		super(context, R.layout.downloadfile);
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
		TextView dialogTitleText = (TextView) viewHolder.findViewById(R.id.tv_prompt_title);
		TextView dialogContentText = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);
		View closeAbove = viewHolder.findViewById(R.id.view_above_button);
		closeAbove.setBackgroundColor(0);
		View closeBelow = viewHolder.findViewById(R.id.view_below_button);
		closeBelow.setBackgroundColor(0);
		closeAbove.setOnClickListener(closeListener);
		closeBelow.setOnClickListener(closeListener);
		TextView leftButton = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView rightButton = (TextView) viewHolder.findViewById(R.id.tv_right_button);
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9*Utils.px());

		// In one-button mode the right button is hidden, the left one gets rounded bottom corners,
		// and the right text and colour are never set.
		if (dialogAdapter.getBoolean(DialogAdapter.KEY_HIDE_ONEBUTTON)) {
			rightButton.setVisibility(View.GONE);
			leftButton.setBackgroundResource(R.drawable.rect_blbr_corner);
		} else {
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9*Utils.px());

			if (dialogAdapter.containsKey(DialogAdapter.KEY_RIGHT_COMMAND)) {
				rightButton.setText(dialogAdapter.getString(DialogAdapter.KEY_RIGHT_COMMAND));
			} else {
				// Without a literal right label, the text comes from the string resource id under
				// KEY_RIGHT_COMMAND_RID, so callers supply one of the two.
				rightButton.setText(mContext.getString(dialogAdapter.getInt(DialogAdapter.KEY_RIGHT_COMMAND_RID)));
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
		
		
		// 按屏幕宽度调节对话框尺寸
		ViewGroup.LayoutParams btnParams = dialogBtnLayout.getLayoutParams();
		// With SCREEN_WIDTH 1080: content width (int)896.4 = 896, height (int)(896 × 0.67) = 600,
		// button row (int)129.6 = 129.
		contentParams.width = (int) (AppConst.SCREEN_WIDTH*0.83F);
		contentParams.height = (int) (contentParams.width*0.67F);
		btnParams.height = (int) (AppConst.SCREEN_WIDTH * 0.12);
		
		

		if (dialogAdapter.containsKey(DialogAdapter.KEY_LEFT_COLOR)) {
			leftButton.setTextColor(dialogAdapter.getInt(DialogAdapter.KEY_LEFT_COLOR));
		}

		if (dialogAdapter.containsKey(DialogAdapter.KEY_LEFT_COMMAND)) {
			leftButton.setText(dialogAdapter.getString(DialogAdapter.KEY_LEFT_COMMAND));
		} else {
			leftButton.setText(mContext.getString(dialogAdapter.getInt(DialogAdapter.KEY_LEFT_COMMAND_RID)));
		}

		if (dialogAdapter.containsKey(DialogAdapter.KEY_PROMPT)) {
			dialogContentText.setText(dialogAdapter.getString(DialogAdapter.KEY_PROMPT));
		} else {
			dialogContentText.setText(mContext.getString(dialogAdapter.getInt(DialogAdapter.KEY_PROMPT_RID)));
		}


		// The title text changes only when the key is present; otherwise the layout's text stays,
		// and the title is made visible either way.
		if (dialogAdapter.containsKey(DialogAdapter.KEY_PROMPT_TITLE)) {
            dialogTitleText.setText(dialogAdapter.getString(DialogAdapter.KEY_PROMPT_TITLE));
        } 

		
		
		dialogTitleText.setVisibility(View.VISIBLE);
		dialogTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * Utils.px());
		dialogContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());

		dialogTitleText.getPaint().setFakeBoldText(true);
        
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogAdapter != null) {
					dialogAdapter.onLeftClick();
				}
				dismiss();
			}
		});
		// Replaces the listener set in the two-button branch with the same behaviour, and is
		// attached even when the right button is hidden.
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
}
