/*
 * Fills in and sizes a version-update dialog built from the versionupdate layout when show() runs.
 * The prompt, button texts, colours and the choice of one or two buttons all come from the dialog
 * adapter, while the title is always the updatetips string. The constructor only stores the
 * adapter, but show() reads it without a null check, so an adapter must be set before the dialog
 * is shown. The left button and the two transparent strips around the buttons use the inherited
 * closeListener. The right button calls onRightClick and then dismisses.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.dorronex.xblwjk.R;

/**
 * This class is used to popup a version update dialog with one or two buttons.
 */
public class VersionUpdateDialog extends AbstractDialog {

	public VersionUpdateDialog(Context context, DialogAdapter dialogAdapter) {

		super(context, R.layout.versionupdate);

		if (dialogAdapter != null)
			setDialogAdapter(dialogAdapter);
	}
	
	@Override
	protected void show() {
		super.show();

		ViewGroup.LayoutParams contentParams = viewHolder.findViewById( R.id.rl_dialog_content).getLayoutParams();

		View dialogBtnLayout = viewHolder.findViewById(R.id.ll_buttons);
		TextView tvTitle = (TextView) viewHolder.findViewById(R.id.tv_prompt_title);
		TextView tvPrompt = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);
		View closeAbove = viewHolder.findViewById( R.id.view_above_button);
		// A colour value of 0 is fully transparent, so these strips stay invisible but still
		// receive taps for closeListener.
		closeAbove.setBackgroundColor( 0);
		View closeBelow = viewHolder.findViewById( R.id.view_below_button);
		closeBelow.setBackgroundColor( 0);
		closeAbove.setOnClickListener( closeListener);
		closeBelow.setOnClickListener( closeListener);

		TextView bnCancel = (TextView) viewHolder.findViewById( R.id.tv_left_button);
		TextView bnOk = (TextView) viewHolder.findViewById( R.id.tv_right_button);

		bnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConst.X_DENSITY * 48);

		// With hideOneButton set, the right button is removed from the layout and only the left
		// one stays, with the rect_blbr_corner background.
		if (dialogAdapter.getBoolean("hideOneButton")) {
			bnOk.setVisibility(View.GONE);
			bnCancel.setBackgroundResource(R.drawable.rect_blbr_corner);

		} else {
			bnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConst.X_DENSITY * 48);
			// Each text uses its literal key (rightCommand, leftCommand, prompt) when present, and
			// otherwise loads the string resource whose id is stored under the matching Rid key.
			if (dialogAdapter.containsKey("rightCommand"))
				bnOk.setText(dialogAdapter.getString("rightCommand"));
			else {
				bnOk.setText(mContext.getString(dialogAdapter.getInt("rightCommandRid")));
			}

			if (dialogAdapter.containsKey("rightColor")) {
				bnOk.setTextColor(dialogAdapter.getInt("rightColor"));
			}
			bnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (dialogAdapter != null)
						dialogAdapter.onRightClick();
					dismiss();
				}
			});
		}

		ViewGroup.LayoutParams btnParams = dialogBtnLayout.getLayoutParams();
		// The content is 52% of the screen width wide and 60% of that width high. For a 1280-pixel
		// screen this gives 665 by 399 pixels, and the button row gets 0.08125 × 1280 = 104
		// pixels.
		contentParams.width =  (int)(AppConst.SCREEN_WIDTH * 0.52f);
		contentParams.height = (int) (contentParams.width *0.6f);
		btnParams.height = (int)( AppConst.SCREEN_WIDTH * 0.08125);

		if (dialogAdapter.containsKey("leftColor")) {
			bnCancel.setTextColor(dialogAdapter.getInt("leftColor"));
		}
		if (dialogAdapter.containsKey("leftCommand")) {
			bnCancel.setText(dialogAdapter.getString("leftCommand"));
		} else{
			bnCancel.setText(mContext.getString(dialogAdapter.getInt("leftCommandRid")));
		}
		
		if (dialogAdapter.containsKey("prompt")){
			tvPrompt.setText(dialogAdapter.getString("prompt"));
		}else {
			tvPrompt.setText(mContext.getString(dialogAdapter.getInt("promptRId")));
		}
		tvTitle.setText(mContext.getString(R.string.updatetips) );
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConst.X_DENSITY * 52);
		tvPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConst.X_DENSITY * 48);
		
		tvTitle.getPaint().setFakeBoldText(true);

		bnCancel.setOnClickListener(closeListener);
		// This listener is set after both branches, so it replaces any earlier one on the right
		// button.
		bnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogAdapter != null)
					dialogAdapter.onRightClick();
				dismiss();
			}
		});
	}
}
