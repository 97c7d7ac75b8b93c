/*
 * Builds and shows the app's popup dialogs: full-screen choice and notice windows, small anchored
 * hints, and one popup that downloads a package file and then opens the installer. Each show
 * method inflates a layout, sets up a PopupWindow, shows it and wires click or touch listeners.
 * Most guard their actions with a one-shot tag on a view: the tag is set to a new Object when
 * shown and cleared by the first action, so a burst of taps runs the action and the dismiss only
 * once. Results leave a popup as local broadcasts, started activities, LogReport or RequestUtil
 * calls, or writes to shared Service fields. The static ts holds the show time of the latest
 * dialog that records one, and several dismiss listeners post a show time with a report code. The
 * download runs on its own thread and reaches the UI only through posts to its progress bar.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.PrivacyActivity;
import com.norvomex.main.activity.live.view.CommonDialog;
import com.norvomex.main.activity.login.PhoneLoginActivity;
import com.norvomex.main.activity.user_center.UserCenterActivity;
import com.norvomex.main.model.Service;
import com.norvomex.main.net.LogReport;
import com.dorronex.xblwjk.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class PopwinUtil {
    public static final int MEMORY_INSUFFICENT = 1;
    public static final int NO_WIFI_PLAY = 2;
    public static final int NO_WIFI_DOWNLOAD = 3;
    public static final int MOBILE_NET_PLAY = 4;
    public static final int MOBILE_NET_DOWNLOAD = 5;
    public static final int FIRST_DOWNLOAD = 6;
    public static final int FORWARD_SETUP_3GPLAY = 7;
    public static final int FORWARD_SETUP_3GDOWNLOAD = 8;

    /**
     * Show time in milliseconds, written by each dialog that records one and overwritten by the
     * next such dialog. A dismiss listener that reads this field directly gets whatever value it
     * holds at dismiss time, not a copy taken at show time.
     */
    private static long ts;
    private static int app_details_show;

    private static final boolean animEnabled = false;

    /**
     * Shows a full-screen choice popup and reports the pick as a local broadcast with action
     * RECEIVE_CHECK_SEX and an int extra named sex: 0 from the girl button, 1 from the boy button.
     * A tap on the container view closes the popup without sending any choice. Being static
     * synchronized, it holds the PopwinUtil class lock, which the other synchronized show methods
     * also take.
     */
    public static synchronized void showSelectsexDialog(final Context context){
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_selsex_layout, null);
        final PopupWindow adPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        adPopupWindow.setContentView(contentView);
        // Hides the status and navigation bars inside the popup's own window, with sticky
        // immersive mode, so opening it does not bring the system bars back over a full-screen
        // screen.
        adPopupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
        adPopupWindow.setFocusable(true);
        adPopupWindow.setTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
        adPopupWindow.update();
        // Gravity 0 means no gravity, so the match-parent window is placed at the origin with no
        // offset.
        adPopupWindow.showAtLocation(contentView, 0, 0, 0);
        // Arms the one-shot guard. Each handler below returns at once if the tag is null and
        // clears it before acting, so only the first tap dismisses and broadcasts, even when more
        // taps are queued before the window goes away.
        contentView.setTag(new Object());

        final View containerView = contentView.findViewById(R.id.container);
        final TextView girlButton = (TextView) contentView.findViewById(R.id.tv_girl_button);
        final TextView boyButton = (TextView) contentView.findViewById(R.id.tv_boy_button);

        girlButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (contentView.getTag() == null) {
                    return;
                }
                contentView.setTag(null);
                adPopupWindow.dismiss();
                // Receivers registered for RECEIVE_CHECK_SEX read the sex extra. This button sends
                // 0; the boy button sends 1 through the same action.
                Intent intent = new Intent("RECEIVE_CHECK_SEX");
                intent.putExtra("sex", 0);
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }
        });

        boyButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (contentView.getTag() == null) {
                    return;
                }
                contentView.setTag(null);
                adPopupWindow.dismiss();
                Intent intent = new Intent("RECEIVE_CHECK_SEX");
                intent.putExtra("sex", 1);
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }
        });

        // Closing here clears the same guard as the choice buttons, so once the container is
        // tapped, a later tap on a button cannot still send a choice.
        containerView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (contentView.getTag() == null) {
                    return;
                }
                contentView.setTag(null);
                adPopupWindow.dismiss();
            }
        });

        Utils.adaptationLayer(contentView);

        adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (contentView.getTag() != null) {
                }
            }
        });
    }

    /**
     * Shows a progress popup and starts a background thread that downloads fileloadUrl into
     * AppConst.SD_DOWNLOAD_PATH, then opens the finished file with the package installer. The
     * download writes to a .tmp file and is renamed to its final name only when the file on disk
     * is at least as long as the announced content length. Dismissing the popup by any path sets
     * the worker's finished flag, so its read loop stops at the next check.
     */
    public static void popFileloadWin(final Context cxt, final String fileloadUrl) {
        LogUtil.d("XBLTV_HTTPPOST", "fileloadUrl:" + fileloadUrl);
        final View contentView = LayoutInflater.from(cxt).inflate(R.layout.layout_progress_page, null);
        final PopupWindow aboutPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); // 创建PopupWindow对象，指定宽度和高度
        aboutPopupWindow.setContentView(contentView);
        aboutPopupWindow.setAnimationStyle(R.anim.push_up_down);
        aboutPopupWindow.setFocusable(true);
        // A fully transparent drawable still gives the window a background, so the back key can
        // dismiss it the same way as in the other popups here.
        aboutPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        aboutPopupWindow.update();
        aboutPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        final TextView progressTitle = (TextView) contentView.findViewById(R.id.tv_progress);
        progressTitle.setText(cxt.getResources().getString(R.string.downloadingfile));
        final TextView tv1 = (TextView) contentView.findViewById(R.id.tv_percent);
        final ProgressBar psb1 = (ProgressBar) contentView.findViewById(R.id.psb1);
        // The bar counts whole percents from 0 to 100. The worker caps at 99, so the popup closes
        // before the bar can read 100.
        psb1.setMax(100);
        psb1.setProgressDrawable(cxt.getResources().getDrawable(R.drawable.progressbg));

        // Runnable whose state is shared between the worker thread and the UI thread. finished is
        // volatile because close() writes it from the dismiss listener while doInBackground polls
        // it. The stream and connection fields are kept on the object so closeInnner can release
        // them from any exit path.
        class FileLoadAsync implements Runnable {

            /**
             * Milliseconds the worker sleeps between chunks while curSize has not yet reached
             * length.
             */
            private static final int sleepTime = 2;
            private File outFile;
            private volatile boolean finished = false;
            private boolean paused = false;
            /**
             * Announced content length in bytes, or -1 when the response has none. It is both the
             * denominator for progress and the target that ends the copy loop.
             */
            private int length = 0;
            private String mFilename;
            /**
             * Bytes written to outFile so far. The loop compares it with length to decide when the
             * copy is complete.
             */
            private int curSize;
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            RandomAccessFile outputStream = null;

            public boolean isPaused() {
                return paused;
            }

            @Override
            public void run() {
                doInBackground();
            }

            /**
             * Does the whole download on the worker thread: connect, read the length, reject small
             * or unknown sizes, prepare the temp file, copy in 10240-byte chunks with progress
             * posts, then hand off to onPostExecute. Every exit posts a dismiss through psb1,
             * because the popup may only be touched from the UI thread. The finally block calls
             * closeInnner once more, so the streams are released even after an exception.
             */
            private void doInBackground() {
                try {
                    URL url = new URL(fileloadUrl);
                    Log.i("Async", " doInBackground url========" + url);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setAllowUserInteraction(true);
                    // getContentLength connects if needed and returns -1 when the response has no
                    // length header.
                    length = httpURLConnection.getContentLength();
                    LogUtil.d("XBLTV_HTTPPOST", "httpURLConnection.getContentLength() " + length);
                    int fastCount = -100;

                    // Repeats the read until two reads in a row agree. For a steady header of
                    // 5000000, the first pass sets fastCount to 5000000, the values match, and the
                    // loop ends after one extra call; a missing header gives -1 twice and ends it
                    // the same way.
                    while (length != fastCount) {
                        fastCount = httpURLConnection.getContentLength();
                        LogUtil.d("XBLTV_HTTPPOST", "httpURLConnection.getContentLength()1 " + fastCount);
                        if (length != fastCount) {
                            length = fastCount;
                            fastCount = httpURLConnection.getContentLength();
                            LogUtil.d("XBLTV_HTTPPOST", "httpURLConnection.getContentLength()2 " + fastCount);
                        }
                    }

                    // Anything under 100000 bytes is closed and dismissed without downloading or
                    // installing. This includes -1 for an unknown length. A length of exactly
                    // 100000 passes.
                    if(length < 100000) {
                        closeInnner();
                        psb1.post(new Runnable() {
                            @Override
                            public void run() {
                                aboutPopupWindow.dismiss();
                            }
                        });
                        return;
                    }
                    LogUtil.d("XBLTV_HTTPPOST", "getContentLength:" + length);
                    // HttpURLConnection.getInputStream throws an IOException for error statuses.
                    // At that point outFile is still null, so the catch has no temp file to delete
                    // and only dismisses the popup.
                    inputStream = httpURLConnection.getInputStream();
                    // Fallback name used when Utils.resolveRemoteFilename returns null or an empty
                    // string for the URL with the .apk suffix.
                    mFilename = "downfile";
                    String remoteName = Utils.resolveRemoteFilename(fileloadUrl, ".apk");
                    if (!TextUtils.isEmpty(remoteName)) {
                        mFilename = remoteName;
                    }
                    // Data goes to a .tmp sibling of the final name, so a partial download never
                    // sits under the name that onPostExecute hands to the installer.
                    outFile = new File(AppConst.SD_DOWNLOAD_PATH + mFilename + ".tmp");
                    // A leftover .tmp file is renamed to .laji and deleted, and outFile is rebuilt
                    // for the same .tmp path. If the rename fails, the old file stays and is
                    // opened for writing below.
                    if (outFile != null && outFile.exists()) {
                        File laji = new File(AppConst.SD_DOWNLOAD_PATH + mFilename + ".laji");
                        if (outFile.renameTo(laji)) {
                            laji = new File(AppConst.SD_DOWNLOAD_PATH + mFilename + ".laji");
                            if (laji.exists())
                                laji.delete();
                            outFile = new File(AppConst.SD_DOWNLOAD_PATH + mFilename + ".tmp");
                        }
                    }
                    LogUtil.d("XBLTV_HTTPPOST", "outFile:" + AppConst.SD_DOWNLOAD_PATH + mFilename);
                    // Mode rw creates the file if it is absent and does not truncate one that
                    // exists. seek(0) makes writing start at the beginning.
                    outputStream = new RandomAccessFile(outFile, "rw");
                    outputStream.seek(0);
                    byte[] buf = new byte[1024 * 10];
                    curSize = 0;
                    LogUtil.d("XBLTV_HTTPPOST", "buf：" + buf.length);
                    // The loop ends when close() or closeInnner sets finished, when curSize
                    // reaches length, or through the end-of-stream branch, which returns directly.
                    while (!finished) {
                        // While paused is true, the worker polls it every 500 ms without reading.
                        while (paused) {
                            Thread.sleep(500);
                        }
                        int len = inputStream.read(buf);
                        if (len != -1) {
                            outputStream.write(buf, 0, len);
                            curSize += len;
                            // Percent from bytes so far: with length 200000 and curSize 150000
                            // this gives 75. The float arithmetic keeps curSize * 100 from
                            // overflowing int on files above about 21 MB.
                            int per = (int)(curSize * 100.0f / length);
                            // At curSize 200000 of 200000 the raw value is 100, but 99 is shown.
                            if(per > 99) {
                                per = 99;
                            }
                            // Copied into a final local so the posted Runnable can capture it.
                            final int percent = per;

                            // One post per chunk puts each progress update on the UI thread
                            // through the bar's handler.
                            psb1.post(new Runnable() {

                                @Override
                                public void run() {
                                    psb1.setProgress(percent);
                                    tv1.setText(percent + "%");
                                }
                            });

                            // stop reading once the announced length has been received
                            if (curSize != length)
                                Thread.sleep(sleepTime);
                            else
                                break;
                        } else {
                            // The server ended the stream. Resources are released first, then
                            // onPostExecute decides from the file size whether to install; a file
                            // shorter than length is left as .tmp.
                            closeInnner();
                            onPostExecute();
                            psb1.post(new Runnable() {
                                @Override
                                public void run() {
                                    aboutPopupWindow.dismiss();
                                }
                            });
                            return;
                        }
                    }
                    // Reached after the break at curSize == length, or after a dismiss set
                    // finished. In the second case the file is normally shorter than length, so
                    // onPostExecute returns without installing.
                    closeInnner();
                    onPostExecute();
                    psb1.post(new Runnable() {
                        @Override
                        public void run() {
                            aboutPopupWindow.dismiss();
                        }
                    });
                    return;
                } catch (Exception e) {
                    // Any exception, including InterruptedException from either sleep, deletes the
                    // temp file if one was created and closes the popup.
                    deleteDumpFile();
                    e.printStackTrace();
                    psb1.post(new Runnable() {
                        @Override
                        public void run() {
                            aboutPopupWindow.dismiss();
                        }
                    });
                    return;
                } finally {
                    // This also runs after each return above, so closeInnner can run twice on the
                    // normal paths. The input stream is nulled after its first close.
                    closeInnner();
                }

            }

            /**
             * Deletion goes through Utils.clear on a new thread, so the caller does not wait for
             * it. Nothing happens when outFile is null or absent.
             */
            private void deleteDumpFile() {
                if (outFile != null && outFile.exists())
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Utils.clear(outFile);
                        }
                    }).start();
            }


            /**
             * Finishes a download. cha is the announced length minus the bytes on disk: with
             * length 300000 and a 280000-byte file, cha is 20000, so it returns and leaves the
             * .tmp in place. At cha 0 or below it deletes any existing file under the final name,
             * renames the .tmp to that name and calls openFile.
             */
            private void onPostExecute() {
                try {
                    if (outFile == null)
                        return;
                    int cha = length - (int)outFile.length();
                    if (cha > 0) {
                        return;
                    }
                    if (outFile != null && outFile.exists()) {
                        // A previous file under the final name is removed first, so the renamed
                        // download takes its place.
                        File f = new File(AppConst.SD_DOWNLOAD_PATH + mFilename);
                        if (f.exists()) {
                            Utils.clear(f);
                        }
                        if (outFile.renameTo(new File(AppConst.SD_DOWNLOAD_PATH + mFilename))) {
                            LogUtil.d("XBLTV_HTTPPOST", "重命名成功----------------------->");
                        } else {
                            LogUtil.d("XBLTV_HTTPPOST", "重命名失败----------------------->");
                        }
                    }
                    openFile();
                    LogUtil.d("XBLTV_HTTPPOST", "onPostExecute:");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Sets finished first, so the read loop ends even if a close throws. Each close has
             * its own try, so a failure on the input stream still lets the output close and the
             * connection disconnect.
             */
            private void closeInnner() {
                finished = true;
                try {
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            private void openFile() {
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri contentUri = FileProvider.getUriForFile(cxt, "com.norvomex.main.fileprovider", new File(AppConst.SD_DOWNLOAD_PATH + mFilename));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    cxt.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(AppConst.SD_DOWNLOAD_PATH + mFilename)), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    cxt.startActivity(intent);
                }
                Norvomex.statisticsBaidu("shezhibtn", "yds_start_install");
            }

            /**
             * Only sets the flag. The worker sees it at the next loop test, after its current
             * blocking read returns.
             */
            public void close() {
                finished = true;
            }
        }
        // Held in a final local so the dismiss listener can stop the same runnable the thread
        // runs.
        final FileLoadAsync fileLoadAsync = new FileLoadAsync();
        new Thread(fileLoadAsync).start();
        aboutPopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // finished is still false only while the worker has not reached closeInnner.
                // close() then makes the copy loop stop.
                if (!fileLoadAsync.finished) {
                    fileLoadAsync.close();
                }
            }
        });
    }

    /**
     * Full-screen picker with take-photo and check-photo buttons; the choices go out as the local
     * broadcasts RECEIVE_TAKE_PHOTO and RECEIVE_CHECK_PHOTO. Take-photo first checks camera
     * permission and, when it is missing, shows a CommonDialog with settings instructions instead.
     * The whole setup sits in a try whose catch ignores any exception, so a failure leaves no
     * popup and gives the caller no error.
     */
    public static synchronized void showCameraOperationDialog(final Context context, boolean isNeedAnimation){
        try {
            final View contentView = LayoutInflater.from(context).inflate(R.layout.cameraoption, null);
            final PopupWindow adPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            adPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            adPopupWindow.setContentView(contentView);
            adPopupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
            adPopupWindow.setFocusable(true);
            adPopupWindow.setTouchable(true);
            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
            adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
            adPopupWindow.update();
            adPopupWindow.showAtLocation(contentView, 0, 0, 0);
            // Repeats the same show call from the view's message queue, after the current pass on
            // the UI thread.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    adPopupWindow.showAtLocation(contentView, 0, 0, 0);
                }
            });

            // The panel starts at SCREEN_HEIGHT, just below the screen, and slides up over 400 ms
            // to 280 density-scaled pixels above the bottom. With X_DENSITY 1.5 and a height of
            // 1080, it ends at y = 1080 - 420 = 660.
            if (isNeedAnimation) {
                final View allButtons = contentView.findViewById(R.id.rl_optpanel);
                allButtons.setY(AppConst.SCREEN_HEIGHT);
                allButtons.animate().y(AppConst.SCREEN_HEIGHT - (int)(AppConst.X_DENSITY * 280)).setDuration(400).start();
            }
            contentView.setTag(new Object());

            final View containerView = contentView.findViewById(R.id.container);
            final TextView takePhotoButton = (TextView) contentView.findViewById(R.id.tv_takephoto_button);
            final TextView checkPhotoButton = (TextView) contentView.findViewById(R.id.tv_checkphoto_button);

            takePhotoButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (contentView.getTag() == null) {
                        return;
                    }
                    contentView.setTag(null);
                    // Dismissed before the permission check, so the popup is gone whichever of the
                    // warning dialog or the broadcast follows.
                    adPopupWindow.dismiss();
                    if (!CheckPermission.checkCameraPermission(context)) {
                        CommonDialog dialog = new CommonDialog(context);
                        dialog.closeRightTopButton();
                        dialog.setButtonText("好的");
                        dialog.setMessage("请在设备的“设置-应用管理-权限管理”选项中，允许小伴龙外教课访问你的摄像头");
                        dialog.show();
                        return;
                    }
                    // Sent only when CheckPermission reports camera access.
                    Intent intent = new Intent("RECEIVE_TAKE_PHOTO");
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                    return;
                }
            });

            containerView.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (contentView.getTag() == null) {
                        return;
                    }
                    contentView.setTag(null);
                    adPopupWindow.dismiss();
                }
            });

            checkPhotoButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (contentView.getTag() == null) {
                        return;
                    }
                    contentView.setTag(null);
                    // Unlike take-photo, this button broadcasts before dismissing, and it has no
                    // permission check.
                    Intent intent = new Intent("RECEIVE_CHECK_PHOTO");
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                    adPopupWindow.dismiss();
                }
            });

            TextView []buttons = {takePhotoButton, checkPhotoButton};
            for (int i = 0; i < buttons.length; ++i) {
                Utils.scalParamFix(buttons[i], 63);
            }

            adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (contentView.getTag() == null) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public static void showAboutPopWindow(final Activity activity){
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.about, null);
        final PopupWindow aboutPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); // 创建PopupWindow对象，指定宽度和高度
        aboutPopupWindow.setContentView(contentView);
        aboutPopupWindow.setAnimationStyle(R.style.animationpopwindow);
        aboutPopupWindow.setFocusable(true);
        // Alpha 100 of 255 gives a dim, translucent backdrop behind the content.
        aboutPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
        aboutPopupWindow.update();
        aboutPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        aboutPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        final RelativeLayout layoutTitle = (RelativeLayout) contentView.findViewById(R.id.layout_title);
        final View backButton = (View) contentView.findViewById(R.id.view_title_back);
        final TextView titleTextView = (TextView)contentView.findViewById(R.id.tv_title_text);
        final TextView text1 = (TextView)contentView.findViewById(R.id.tv_main_content1);
        final TextView text2 = (TextView)contentView.findViewById(R.id.tv_main_content2);
        final TextView tvContaceus= (TextView)contentView.findViewById(R.id.tv_contaceus);
        final TextView tvWebsite= (TextView)contentView.findViewById(R.id.tv_website);
        final TextView tvQq= (TextView)contentView.findViewById(R.id.tv_qq);
        final TextView tvGongzong= (TextView)contentView.findViewById(R.id.tv_gongzong);
        final TextView tvCoopQq= (TextView)contentView.findViewById(R.id.tv_coop_qq);
        final TextView tvCopyRight= (TextView)contentView.findViewById(R.id.tv_copy_right);
        final TextView tvPrivacy= (TextView)contentView.findViewById(R.id.tv_privacy);

        backButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                aboutPopupWindow.dismiss();
            }
        });

        View []buttons = {layoutTitle, backButton, titleTextView, text1, text2, tvContaceus, tvWebsite, tvQq, tvGongzong, tvCoopQq, tvCopyRight, tvPrivacy};
        for (int i = 0; i < buttons.length; ++i) {
            Utils.scalParamFix(buttons[i], 63);
        }

        tvPrivacy.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity,PrivacyActivity.class);
                activity.startActivity(intent);
            }
        });

        tvCopyRight.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The counter is read and then incremented. In a release build, the value 19 gives
                // 19 % 20 == 19, so the 20th tap shows the dialog, then the 40th, and so on. With
                // LogUtil.DEBUG it fires when the value is 2, 5, 8 and so on, which is every third
                // tap.
                if(app_details_show++ % (LogUtil.DEBUG?3:20) == (LogUtil.DEBUG?2:19)){
                    StringBuilder builder = new StringBuilder();
                    // One line per field from Service, AppConst, Utils and Build. The last line
                    // has no trailing newline.
                    builder.append("--------"+"用户及设备信息"+"--------" + "\n");
                    builder.append("uid:" + Service.uid + "\n");
                    builder.append("channel:" + Service.BaiduMobAd_CHANNEL + "\n");
                    builder.append("version:" + AppConst.CURRENT_VERSION + "\n");
                    builder.append("deviceId:" + Utils.getDeviceId(v.getContext()) + "\n");
                    builder.append("androidId:" + Utils.getAndroidId(v.getContext()) + "\n");
                    builder.append("screeWidth:" + AppConst.SCREEN_WIDTH + "\n");
                    builder.append("screeHeight:" +AppConst.SCREEN_HEIGHT + "\n");
                    builder.append("os:" + Utils.getPhoneOsversion(v.getContext()) + "\n");
                    builder.append("manufacturer:" + Utils.getPhoneManufacturer(v.getContext()) + "\n");
                    builder.append("model:" + Utils.getPhoneModel(v.getContext()) + "\n");
                    builder.append("customer_num:" + Service.customer_num + "\n");
                    builder.append("CPU_ABI:" + Build.CPU_ABI + "\n");
                    builder.append("CPU_ABI2:" + Build.CPU_ABI2);

                    // v.getContext() is the Activity here, because the views were inflated from
                    // it, and AlertDialog needs an Activity context to show.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
                    dialog.setTitle("app信息" + (LogUtil.DEBUG? "(当前为Debug版本)" : ""));
                    dialog.setMessage(builder.toString());
                    // The negative button only closes the dialog.
                    dialog.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                }
            }
        });

    }

    /**
     * Full-screen swipe gate. It moves on only when the user swipes horizontally across it in the
     * direction that type selects, and then opens UserCenterActivity; the two member types also
     * pass KEY_NEED_POP_PRICE as true. The close view and the four edge views dismiss without
     * navigating. Any exception during setup is caught and ignored.
     */
    public static void showPopwinAD(final Context context, final int type){
        try {
            // Stores the show time in the shared ts, overwriting the value from any earlier
            // dialog.
            ts = System.currentTimeMillis();
            final RelativeLayout contentView;
            contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_parent_setup3, null);
            final PopupWindow adPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            adPopupWindow.setContentView(contentView);
            adPopupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            adPopupWindow.setFocusable(true);
            adPopupWindow.setTouchable(true);
            adPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            adPopupWindow.update();
            adPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

            final View view_close = (View) contentView.findViewById(R.id.view_close);
            // The one-shot guard lives on view_close and is shared by the swipe path and
            // closeListener, so a swipe and a tap cannot both dismiss.
            view_close.setTag(new Object());
            final View view_trace = (View) contentView.findViewById(R.id.view_trace);
            contentView.setOnTouchListener(new OnTouchListener() {
                private float down;
                private float up;
                // Offset that puts the trace view's top-left corner up and to the left of the
                // finger. With X_DENSITY 2 it is 300 pixels.
                private float halfsize = AppConst.X_DENSITY * 300 / 2;
                // Hides the content before the guard check, so even a repeated swipe leaves it
                // hidden. Only the first call clears the tag and dismisses.
                private void dismissDialog() {
                    contentView.setVisibility(View.GONE);
                    if (view_close.getTag() == null) {
                        return;
                    }
                    view_close.setTag(null);
                    adPopupWindow.getContentView().setTag(new Object());
                    adPopupWindow.dismiss();
                }
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true, including for ACTION_DOWN, is what lets this view receive
                    // the MOVE and UP events that follow. On DOWN the start x is stored and the
                    // trace view appears at the finger.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        down = event.getX();
                        view_trace.setX(event.getX() - halfsize);
                        view_trace.setY(event.getY() - halfsize);
                        view_trace.setVisibility(View.VISIBLE);
                    }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                        view_trace.setX(event.getX() - halfsize);
                        view_trace.setY(event.getY() - halfsize);
                    }else if(event.getAction() == MotionEvent.ACTION_UP){
                        up = event.getX();
                        view_trace.setVisibility(View.GONE);
                        // Sign flip per direction. For a left type with down 800 and up 500, dis =
                        // (500 - 800) * -1 = 300, so a leftward swipe counts as positive; for a
                        // right type, the same swipe gives -300 and is ignored.
                        if(type == AppConst.TYPE_LEFTTRACE_CENTER || type == AppConst.TYPE_RIGHTTRACE_CENTER){
                            float dis = (up - down) * (type == AppConst.TYPE_LEFTTRACE_CENTER ? -1 : 1);
                            // The threshold is Utils.densityX() pixels. Shorter swipes, or swipes
                            // the wrong way, only hide the trace view.
                            if(dis > Utils.densityX()){
                                Log.i("info", "" + (up - down));
                                dismissDialog();
                                // The activity start is delayed 100 ms on the UI handler. It is
                                // posted even when dismissDialog found the guard already cleared.
                                AppConst.getUIHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        context.startActivity(new Intent(context, UserCenterActivity.class));
                                    }
                                }, 100);
                            }
                        }else if(type == AppConst.TYPE_LEFTRELET_MEMBER || type == AppConst.TYPE_RIGHTRELET_MEMBER){
                            float dis = (up - down) * (type == AppConst.TYPE_LEFTRELET_MEMBER ? -1 : 1);
                            if(dis > Utils.densityX()){
                                Log.i("info", "" + (up - down));
                                dismissDialog();
                                AppConst.getUIHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        context.startActivity(new Intent(context, UserCenterActivity.class).putExtra(AppConst.KEY_NEED_POP_PRICE, true));
                                    }
                                }, 100);
                            }
                        }
                    }
                    // Every touch that reaches the content view is consumed. Types with neither
                    // swipe action therefore do nothing on a swipe and can close only through the
                    // buttons.
                    return true;
                }
            });
            // Shared by view_close and the four edge views. It also sets a fresh tag on the
            // content view before dismissing.
            final OnClickListener closeListener = new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (view_close.getTag() == null) {
                        return;
                    }
                    view_close.setTag(null);
                    adPopupWindow.getContentView().setTag(new Object());
                    adPopupWindow.dismiss();
                }
            };

            view_close.setOnClickListener(closeListener);

            final ImageView parentImage = (ImageView) contentView.findViewById(R.id.iv_parent);
            final ImageView ivSlider = (ImageView) contentView.findViewById(R.id.iv_slider);
            // Left types get the left lock image; all other types, including unknown ones, get the
            // right one.
            ivSlider.setBackgroundResource((type == AppConst.TYPE_LEFTTRACE_CENTER || type == AppConst.TYPE_LEFTRELET_MEMBER) ? R.drawable.picture_release_leftlock : R.drawable.picture_release_rightlock);
            parentImage.setBackgroundResource(R.drawable.jiazhangpic);
        
            contentView.findViewById(R.id.view_above_button).setOnClickListener(closeListener);
            contentView.findViewById(R.id.view_below_button).setOnClickListener(closeListener);
            contentView.findViewById(R.id.view_left_button).setOnClickListener(closeListener);
            contentView.findViewById(R.id.view_right_button).setOnClickListener(closeListener);

            Utils.adaptationLayer(contentView);

            adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        } catch (Exception e) {
        }


    }

        /**
         * Shows a text hint in a popup 24% of the screen wide, offset horizontally by 74% of the
         * screen width and vertically by y under Gravity.CENTER. On a screen 1920 pixels wide, the
         * popup is 460 pixels wide and the x offset is 1420. y is truncated to int.
         */
        public static void showWatchWaring(Context context, String warnContent, float y) {
            TextView contentView = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_watch_warning, null);
            final PopupWindow spcontentView = new PopupWindow(contentView, (int)(AppConst.SCREEN_WIDTH * 0.24), LayoutParams.WRAP_CONTENT);
            spcontentView.setContentView(contentView);
            spcontentView.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            spcontentView.setFocusable(true);
            spcontentView.setTouchable(true);
            spcontentView.setBackgroundDrawable(new ColorDrawable(0));
            spcontentView.update();
            spcontentView.showAtLocation(contentView, Gravity.CENTER, (int)(AppConst.SCREEN_WIDTH * 0.74), (int)y);
            contentView.setText(warnContent);
    
            spcontentView.setOnDismissListener(new PopupWindow.OnDismissListener() {
    
                @Override
                public void onDismiss() {
                }
            });
        }

    /**
     * Shows content in a small bubble centred above the anchor view. Any touch on the bubble
     * closes it once.
     */
    public static void showRankmemo(final Context context, final View view, final String content) {
        final View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.dialog_rankmemo, null, false);
        int width = (int)(AppConst.X_DENSITY  * 342);
        int height = (int)(AppConst.X_DENSITY * 210);
        // Size in density-scaled pixels: with X_DENSITY 1 this is 342 by 210.
        final PopupWindow popupCommentWin = new PopupWindow(popupWindow_view, width, height, true);
        popupCommentWin.setOutsideTouchable(true);
        // Built focusable through the constructor and then made non-focusable, so the window
        // beneath keeps key focus.
        popupCommentWin.setFocusable(false);

        popupWindow_view.setTag(new Object());

        Utils.adaptationLayer(popupWindow_view);

        final TextView text = (TextView) popupWindow_view.findViewById(R.id.tv_content);
        text.setText(content);

        popupCommentWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 弹出框消失时，调用
                if (popupWindow_view.getTag() != null) {
                }
            }
        });

        // The first touch clears the tag and dismisses. Returning false leaves each event
        // unconsumed.
        popupWindow_view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (popupWindow_view.getTag() == null) {
                    return false;
                }
                popupWindow_view.setTag(null);
                popupCommentWin.dismiss();
                return false;
            }
        });

        int[] location = new int[2];
        // Screen position of the anchor. With the anchor at (500, 600), a measured width of 100
        // and X_DENSITY 1, the bubble goes to x = 500 + 50 - 171 = 379 and y = 600 - 210 = 390, so
        // its bottom edge meets the anchor's top. The anchor must already be measured and attached
        // for these values to be meaningful.
        view.getLocationOnScreen(location);
        popupCommentWin.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] + view.getMeasuredWidth() / 2) - width / 2, location[1] - height);
    }

        /**
         * Bottom sheet that offers to save the image at imgurl. The button row slides in on show.
         * Save starts the download and closes at once; cancel or a tap on the container slides the
         * row out and then closes.
         */
        public static synchronized void showSaveimgDialog(final Activity context, final String imgurl) {
            final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_saveimg, null);
            final PopupWindow adPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            adPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            adPopupWindow.setContentView(contentView);
            adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
            adPopupWindow.setFocusable(true);
            adPopupWindow.setTouchable(true);
            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
            adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
            adPopupWindow.update();
            adPopupWindow.showAtLocation(contentView, 0, 0, 0);
            contentView.setTag(new Object());
    
            final View containerView = contentView.findViewById(R.id.container);
            final View rl_buttons = contentView.findViewById(R.id.rl_buttons);
            final TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel_button);
            final TextView saveButton = (TextView) contentView.findViewById(R.id.tv_save_button);

            saveButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (contentView.getTag() == null) {
                        return;
                    }
                    contentView.setTag(null);
                    // FileUtils.saveImagebyUrl runs on a new thread, and the popup closes without
                    // waiting for it to finish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.saveImagebyUrl(context, imgurl);
                        }
                    }).start();
                    adPopupWindow.dismiss();
                }
            });

            Animation animUp = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            final Animation animDown = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
            // fillAfter keeps each animation's end position, so the row stays where the animation
            // left it rather than jumping back before the window closes.
            animUp.setFillAfter(true);
            animDown.setFillAfter(true);
            rl_buttons.startAnimation(animUp);

            OnClickListener clickListener = new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (contentView.getTag() == null) {
                        return;
                    }
                    contentView.setTag(null);
                    // The guard is cleared before the animation starts, so taps during the 200 ms
                    // slide-out do nothing.
                    rl_buttons.startAnimation(animDown);
                    // Dismissal waits 200 ms so the slide-out can play before the window goes
                    // away.
                    rl_buttons.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adPopupWindow.dismiss();
                        }
                    }, 200);
                }
            };

            containerView.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);

            TextView []buttons = {cancelButton, saveButton};
            for (int i = 0; i < buttons.length; ++i) {
                Utils.scalParamFix(buttons[i], 57);
            }

            adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (contentView.getTag() != null) {
                    }
                }
            });
        }

    /**
     * Notice dialog whose content and buttons depend on inform_type. Type 3 shows Service.htip,
     * type 4 shows Service.breakmsg as HTML, and type 5 shows Service.common_inform without a
     * close button. Each branch clears its Service string after showing it and calls
     * Utils.refreshPriority2Popdate. Other values show the layout with no text, no close handler
     * and only the next button. Any exception during setup is caught and ignored.
     */
    public static void showGeneralDialog(final Context context, final int inform_type){
        try {
            ts = System.currentTimeMillis();
            // showTs is a local copy of the show time. When a type 3 dialog is closed while
            // breakmsg is set, its handler opens a type 4 dialog, which overwrites ts, before this
            // one dismisses; the copy keeps the type 3 report at its own show time.
            final long showTs = ts;
            final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_general_dialog, null);
            final PopupWindow adPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            adPopupWindow.setContentView(contentView);
            adPopupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            adPopupWindow.setFocusable(true);
            adPopupWindow.setTouchable(true);
            adPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            adPopupWindow.update();
            adPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

            final View mask1 = (View) contentView.findViewById(R.id.view_mask);
            final View mask2 = (View) contentView.findViewById(R.id.view_mask2);
            final View bt_next = (View) contentView.findViewById(R.id.view_next_button);
            final TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            final TextView tv_content_memo = (TextView) contentView.findViewById(R.id.tv_content_memo);
            final View bt_close = (View) contentView.findViewById(R.id.view_close);
            bt_close.setTag(new Object());
            final OnClickListener closeListener = new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (bt_close.getTag() == null) {
                        return;
                    }
                    bt_close.setTag(null);
                    // For type 4, the reply is sent only when the clicked view is view_close; a
                    // tap on mask1 closes without it.
                    if (inform_type == 4) {
                        if (v.getId() == R.id.view_close) {
                            RequestUtil.breakReply(context);
                        }
                    }
                    else if (inform_type == 3) {
                        if (!TextUtils.isEmpty(Service.breakmsg)) {
                            showGeneralDialog(Norvomex.instance, 4);
                        }
                    }
                    adPopupWindow.dismiss();
                }
            };

            // Each branch reads its Service string into the view before clearing it, so the order
            // of setText and the clear must stay as it is.
            if (inform_type == 3) {
                tv_content.setText(Service.htip);
                Norvomex.transSignal(1011);
                mask1.setOnClickListener(closeListener);
                bt_close.setOnClickListener(closeListener);
                // Cleared so the same tip is not shown again.
                Service.htip ="";
                Utils.refreshPriority2Popdate(context);
            } else if (inform_type == 4) {
                tv_content_memo.setVisibility(View.VISIBLE);
                tv_content.setText(Html.fromHtml(Service.breakmsg));
                Norvomex.transSignal(1007);
                mask1.setOnClickListener(closeListener);
                bt_close.setOnClickListener(closeListener);
                Service.breakmsg = "";
                Utils.refreshPriority2Popdate(context);
            } else if(inform_type == 5){
                bt_close.setVisibility(View.GONE);
                tv_content.setGravity(Gravity.CENTER);
                if (!TextUtils.isEmpty(Service.common_inform)) {
                    tv_content.setText(Service.common_inform);
                }
                Service.common_inform = "";
                Utils.refreshPriority2Popdate(context);
            }

            Utils.adaptationLayer(contentView);

            // An empty click listener still makes mask2 clickable, so taps on it are consumed
            // instead of reaching the views behind it.
            mask2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
            // Shares bt_close's one-shot guard with closeListener, so only one of next or close
            // acts. Type 4 replies and requests messages; type 3 either chains to type 4 or
            // requests messages directly.
            bt_next.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bt_close.getTag() == null) {
                        return;
                    }
                    bt_close.setTag(null);
                    if (inform_type == 4) {
                        RequestUtil.breakReply(context);
                        RequestUtil.messageInform(Norvomex.instance);
                    }
                    else if (inform_type == 3) {
                        if (!TextUtils.isEmpty(Service.breakmsg)) {
                            showGeneralDialog(Norvomex.instance, 4);
                        } else {
                            RequestUtil.messageInform(Norvomex.instance);
                        }
                    }
                    adPopupWindow.dismiss();
                }
            });
            // Reports the dismissal with a code per type and the copied show time; other types
            // report nothing.
            adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (inform_type == 3) {
                        LogReport.post("1", "p16", showTs);
                    }
                    else if (inform_type == 4) {
                        LogReport.post("1", "p17", showTs);
                    }else if (inform_type == 5) {
                        LogReport.post("1", "p40", showTs);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Full-screen notice that the free places are full, addressed by Service.babyName. Every
     * button, including next, only dismisses, under one shared guard. Any exception during setup
     * is caught and ignored.
     */
    public static void showFullQuotaDialog(final Context context) {
        try {
            ts = System.currentTimeMillis();
            final RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_fullquota, null);
            final PopupWindow adPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            adPopupWindow.setContentView(contentView);
            adPopupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            adPopupWindow.setFocusable(true);
            adPopupWindow.setTouchable(true);
            adPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            adPopupWindow.update();
            adPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

            final View bt_next = (View) contentView.findViewById(R.id.view_next_button);
            final TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            // The name is joined into the text as it stands; a null babyName shows as the text
            // null.
            tv_content.setText(Service.babyName + "，当前课室免费名额已满，\n下次要早点过来排队哟！");
            final View bt_close = (View) contentView.findViewById(R.id.view_close);
            bt_close.setTag(new Object());
            Utils.adaptationLayer(contentView);

            final OnClickListener closeListener = new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (bt_close.getTag() == null) {
                        return;
                    }
                    bt_close.setTag(null);
                    adPopupWindow.dismiss();
                }
            };

            contentView.findViewById(R.id.view_above_button).setOnClickListener(closeListener);
            contentView.findViewById(R.id.view_below_button).setOnClickListener(closeListener);
            contentView.findViewById(R.id.view_left_button).setOnClickListener(closeListener);
            contentView.findViewById(R.id.view_right_button).setOnClickListener(closeListener);
            bt_close.setOnClickListener(closeListener);

            bt_next.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bt_close.getTag() == null) {
                        return;
                    }
                    bt_close.setTag(null);
                    adPopupWindow.dismiss();
                }
            });
            adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        } catch (Exception e) {
        }
    }

        /**
         * Full-screen notice with a single acknowledge button. dismissRunnable, which may be null,
         * runs on every dismissal, whether from the button, the back key or any other path. Any
         * exception during setup is caught and ignored.
         */
        public static void showWxnotification(final Context context, final Runnable dismissRunnable){
            try {
                ts = System.currentTimeMillis();
                final View contentView;
                contentView = LayoutInflater.from(context).inflate(R.layout.wxnotification, null);
                final PopupWindow adPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                adPopupWindow.setContentView(contentView);
                adPopupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                adPopupWindow.setFocusable(true);
                adPopupWindow.setTouchable(true);
                adPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                adPopupWindow.update();
                adPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

                // One-shot guard for the acknowledge button.
                contentView.setTag(new Object());

                Utils.adaptationLayer(contentView);
                final OnClickListener closeListener = new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if (contentView.getTag() == null) {
                            return;
                        }
                        contentView.setTag(null);
                        adPopupWindow.dismiss();
                    }
                };
                contentView.findViewById(R.id.know_but).setOnClickListener(closeListener);

                // The callback is tied to the dismiss event rather than to the button, so callers
                // get it however the popup closes.
                adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (dismissRunnable != null) {
                            dismissRunnable.run();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

    /**
     * 绑定手机 提示框 或者引导设置头像
     *
     * @param isSjbindFlag true 绑定手机 false设置头像
     */
    public static void guideSjbindOrHeadset(final Context context, final boolean isSjbindFlag) {
        // With isSjbindFlag, the dialog prompts for phone binding and next opens
        // PhoneLoginActivity with intoType 2; without it, the dialog prompts for an avatar and
        // next opens UserCenterActivity with KEY_NEED_POP_HEADSET. Close, the title prompt and
        // next share one guard; only the title prompt clears the matching need flag. Any exception
        // during setup is caught and ignored.
        try {
            ts = System.currentTimeMillis();
            final View contentView;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_mobile_bind, null);
            final PopupWindow adPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            adPopupWindow.setContentView(contentView);
            adPopupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            adPopupWindow.setFocusable(true);
            adPopupWindow.setTouchable(true);
            adPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            adPopupWindow.update();
            adPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

            final View mask1 = (View) contentView.findViewById(R.id.view_mask2);
            final View bt_next = (View) contentView.findViewById(R.id.view_next_button);
            final View bt_close = (View) contentView.findViewById(R.id.view_close);
            bt_close.setTag(new Object());
            TextView itvTitle = (TextView) contentView.findViewById(R.id.tv_cancel_prompt);
            final TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);

            // Service.pri3PopNum records which prompt was shown, 0 for binding and 1 for avatar,
            // and is persisted under KEY_PRIORITY3_POPNO as soon as the dialog opens, before any
            // button is pressed.
            if (isSjbindFlag) {
                tv_content.setText("关联手机号，更换不同设备学习时，再也不用担心宝宝的学习报告不同步啦！");
                Service.pri3PopNum = 0;
            } else {
                TextView tv_title1 = (TextView) contentView.findViewById(R.id.tv_title_text1);
                tv_title1.setText("设置头像提示");
                tv_content.setText("宝宝还没有设置头像哟，上课答题会产生头像排名，请赶快去设置头像吧！");
                bt_next.setBackgroundResource(R.drawable.setup_selecter);
                Service.pri3PopNum = 1;
            }
            BaseApplication.INSTANCE.putInt("KEY_PRIORITY3_POPNO", Service.pri3PopNum);

            OnClickListener closeListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bt_close.getTag() == null) {
                        return;
                    }
                    bt_close.setTag(null);
                    adPopupWindow.dismiss();
                }
            };

            bt_close.setOnClickListener(closeListener);

            // The title prompt turns off the matching need flag in BaseApplication before closing;
            // close and next leave it set.
            itvTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bt_close.getTag() == null) {
                        return;
                    }
                    bt_close.setTag(null);
                    if (isSjbindFlag) {
                        BaseApplication.INSTANCE.setNeedMobilebindFlag(false);
                    } else {
                        BaseApplication.INSTANCE.setNeedHeadsetFlag(false);
                    }
                    adPopupWindow.dismiss();
                }
            });

            Utils.adaptationLayer(contentView);

            // An empty click listener makes view_mask2 consume taps, so they do not reach the
            // views behind it.
            mask1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });

            // Each path posts a click report with code c18 or c19 and a time of 0, then dismisses.
            bt_next.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bt_close.getTag() == null) {
                        return;
                    }
                    bt_close.setTag(null);
                    if (isSjbindFlag) {
                        Intent intent1 = new Intent(context, PhoneLoginActivity.class);
                        intent1.putExtra("intoType", 2);
                        context.startActivity(intent1);
                        LogReport.post("2", "c18", 0);
                    } else {
                        Intent intent = new Intent(context, UserCenterActivity.class);
                        intent.putExtra(AppConst.KEY_NEED_POP_HEADSET, true);
                        context.startActivity(intent);
                        LogReport.post("2", "c19", 0);
                    }
                    adPopupWindow.dismiss();
                }
            });
            // Runs on every dismissal path. It refreshes the priority pop date and reports p38 or
            // p39 with the shared ts as it stands when the dialog closes.
            adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    Utils.refreshPriority2Popdate(context);
                    if (isSjbindFlag) {
                        LogReport.post("1", "p38", ts);
                    } else {
                        LogReport.post("1", "p39", ts);
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
