/*
 * Lets the user take or pick a head picture, shows it as a circle, uploads it, and then moves on
 * to the main screen. Taps on the picture open a camera popup, and this activity's receiver
 * handles the RECEIVE_TAKE_PHOTO and RECEIVE_CHECK_PHOTO actions. A camera shot (request 100) or a
 * gallery pick (request 101) goes to the clip screen. RECEIVE_CLIP_HEADIMG then redraws
 * babyhead.jpg and starts the upload through the application object, guarded by a progress dialog
 * and a 15-second timeout message. The camera path is kept in dcimJpgpath between takePhoto and
 * onActivityResult, and the dialog is shared by the upload start, the upload result broadcast, the
 * timeout and onDestroy.
 */
package com.norvomex.main.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.Checkphoto;
import com.norvomex.main.activity.Clipimage;
import com.norvomex.main.model.Service;
import com.norvomex.main.net.LogReport;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.CircleImageDrawable;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.io.File;
import java.util.Date;

/**
 * 设置宝宝头像
 */
public class UserheadInfo extends BaseActivity implements View.OnClickListener {

    /**
     * Upload progress dialog, created in setBabyHead; closeProDialog dismisses it and resets it to
     * null on the upload broadcast, on timeout and in onDestroy.
     */
    private ProgressDialog proDialog;
    /**
     * The what code of the delayed message posted when an upload starts; the upload result
     * broadcast removes it, so it only fires if no result arrives in time.
     */
    private static final int MSG_CHECK_TIMEOUT = 1;

    private View view_back;
    private ImageView iv_babyhead;
    private TextView tv_babyhead, tv_next_step, tv_skip_button; //宝宝头像,下一步,跳过

    /**
     * Application singleton whose saveBabyHead(true) performs the upload.
     */
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Where the camera writes its photo; set in takePhoto before request 100 is launched and read
     * when that request returns, stays "" until a photo is taken.
     */
    private String dcimJpgpath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.babyhead);

        // Hides any soft keyboard showing for this window when the screen opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        prepareViews();
        Intent intent = getIntent();
        // With the extra absent the default is -1, so the skip link stays visible; only the value
        // 1 hides it.
        if (intent.getIntExtra("hideNext", -1) == 1) { //隐藏跳过按钮
            tv_skip_button.setVisibility(View.INVISIBLE);
        }

        // These four actions are all handled in broadcastReceiver below; the registration is
        // undone in onDestroy.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"RECEIVE_CLIP_HEADIMG", "RECEIVE_UPLOAD_HEADIMG", "RECEIVE_TAKE_PHOTO", "RECEIVE_CHECK_PHOTO"}, broadcastReceiver);

        LogReport.post("2", "loggin_baby_head", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picture is reloaded on every resume so a file or Service.headimg changed while
        // another screen was on top is shown.
        initBaoBaoinfo();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops late broadcasts from touching a dying activity, and closing
        // the dialog keeps it from outliving the window.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        closeProDialog();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null unless the gallery query finds a row with a non-null path.
        String path = null;
        try {
            switch (requestCode) {
                case 100:// 拍照
                    if (resultCode == RESULT_OK) {
                        // The camera wrote the full image to dcimJpgpath through EXTRA_OUTPUT, so
                        // the returned intent is not read here.
                        Utils.startClipimgActivity(this, dcimJpgpath);
                    }
                    break;
                case 101:// 系统相册
                    if (resultCode == RESULT_OK && data != null) {
                        Uri originalUri = data.getData();
                        final String[] proj = {MediaStore.Images.Media.DATA};
                        // Resolves the content URI to a file path through the DATA column; if the
                        // cursor is null or the path is empty, nothing is started.
                        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                        if (cursor != null) {
                            try {
                                cursor.moveToFirst();
                                int column_index = cursor.getColumnIndex(proj[0]); // 获得用户选择的图片的索引值
                                path = cursor.getString(column_index); // 将索引值所对应的图片的路径赋给path
                            } finally {
                                cursor.close();
                            }
                        }
                        if (!TextUtils.isEmpty(path)) {
                            // A fixed 1:1 crop gives a square image that fills the circular
                            // display without distortion.
                            Clipimage.prepare().aspectX(1).aspectY(1).inputPath(path).start(this);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void prepareViews() {
        // Exceptions are swallowed, so a failed lookup leaves later fields null; initBabyhead
        // checks iv_babyhead for null before use.
        try {
            RelativeLayout rl_container = (RelativeLayout) findViewById(R.id.rl_container);
            view_back = findViewById(R.id.view_back);
            view_back.setOnClickListener(this);
            iv_babyhead = (ImageView) findViewById(R.id.iv_babyhead);
            tv_babyhead = (TextView) findViewById(R.id.tv_babyhead);
            iv_babyhead.setOnClickListener(this);
            tv_babyhead.setOnClickListener(this);
            tv_next_step = (TextView) findViewById(R.id.tv_next_step);
            tv_next_step.setOnClickListener(this);
            tv_skip_button = (TextView) findViewById(R.id.tv_skip_button);
            // setFlags replaces the paint's flags with the underline flag alone.
            tv_skip_button.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_skip_button.setOnClickListener(this);
            Utils.adaptationLayer(rl_container);
        } catch (Exception e) {
        }
    }

    /**
     * A local babyhead.jpg wins over the remote URL: if the file exists, Service.headimg is
     * ignored, and with neither present the view is left as it is.
     */
    private void initBabyhead() {
        if (iv_babyhead == null)
            return;
        if (Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)) {
            // The placeholder background is set first and stays if decoding fails.
            iv_babyhead.setBackgroundResource(R.drawable.picture_babyhead_n);
            Bitmap loadBitmap = BitmapFactory.decodeFile(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
            if (loadBitmap != null) {
                ViewGroup.LayoutParams params = iv_babyhead.getLayoutParams();
                if (params != null) {
                    // The circle is drawn at the view's layout width and height; without layout
                    // params the placeholder background remains but the frame image is still set.
                    iv_babyhead.setBackgroundDrawable(new CircleImageDrawable(loadBitmap, params.width, params.height));
                }
                iv_babyhead.setImageResource(R.drawable.headframe_selecter);
            }
        } else if (!TextUtils.isEmpty(Service.headimg)) {
            // Glide delivers a center-cropped bitmap, and the overridden setResource puts it into
            // the background as a circle so the frame can sit in the foreground.
            Glide.with(this).load(Service.headimg).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_babyhead) {

                @Override
                protected void setResource(Bitmap bitmap) {
                    try {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(UserheadInfo.this.getResources(), bitmap);
                        circularBitmapDrawable.setCircular(true);
                        iv_babyhead.setBackgroundDrawable(circularBitmapDrawable);
                        iv_babyhead.setImageResource(R.drawable.headframe_selecter);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back: //返回按钮
                // Back explicitly opens the name screen and closes this one.
                startActivity(new Intent(UserheadInfo.this, SettingBabyNameActivity.class));
                finish();
                break;
            case R.id.iv_babyhead: //宝宝头像
            case R.id.tv_babyhead: //宝宝头像
                // The choices made in this popup are handled by broadcastReceiver under the
                // take-photo and check-photo actions.
                PopwinUtil.showCameraOperationDialog(UserheadInfo.this, false);
                break;
            case R.id.tv_skip_button: //跳过
                LogReport.post("2", "loggin_baby_skip", 0);
                startActivity(new Intent(UserheadInfo.this, Norvomex.class));
                finish();
                break;
            case R.id.tv_next_step: //下一步
                // Going on requires a server head URL that is not the default image; a local file
                // alone does not count. For example, an empty Service.headimg shows the prompt
                // toast.
                if (TextUtils.isEmpty(Service.headimg) || Service.headimg.contains("default_headimg.png")) {
                    Toast.makeText(this, "请设置宝宝头像!", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(UserheadInfo.this, Norvomex.class));
                    finish();
                }
                break;
        }
    }

    /**
     * Safe to call repeatedly; the field is always reset to null so a later upload creates a fresh
     * dialog.
     */
    private void closeProDialog() {
        if (proDialog != null) {
            if (proDialog.isShowing()) {
                proDialog.dismiss();
            }
        }
        proDialog = null;
    }

    // ----------------------------------------初始化界面----------------------------------------

    private void initBaoBaoinfo() {
        // Loading errors are printed rather than allowed to break onResume.
        try {
            initBabyhead();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may show toasts and touch the dialog.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_TIMEOUT:
                    // Clears any other pending timeout so only one failure toast appears.
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    closeProDialog();
                    Toast.makeText(UserheadInfo.this, "上传头像失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String aciton = intent.getAction();
            if (aciton.equals("RECEIVE_UPLOAD_HEADIMG")) {// 上传头像
                // A missing RESULT defaults to 2 and counts as failure; 1 closes the dialog
                // silently, and values other than 1, 2 or 3 only close it.
                int uploadfeedback = intent.getIntExtra("RESULT", 2);
                // The timeout is cancelled before the dialog closes, so a finished upload never
                // gets a late failure toast.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                closeProDialog();
                if (uploadfeedback == 1) {
                } else if (uploadfeedback == 2 || uploadfeedback == 3) {
                    Toast.makeText(UserheadInfo.this, "上传头像失败!", Toast.LENGTH_SHORT).show();
                }
            } else if (aciton.equals("RECEIVE_CLIP_HEADIMG")) {
                // true makes setBabyHead also start the upload after redrawing.
                setBabyHead(true);
            } else if (aciton.equals("RECEIVE_TAKE_PHOTO")) {
                takePhoto();
            } else if (aciton.equals("RECEIVE_CHECK_PHOTO")) {
                Intent intent2 = new Intent(UserheadInfo.this, Checkphoto.class);
                startActivity(intent2);
            }
        }
    };

    // 调用系统的摄像头
    private void takePhoto() {
        // Without external storage the method returns with no message.
        if (!Utils.hasSdcard()) {
            return;
        }
        try {
            PackageManager pm = getPackageManager();
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Three conditions must hold: the storage flag, an app that handles the capture
            // intent, and a camera; the toast text depends on whether storage is the failing
            // condition.
            if (!AppConst.canRwSDcard || intent.resolveActivity(pm) == null || !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                Toast.makeText(this, AppConst.canRwSDcard ? "当前设备不支持拍照" : "当前没有存储权限", Toast.LENGTH_SHORT).show();
                return;
            }
            // The file name comes from the current time to the second in the pattern
            // yyyyMMddHHmmss, in the public DCIM folder.
            dcimJpgpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + Service.getFormatter("yyyyMMddHHmmss").format(new Date()) + ".jpg";
            if (!new File(dcimJpgpath).exists()) {
                new File(dcimJpgpath).delete();
            }
            // Any existing file at the path is removed and an empty one is created for the camera
            // app to write into.
            File file = new File(dcimJpgpath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Uri uriForFile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.yobuan.xblwjk.fileprovider", file) : Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
            // Request code 100 is matched in onActivityResult, which then opens the clip screen.
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置宝宝头像
    private void setBabyHead(boolean uploadAvatar) {
        try {
            // The whole method does nothing when the clipped file is absent.
            if (Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)) {
                iv_babyhead.setBackgroundResource(R.drawable.picture_babyhead_n);
                Bitmap loadBitmap = BitmapFactory.decodeFile(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
                if (loadBitmap != null) {
                    ViewGroup.LayoutParams params = iv_babyhead.getLayoutParams();
                    if (params != null) {
                        iv_babyhead.setBackgroundDrawable(new CircleImageDrawable(loadBitmap, params.width, params.height));
                    }
                    iv_babyhead.setImageResource(R.drawable.headframe_selecter);
                }
                if (uploadAvatar) {
                    // The value 10 is stored before the network check, so it is written even when
                    // the upload is then abandoned.
                    Utils.setAppIntinfo("KEY_BABYHEAD_UPLOADTIMES", 10);
                    int resultCode = CheckNet.checkNet(UserheadInfo.this);
                    // A result of 0 means no network: the method shows a toast and returns before
                    // any dialog or timeout is set.
                    if (resultCode == 0) {
                        Toast.makeText(UserheadInfo.this, "网络不给力啊，请稍后再试~", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String[] s = new String[2];
                    s[0] = "上传中..";
                    s[1] = "上传宝宝头像中..请稍候....";
                    // If no RECEIVE_UPLOAD_HEADIMG arrives within 15000 ms, mHandler closes the
                    // dialog and shows the failure toast.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
                    // Indeterminate and cancelable, so the user can dismiss it with back.
                    proDialog = ProgressDialog.show(UserheadInfo.this, s[0], s[1], true, true);
                    proDialog.show();
                    // The outcome of this upload is handled when RECEIVE_UPLOAD_HEADIMG reaches
                    // the receiver above.
                    mBaseApplication.saveBabyHead(true);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected String getUiName() {
        return "p11";
    }


    @Override
    public void finish() {
        // Runs on each finish() call on this activity, after the activity is marked finishing, and
        // passes 1001 to Norvomex.transSignal.
        super.finish();
        Norvomex.transSignal(1001);
    }
}
