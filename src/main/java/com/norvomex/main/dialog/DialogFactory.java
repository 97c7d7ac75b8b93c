/*
 * Static entry points that each build one dialog for the given context and adapter and show it at
 * once. The dialog is not returned, so callers react only through the adapter's callbacks.
 */
package com.norvomex.main.dialog;

import android.content.Context;

public class DialogFactory {

    public static void showUnreceiveSmsDialog(Context context, DialogAdapter adapter) {
        AbstractDialog dialog = new UnReceivesmsDialog(context, adapter);
        dialog.show();
    }

    public static void showVersionUpdateDialog(Context context, DialogAdapter adapter) {
        VersionUpdateDialog dialog = new VersionUpdateDialog(context, adapter);
        dialog.show();
    }

    public static void showSimplePromptDialog(Context context, DialogAdapter adapter) {
        AbstractDialog dialog = new SimplePromptDialog(context, adapter);
        dialog.show();
    }

    public static void showDownloadfileDialog(Context context, DialogAdapter adapter) {
        AbstractDialog dialog = new DownloadFileDialog(context, adapter);
        dialog.show();
    }

}
