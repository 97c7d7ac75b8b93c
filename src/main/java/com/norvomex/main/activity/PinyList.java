/*
 * Screen where the user types a baby nickname and then picks one of the pronunciations returned
 * for it. Pressing the next button trims the input and checks it. getNickName then shows a
 * progress dialog, starts the request through RequestUtil and arms a 15 second timeout on
 * mHandler. The reply comes back as the local broadcast "RECEIVE_NICKNAME_PYLIST". On success,
 * showNickName builds one row per entry of BaseApplication.nickNames, and Listener keeps the
 * highlighted row and AppConst.mNickInfo in step. Confirming sends "RECEIVE_CHECKPINY_RESULT" and
 * closes, so the caller reads the choice from the shared AppConst.mNickInfo.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LengthFilter;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.SoundPool;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.BackEditText;
import com.norvomex.main.widgit.NetRequestState;
import com.dorronex.xblwjk.R;

/**
 * 选择输入小名读拼音
 */
public class PinyList extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    @BindView(R.id.container)
    RelativeLayout container;

    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    @BindView(R.id.view_clear_button)
    View view_clear_button;
    @BindView(R.id.sv_list)
    ScrollView sv_list;
    @BindView(R.id.ll_namelist)
    LinearLayout ll_namelist;

    @BindView(R.id.rl_nickinput)
    RelativeLayout rl_nickinput;
    @BindView(R.id.rl_pinylist)
    RelativeLayout rl_pinylist;
    @BindView(R.id.et_nickname)
    BackEditText et_nickname;

    @BindView(R.id.view_close)
    View view_close;

    /**
     * Both fields hold the same input method service. hideKeyboard uses this one, while the
     * broadcast receiver and prepareViews use imm.
     */
    private InputMethodManager inputMethodManager = null;
    private InputMethodManager imm;

    /**
     * Null whenever no dialog is open. Every dismissal path resets it to null, so the next request
     * builds a fresh dialog.
     */
    private NetRequestState mGetNickNameProgressDialog = null;
    public String babyname;
    /**
     * Timeout message. It is posted 15 seconds after each request and removed by every dismissal
     * of the progress dialog, so it only fires if no reply arrived first.
     */
    public static final int MSG_GETNAME = 10002;

    /**
     * Timeout path: AppConst stops accepting the reply. The network toast appears only if
     * isShowSystemBusy is still set, because a failure broadcast clears it, so the user never gets
     * both messages.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GETNAME) {
                AppConst.isAcceptMessage = false;
                System.err.println("ObtainNicksActivity handleMessage tick:"
                        + System.currentTimeMillis()
                        + ",AppConst.isAcceptMessage = false");
                if (AppConst.isShowSystemBusy) {
                    AppConst.isShowSystemBusy = false;
                    Toast.makeText(PinyList.this, getString(R.string.netsettings), Toast.LENGTH_SHORT).show();
                }
                dismissGetNickNameProgressDialog();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinylistdialog);
        // Views must be bound before prepareViews runs, because that method dereferences the bound
        // fields right away.
        ButterKnife.bind(this);


        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        prepareViews();
        // The receiver is registered after the views exist, so a reply can safely swap the panels.
        // onDestroy unregisters it.
        LocalBroadcast.getLocalBroadcast().registerReceivers(
                new String[]{"RECEIVE_NICKNAME_PYLIST"}, broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i("action", "action : " + action);

            if (action.equals("RECEIVE_NICKNAME_PYLIST")) {
                // A missing RESULT extra defaults to 2, so it is handled like a failure. Values
                // other than 1, 2 or 3 only close the dialog.
                int opFlag = intent.getIntExtra("RESULT", 2);

                dismissGetNickNameProgressDialog();
                // Success: hide the keyboard, switch from the input panel to the list panel, then
                // build the rows from BaseApplication.nickNames.
                if (opFlag == 1) {
                    imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0); // 强制隐藏键盘

                    dismissGetNickNameProgressDialog();
                    rl_nickinput.setVisibility(View.GONE);
                    rl_pinylist.setVisibility(View.VISIBLE);
                    showNickName();
                } else if (opFlag == 2 || opFlag == 3) {
                    // Clearing both flags means the app ignores further replies, and no busy toast
                    // can follow this failure toast.
                    AppConst.isAcceptMessage = false;
                    AppConst.isShowSystemBusy = false;
                    Toast.makeText(PinyList.this, "获取小名读音失败,请重试~", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // 取消注册本地广播
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        // Dismissing here also removes any pending timeout, so mHandler cannot touch this activity
        // after it is destroyed.
        dismissGetNickNameProgressDialog();
        super.onDestroy();
    }

    /**
     * Wires every click and editor listener, starts with the input panel visible and the list
     * hidden, pre-fills the field and installs the length filter.
     */
    private void prepareViews() {
        et_nickname.setOnEditorActionListener(this);
        // 下一步
        findViewById(R.id.view_next_button).setOnClickListener(this);
        view_clear_button.setOnClickListener(this);

        //确定
        findViewById(R.id.view_confirm_button).setOnClickListener(this);
        findViewById(R.id.view_mask).setOnClickListener(this);
        view_close.setOnClickListener(this);
        Utils.adaptationLayer(container);

        imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0); // 强制隐藏键盘
        rl_nickinput.setVisibility(View.VISIBLE);
        rl_pinylist.setVisibility(View.GONE);

        et_nickname.setBackListener(new BackEditText.BackListener() {
            @Override
            public void back(TextView arg0) {

                hideKeyboard();
            }
        });
        // Returning false leaves the touch unconsumed, so the mask's click listener still receives
        // it after the keyboard is hidden.
        findViewById(R.id.view_mask).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        et_nickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Spaces are ignored when deciding whether to show the clear button. For example,
                // "  " hides it and " a" shows it.
                if (s.toString().replace(" ", "").length() > 0) {
                    if (view_clear_button.getVisibility() == View.GONE) {
                        view_clear_button.setVisibility(View.VISIBLE);
                    }
                } else {
                    view_clear_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Pre-fills the field with Service.babyName, if set, and puts the caret after its last
        // character.
        babyname = Service.babyName;
        if (et_nickname != null && !TextUtils.isEmpty(babyname)) {
            et_nickname.setText(babyname);
            et_nickname.setSelection(babyname.length());
        }


        InputFilter[] filter = {new LengthFilter(this, 10, 4)};
        // setFilters replaces any filters already on the field, including one declared in the
        // layout.
        et_nickname.setFilters(filter);
    }

    /**
     * Can be called at any time, even with no dialog open. It always cancels the pending timeout,
     * and any exception thrown while dismissing is swallowed.
     */
    public void dismissGetNickNameProgressDialog() {
        try {
            if (mGetNickNameProgressDialog != null) {
                mGetNickNameProgressDialog.dismiss();
                mGetNickNameProgressDialog = null;
            }
            mHandler.removeMessages(MSG_GETNAME);
        } catch (Exception e) {
        }
    }

    /**
     * Acts only while the input method is active for the nickname field. Restarting input and
     * moving focus to the input panel makes the field lose focus. Returns whether the keyboard was
     * hidden.
     */
    private boolean hideKeyboard() {
        if (inputMethodManager.isActive(et_nickname)
                || inputMethodManager.isActive(et_nickname)) {
            LogUtil.d("XBLTV_BASE", "hideKeyboard true--->");
            inputMethodManager.hideSoftInputFromWindow(et_nickname.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.restartInput(et_nickname);
            rl_nickinput.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only IME_ACTION_DONE is consumed, for any view, and only the nickname field hides the
        // keyboard. Other actions return false, so the system's default handling applies.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE: {
                switch (v.getId()) {
                    case R.id.et_nickname:
                        hideKeyboard();
                        break;
                    default:
                        break;
                }
                handled = true;
                break;
            }
        }
        return handled;
    }

    public void getNickName(String tempBabyName) {
        // A value of 0 from CheckNet aborts before any dialog or timeout is set up.
        if (CheckNet.checkNet(this) == 0) {
            Toast.makeText(PinyList.this,
                    getString(R.string.netsettings), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // An empty argument falls back to the babyname field, which prefillView set from
        // Service.babyName. startGetnickName never passes an empty name, because it rejects that
        // first.
        if (tempBabyName.length() == 0) {
            if (!TextUtils.isEmpty(babyname)) {
                showGetNickNameProgressDialog();
                AppConst.isAcceptMessage = true;
                AppConst.isShowSystemBusy = true;
                RequestUtil.obtainNickSpellList(this, babyname);
                mHandler.removeMessages(MSG_GETNAME);
                mHandler.sendEmptyMessageDelayed(MSG_GETNAME, 15 * 1000);
            } else {
                Toast.makeText(this,
                        this.getResources().getString(R.string.inputbabyname),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // 关键字屏蔽
            if (tempBabyName.equals(getString(R.string.babynickname))) {
                Toast.makeText(this,
                        this.getResources().getString(R.string.inputbabyname),
                        Toast.LENGTH_SHORT).show();
            } else {
                showGetNickNameProgressDialog();
                // Only this branch records the typed name in AppConst.tempBabyName. The fallback
                // branch above leaves it unchanged.
                AppConst.tempBabyName = tempBabyName;
                AppConst.isAcceptMessage = true;
                AppConst.isShowSystemBusy = true;
                RequestUtil.obtainNickSpellList(this, tempBabyName);
                // Removing before posting keeps a single pending timeout, measured from the latest
                // request. For example, two taps 5 s apart time out 15 s after the second tap.
                mHandler.removeMessages(MSG_GETNAME);
                mHandler.sendEmptyMessageDelayed(MSG_GETNAME, 15 * 1000);
            }
        }
    }

    /**
     * Creates the dialog once and reuses it while it stays open. Because touching outside may
     * cancel it, the dismiss listener also clears the field and the timeout, so a cancelled wait
     * never shows the timeout toast.
     */
    private void showGetNickNameProgressDialog() {
        if (mGetNickNameProgressDialog == null) {
            if (mGetNickNameProgressDialog == null) {
                mGetNickNameProgressDialog = new NetRequestState(this);
            }
            mGetNickNameProgressDialog.setMessage(getString(R.string.getnicknameing));
            mGetNickNameProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    mGetNickNameProgressDialog = null;
                    mHandler.removeMessages(MSG_GETNAME);
                }
            });
            mGetNickNameProgressDialog.setCanceledOnTouchOutside(true);
            if (!mGetNickNameProgressDialog.isShowing()) {
                mGetNickNameProgressDialog.show();
            }
        } else {
            if (!mGetNickNameProgressDialog.isShowing()) {
                mGetNickNameProgressDialog.show();
            }
        }
    }

    /***
     * 获取宝宝小名成功*/
    private void showNickName() {
        // Here isFirstAblePlay means "no default entry chosen yet" while the rows are built. The
        // first row with audio clears it.
        AppConst.mNickInfo.isFirstAblePlay = true;
        final BaseApplication mBaseApplication = BaseApplication.INSTANCE;
        ViewGroup.LayoutParams lp = sv_list.getLayoutParams();
        LayoutParams param;
        // activeRow is the index of the first entry with an mp3 name, or -1 if there is none. For
        // mp3 names ["", "a", "b"] it becomes 1, and audio URLs are requested for "a" and "b".
        // Highlighting uses max(activeRow, 0), so a list with no audio highlights row 0.
        int activeRow = -1;
        if (mBaseApplication.nickNames != null
                && mBaseApplication.nickNames.size() != 0) {
            for (int a = 0; a < mBaseApplication.nickNames.size(); a++) {
                String namemp3 = mBaseApplication.nickNames.get(a).getNamemp3();
                if (namemp3 != null && namemp3.length() > 0) {
                    if (activeRow < 0) activeRow = a;
                    mBaseApplication.requestGetBabyNameMp3Url(namemp3);
                }
            }
        }
        // A null list builds no rows and sets the scroll view's layout height to 0.
        if (mBaseApplication.nickNames != null) {
            int count = mBaseApplication.nickNames.size();
            for (int i = 0; i < count; i++) {
                final String namemp3 = mBaseApplication.nickNames.get(i).getNamemp3();
                final String pinyin = mBaseApplication.nickNames.get(i).getPinyin();
                RelativeLayout ivll = new RelativeLayout(this);
                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                // Every size is a base value times AppConst.X_DENSITY, truncated to int. For
                // example, with X_DENSITY 1.5 the row is 210 px high and the icon is 90 px square.
                param1.height = (int) (140 * AppConst.X_DENSITY);
                ivll.setLayoutParams(param1);

                // 添加一个声音图片
                ImageView iv1 = new ImageView(this);
                // The sound icon, text and selection mark of row i get ids 102+i, 202+i and 302+i.
                // Listener relies on these offsets to find a row's views again by index.
                iv1.setId(102 + i);
                iv1.setScaleType(ScaleType.FIT_XY);
                if (i == Math.max(activeRow, 0))
                    iv1.setImageResource(R.drawable.icon_sound_on);
                else
                    iv1.setImageResource(R.drawable.icon_sound_off);
                param = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                param.height = param.width = (int) (60 * AppConst.X_DENSITY);
                param.leftMargin = (int) (50 * AppConst.X_DENSITY);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                ivll.addView(iv1, param);

                // A one-pixel divider pinned to the row's bottom, inset by the same left and right
                // margin.
                View view = new View(this);
                view.setBackgroundColor(Color.parseColor("#eeeeee"));
                param = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                param.leftMargin = (int) (50 * AppConst.X_DENSITY);
                param.rightMargin = (int) (50 * AppConst.X_DENSITY);
                param.height = 1;
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ivll.addView(view, param);

                // 添加拼音文字
                TextView tv = new TextView(this);
                tv.setSingleLine(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * AppConst.X_DENSITY);
                tv.setTextColor(0xff707E8C);
                tv.setText(mBaseApplication.nickNames.get(i).getPinyin());
                param = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                param.width = (int) (400 * AppConst.X_DENSITY);
                param.leftMargin = (int) (50 * AppConst.X_DENSITY);
                param.addRule(RelativeLayout.RIGHT_OF, iv1.getId());
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                tv.setId(202 + i);
                if (i == Math.max(activeRow, 0))
                    tv.setTextColor(0xffff9800);
                else
                    tv.setTextColor(0xff999999);
                ivll.addView(tv, param);

                // 添加选中标记图片
                final ImageView iv2 = new ImageView(this);
                iv2.setScaleType(ScaleType.FIT_XY);
                iv2.setImageDrawable(null);
                iv2.setId(302 + i);
                param = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                param.height = param.width = (int) (50 * AppConst.X_DENSITY);
                param.rightMargin = (int) (25 * AppConst.X_DENSITY);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ivll.addView(iv2, param);

                // The first entry with audio gets the selection mark and becomes the stored choice
                // in AppConst.mNickInfo. This matches the row highlighted through activeRow.
                // Clearing the flag keeps later rows unmarked.
                if (namemp3 != null && namemp3.length() > 0
                        && AppConst.mNickInfo.isFirstAblePlay) {
                    AppConst.mNickInfo.isFirstAblePlay = false;
                    AppConst.mNickInfo.namemp3 = namemp3;
                    AppConst.mNickInfo.pinyin = pinyin;
                    AppConst.mNickInfo.showDingzhi = false;
                    iv2.setImageResource(R.drawable.icon_select2);
                }

                final ImageView iv3 = new ImageView(this);
                iv3.setScaleType(ScaleType.FIT_CENTER);
                if (!TextUtils.isEmpty(namemp3)) {

                    if (AppConst.mNickInfo.isFirstAblePlay) {
                        AppConst.mNickInfo.namemp3 = namemp3;
                        AppConst.mNickInfo.pinyin = pinyin;
                        AppConst.mNickInfo.showDingzhi = false;
                    }
                    iv3.setImageDrawable(null);
                }

                // This image view is placed between the pinyin text and the selection mark, so the
                // two neighbour ids must already be set.
                param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                param.width = (int) (100 * AppConst.X_DENSITY);
                param.addRule(RelativeLayout.RIGHT_OF, tv.getId());
                param.addRule(RelativeLayout.LEFT_OF, iv2.getId());
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                ivll.addView(iv3, param);

                ll_namelist.addView(ivll);
                // After the last row, if no entry had audio, entry 0 becomes the stored choice
                // with showDingzhi set to true. For example, three entries without mp3 store entry
                // 0's pinyin. Entry 0 exists because the loop ran at least once.
                if (i == mBaseApplication.nickNames.size() - 1) {
                    try {
                        if (AppConst.mNickInfo.isFirstAblePlay) {
                            AppConst.mNickInfo.namemp3 = mBaseApplication.nickNames
                                    .get(0).getNamemp3();
                            AppConst.mNickInfo.pinyin = mBaseApplication.nickNames
                                    .get(0).getPinyin();
                            AppConst.mNickInfo.showDingzhi = true;
                            AppConst.mNickInfo.isFirstAblePlay = false;
                        }
                    } catch (Exception e) {
                    }
                }
                // Each row passes its own index to Listener, so clicking anywhere on the row
                // selects it.
                ivll.setOnClickListener(new Listener(i));
            }
        } else {
            if (lp != null) {
                lp.height = 0;
            }
        }
    }

    /**
     * Handles a row click. It restyles every row: the clicked one gets the sound-on icon, the mark
     * and orange text, and the others are reset. It then stores the chosen entry in
     * AppConst.mNickInfo. An entry with an mp3 name is played from the local file under
     * AppConst.SDPATH. Otherwise showDingzhi is set and the custommade toast is shown.
     */
    class Listener implements View.OnClickListener {
        int postion;

        public Listener(int postion) {
            this.postion = postion;
        }

        @Override
        public void onClick(View v) {
            BaseApplication mBaseApplication = BaseApplication.INSTANCE;
            // Rows are found again through their fixed id offsets. Each lookup is null-checked, so
            // a missing view only skips its own styling.
            for (int a = 0; a < mBaseApplication.nickNames.size(); a++) {
                ImageView image = (ImageView) findViewById(a + 102);
                TextView text = (TextView) findViewById(a + 202);
                ImageView image2 = (ImageView) findViewById(a + 302);
                if (a == postion) {
                    if (image != null) {
                        image.setImageResource(R.drawable.icon_sound_on);
                    }
                    if (image2 != null) {
                        image2.setImageResource(R.drawable.icon_select2);
                    }
                    if (text != null) {
                        text.setTextColor(Color.parseColor("#ff9800"));
                    }
                } else {
                    if (image != null) {
                        image.setImageResource(R.drawable.icon_sound_off);
                    }
                    if (image2 != null) {
                        image2.setImageDrawable(null);
                    }

                    if (text != null) {
                        text.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
            AppConst.mNickInfo.namemp3 = mBaseApplication.nickNames.get(postion)
                    .getNamemp3();
            AppConst.mNickInfo.pinyin = mBaseApplication.nickNames.get(postion)
                    .getPinyin();
            if (!TextUtils.isEmpty(AppConst.mNickInfo.namemp3)) {
                AppConst.mNickInfo.showDingzhi = false;
                SoundPool.play(AppConst.SDPATH + "/dorronex/.xblwjk/13/"
                        + AppConst.mNickInfo.namemp3);
            } else {
                AppConst.mNickInfo.showDingzhi = true;
                Toast.makeText(PinyList.this, getString(R.string.custommade),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected String getUiName() {
        return "p25";
    }

    @Override
    public void onClick(View view) {
        // The view_mask click has no case here, so it does nothing beyond the touch listener.
        // Clearing the text also hides the clear button through the TextWatcher.
        switch (view.getId()) {
            case R.id.view_clear_button:
                et_nickname.setText("");
                et_nickname.requestFocus();
                break;
            case R.id.view_next_button:
                startGetnickName();
                break;
            case R.id.view_confirm_button:
                // Confirm broadcasts before finishing, so the listener can read the choice already
                // stored in AppConst.mNickInfo. Close finishes without any broadcast.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHECKPINY_RESULT"));

                finish();
                break;
            case R.id.view_close:
                finish();
                break;
        }
    }

    /**
     * The local babyname shadows the field. getNickName only falls back to the field when it
     * receives an empty string.
     */
    private void startGetnickName() {
        String babyname = et_nickname.getText().toString();

        if (babyname != null) { // 去掉换行和空格
            // The character class removes every newline, carriage return, space and '|' character.
            // Input made only of spaces therefore counts as empty.
            babyname = babyname.replaceAll("[\n|\r| ]", "");
        }

        if (TextUtils.isEmpty(babyname)) {
            Toast.makeText(this, "请输入宝宝小名", Toast.LENGTH_SHORT).show();
            return;
        }
        // A true result from Utils.checkTSText blocks the request and shows the special-character
        // toast.
        if (!Utils.checkTSText(babyname)) {
            getNickName(babyname);
        } else {
            Toast.makeText(this, "不能包含特殊字符和表情", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
    }
}
