/*
 * Base for full-screen dialogs built on an AlertDialog. The constructor creates and styles the
 * window, and subclasses call show() to inflate their layout, then fill it in from the
 * DialogAdapter. Back key, close areas and dismissal all report to the adapter. An instance serves
 * one show/dismiss cycle, because dismissal clears the dialog, window and context references.
 */
package com.norvomex.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.dorronex.xblwjk.R;

public abstract class AbstractDialog {

    protected Context mContext;

    private int mLayoutId;

    protected DialogAdapter dialogAdapter;

    protected AlertDialog commonDialog;

    private Window mWindow;

    protected View viewHolder;

    /**
     * Creates the dialog without showing it; the layout itself is only inflated in show().
     */
    public AbstractDialog(Context context, int layoutId) {

        mContext = context;
        mLayoutId = layoutId;
        commonDialog = new AlertDialog.Builder(mContext).create();
        mWindow = commonDialog.getWindow();
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWindow.setBackgroundDrawableResource(R.color.transl2);
        //设置可以监听返回键
        commonDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back key dismisses, then calls onCloseClick. Returning true consumes the key, so
                // the dialog's own back handling does not run.
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    dismiss();
                    if (dialogAdapter != null) {
                        dialogAdapter.onCloseClick();
                    }
                    return true;
                }
                return false;
            }
        });
        //对话框关闭时通知并释放引用
        commonDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogAdapter != null) {
                    dialogAdapter.onDismissDialog();
                }
                // After this, show() on the same instance would find commonDialog null.
                mWindow = null;
                commonDialog = null;
                mContext = null;
            }
        });

    }

    public void setDialogAdapter(DialogAdapter adapter) {
        dialogAdapter = adapter;
    }

    /**
     * The view's tag is a once-only guard: show() sets it to 1, the first dismiss clears it, and
     * later calls return early. show() must have run first, since viewHolder is null before it.
     */
    protected void dismiss() {
        if (viewHolder.getTag() == null) {
            return;
        }
        viewHolder.setTag(null);
        commonDialog.dismiss();
    }

    protected void show() {
        commonDialog.show();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A new view is inflated on every show() and set as the dialog's content, replacing the
        // alert's own layout.
        viewHolder = View.inflate(mContext, mLayoutId, null);
        commonDialog.setContentView(viewHolder);
        viewHolder.setTag(1);
    }

    /**
     * Shared by subclasses for close areas; dismisses before calling onCloseClick, like the back
     * key.
     */
    protected OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (dialogAdapter != null) {
                dialogAdapter.onCloseClick();
            }
        }
    };

}
