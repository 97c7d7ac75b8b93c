/*
 * Shows the common layout with only the base setup and sets no texts or button handlers.
 */
package com.norvomex.main.dialog;

import android.content.Context;

import com.dorronex.xblwjk.R;

public class UnReceivesmsDialog extends AbstractDialog {

	public UnReceivesmsDialog(Context context,DialogAdapter adapter) {
		super(context,R.layout.dialog_common_layout);
		
		if (adapter != null) {
			this.setDialogAdapter(adapter);
		}
	}

	@Override
	protected void show() {
		super.show();
	}

}
