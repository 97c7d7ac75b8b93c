package com.norvomex.main.activity.user_center.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.activity.PrivacyActivity;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JeffUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MyDataCleanManager;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.dorronex.xblwjk.R;

/**
 * 关于我们
 */
public class AboutUsFragment extends BaseFragment implements View.OnClickListener {
    private int app_details_show = 0;
    /**
     * Null until setOnChangeToUsListener is called; the back action checks for null and then does
     * nothing.
     */
    private OnChangeToUsListener mOnChangeToUsListener;

    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.tv_userid)
    TextView tv_userid;
    @BindView(R.id.iv_back_about_us)
    ImageView iv_back_about_us;
    public static final String ACTIVITY_SERVICE = "activity";
    @BindView(R.id.qlhc)
    View qlhc;


    /**
     * Called once the back button's animation has finished.
     */
    public interface OnChangeToUsListener {
        void onChangeToUs();
    }

    @Override
    protected String getUiName() {
        return "p7";
    }

    @Override
    protected boolean isNeedShowLoadingView() {
        return false;
    }

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected void init() {
        // Any exception while setting the version text or the privacy link is swallowed, and init
        // still goes on to wire the listeners below.
        try {
            tv_version.setText("v" + AppConst.CURRENT_VERSION);

            TextView tv_privacy = (TextView) mRootView.findViewById(R.id.tv_privacy);
            SpannableString spannableString = new SpannableString("小伴龙隐私协议");
            // The span covers characters 3 to 6, the last four of the seven-character text, so
            // only that part reacts to taps; the LinkMovementMethod set below is what lets the
            // text view deliver taps to a ClickableSpan.
            spannableString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), PrivacyActivity.class));
                }
            }), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_privacy.setText(spannableString);
            tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }
        mRootView.findViewById(R.id.tv_copy_right).setOnClickListener(this);

        View mRlRootAboutus = mRootView.findViewById(R.id.rl_root_aboutus);
        JeffUtils.adaptationLayer(mRlRootAboutus);

        // 返回
        iv_back_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.playClickSound();
                // The listener is called from the animation's end callback, so the page switch
                // waits until the animation has played.
                iv_back_about_us.startAnimation(AYAnimation.getAnimation(mContext, new AYAnimation.OnAYAnimationCallBack() {
                    @Override
                    public void onAnimationEnd() {
                        if(mOnChangeToUsListener != null) {
                            mOnChangeToUsListener.onChangeToUs();
                        }
                    }
                }));
            }
        });
        qlhc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showSimplePromptDialog(getActivity(), new DialogAdapter() {
                    @Override
                    public void onRightClick() {
                        try {
                            // If clearing throws, the catch below only prints the trace, so no
                            // toast is shown and no restart happens.
                            MyDataCleanManager.clearAllCache(mContext);
                            Toast.makeText(BaseApplication.getContext(),"清除成功,正在重启...",Toast.LENGTH_LONG).show();
                            // The restart runs one second later through a Handler on this thread's
                            // looper, after the toast has been shown.
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                                    // Starts the launch activity with CLEAR_TOP, then kills the
                                    // current process and exits, so the app comes back in a new
                                    // process.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }
                            }, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.putParameter("leftCommand", "取消")
                        .putParameter("leftColor", 0xffaaaaaa)
                        .putParameter("rightColor", 0xff0099e8)
                        .putParameter("rightCommand", "确定")
                            .putParameter("prompt", "确定要清除缓存并重启吗?"));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the shown id follows changes to Service.uid made while the
        // page was hidden.
        if (tv_userid != null)
            tv_userid.setText("Id:" + Service.uid);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.tv_copy_right:
                doInfo(v);
                break;

            case R.id.tv_privacy:
                startActivity(new Intent(mContext, PrivacyActivity.class));
                break;
        }
    }


    // 连续点击版权文字若干次后弹出用户及设备信息
    private void doInfo(View v) {
        int count = LogUtil.DEBUG ? 3 : 20;
        // Post-increment compares the count before this tap: with count 20, taps 1 to 20 see 0 to
        // 19, so the 20th, 40th and so on open the dialog; with count 3 it is every third tap.
        if (app_details_show++ % count == (count - 1)) {
            StringBuilder sb = new StringBuilder();
            sb.append("--------用户及设备信息--------\n");
            sb.append("uid:" + Service.uid + "\n");
            sb.append("channelId:" + Service.channelId + "\n");
            if (!TextUtils.isEmpty(Service.phone)) {
                sb.append("phone:" + Service.phone + "\n");
            }
            sb.append("channel:" + Service.BaiduMobAd_CHANNEL + "\n");
            sb.append("mtime:" + Service.mtime + "\n");
            sb.append("lastServerTick:" + AppConst.lastServerTick + "\n");
            sb.append("isFirstLogin:" + AppConst.isFirstLogin + "\n");
            sb.append("channelId:" + Service.channelId + "\n");
            sb.append("courseId:" + Service.courseId + "\n");
            sb.append("lineId:" + Service.lineId + "\n");
            sb.append("lessonId:" + Service.lessonId + "\n");
            sb.append("leapUID:" + Service.initLeapUid + "\n");
            sb.append("wiseCoin:" + Service.wiseCoin + "\n");
            sb.append("level:" + Service.gradeLevel + "\n");
            sb.append("expPoint:" + Service.expPoint + "\n");
            sb.append("mainsceneItemClicked:" + AppConst.mainsceneItemClicked + "\n");
            sb.append("version:" + AppConst.CURRENT_VERSION + "\n");
            sb.append("device:" + Service.device + "\n");
            sb.append("deviceId:" + Utils.getDeviceId(v.getContext()) + "\n");
            sb.append("androidId:" + Utils.getAndroidId(v.getContext()) + "\n");
            sb.append("screeWidth:" + AppConst.SCREEN_WIDTH + "\n");
            sb.append("screeHeight:" + AppConst.SCREEN_HEIGHT + "\n");
            sb.append("os:" + Utils.getPhoneOsversion(v.getContext()) + "\n");
            sb.append("manufacturer:" + Utils.getPhoneManufacturer(v.getContext()) + "\n");
            sb.append("model:" + Utils.getPhoneModel(v.getContext()) + "\n");
            sb.append("customer_num:" + Service.customer_num + "\n");
            sb.append("CPU_ABI:" + Build.CPU_ABI + "\n");
            // A value of -1 is left out of the list.
            if (AppConst.lastWatchResponse != -1)
                sb.append("lastWatchResponse:" + AppConst.lastWatchResponse + "ms" + "\n");
            sb.append("CPU_ABI2:" + Build.CPU_ABI2);
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle("app信息" + (LogUtil.DEBUG ? "(当前为Debug版本)" : ""));
            builder.setMessage(sb.toString());
            // The button has no action of its own; AlertDialog buttons dismiss the dialog when
            // tapped.
            builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).show();
        }
    }

    /**
     * Lets a text span forward taps to a plain View.OnClickListener and draws it as blue text
     * without underline or shadow.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View view) {
            // After the listener runs, the view is hidden and shown again in the same call, ending
            // visible.
            mListener.onClick(view);
            view.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 设置文本的颜色和是否有下划线
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor("#0099e8"));
        }
    }

    /**
     * The host must call this for the back button to lead anywhere.
     */
    public void setOnChangeToUsListener(OnChangeToUsListener listener) {
        mOnChangeToUsListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
