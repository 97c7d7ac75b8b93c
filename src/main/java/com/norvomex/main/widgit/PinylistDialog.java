/*
 * Runs a full-screen popup in which the user types a baby's nickname, asks the server for
 * pronunciation candidates, and then picks one from a list. show() builds the popup and wires its
 * listeners. The next button leads through startGetnickName and getNickName to
 * obtainNickSpellList, which arms a 15-second timeout on mHandler. A successful response swaps the
 * input panel for the list panel and calls showNickName to build one row per candidate, while
 * Listener handles row taps. The timeout and the response share the AppConst.isAcceptMessage and
 * isShowSystemBusy flags, and the chosen entry is left in AppConst.mNickInfo.
 */
package com.norvomex.main.widgit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.api.ApiFactory;
import com.norvomex.main.model.NickName;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LengthFilter;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MD5;
import com.norvomex.main.util.SoundPool;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the popup once per instance and reacts to its buttons and the IME done action. It reads
 * and writes static AppConst state that other screens can also see.
 */
public class PinylistDialog implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Application singleton whose nickNames list is replaced by each accepted server response and
     * read by showNickName and Listener.
     */
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private ScrollView sv_list;
    private LinearLayout ll_namelist;
    private RelativeLayout rl_nickinput ;
    private RelativeLayout rl_pinylist;
    /**
     * Used only by hideKeyboard; imm below comes from the same system service and is used by show
     * and the response handler.
     */
    private InputMethodManager inputMethodManager = null;
    private BackEditText et_nickname;
    private View view_clear_button;
    private InputMethodManager imm;
    /**
     * Non-null only while the progress dialog exists; showGetNickNameProgressDialog creates it
     * lazily and both dismiss paths set it back to null.
     */
    private ProgressDialog mGetNickNameProgressDialog = null;
    /**
     * Message code of the request timeout posted 15 seconds after each request.
     */
    public static final int MSG_GETNAME = 10002;
    /**
     * Copied from Service.babyName in show(); getNickName falls back to it when given an empty
     * string.
     */
    public String babyname;
    private Context mContext;
    private View contentView;
    /**
     * Created in show() and null until then.
     */
    private PopupWindow adPopupWindow;

    /**
     * Inflates the layout once but looks up no child views, so show() must run before onClick,
     * hideKeyboard or the request path touch the view fields.
     */
    private PinylistDialog(Context context){
        this.mContext = context;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pinylistdialog, null);
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm = (InputMethodManager) mContext.getSystemService (Context.INPUT_METHOD_SERVICE);

    }


    /**
     * Returns a new instance on every call rather than a shared one.
     */
    public static PinylistDialog getInstance(Context context){
        return new PinylistDialog(context);
    }

    public void show() {
        // FILL_PARENT in both directions makes the popup cover the whole window, with the
        // translucent colour below as its backdrop.
        adPopupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        adPopupWindow.setContentView(contentView);
        adPopupWindow.setFocusable(true);
        adPopupWindow.setTouchable(true);
        adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#44000000")));
        adPopupWindow.update();
        // Gravity 0 with offset (0, 0) places the popup at the window's top-left corner.
        adPopupWindow.showAtLocation(contentView, 0, 0, 0);
        // A non-null tag marks the popup as open; the confirm and close buttons clear it before
        // dismissing, so a second tap returns early.
        contentView.setTag(new Object());

        rl_nickinput = (RelativeLayout) contentView.findViewById(R.id.rl_nickinput);
        rl_pinylist = (RelativeLayout) contentView.findViewById(R.id.rl_pinylist);
        sv_list = (ScrollView) contentView.findViewById(R.id.sv_list);
        ll_namelist = (LinearLayout) contentView.findViewById(R.id.ll_namelist);

        et_nickname = (BackEditText) contentView.findViewById(R.id.et_nickname);
        view_clear_button = contentView.findViewById(R.id.view_clear_button);
        et_nickname.setOnEditorActionListener(this);
        contentView.findViewById(R.id.view_next_button).setOnClickListener(this);
        view_clear_button.setOnClickListener(this);
        contentView.findViewById(R.id.view_confirm_button).setOnClickListener(this);
        // view_mask and view_mask2 fall into the default branch of onClick and do nothing there,
        // so taps on them are consumed without closing anything.
        contentView.findViewById(R.id.view_mask).setOnClickListener(this);
        contentView.findViewById(R.id.view_close).setOnClickListener(this);
        contentView.findViewById(R.id.view_mask2).setOnClickListener(this);

        Utils.adaptationLayer(contentView);

        imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
        // Starts on the input panel; the list panel is shown only after an accepted server
        // response.
        rl_nickinput.setVisibility(View.VISIBLE);
        rl_pinylist.setVisibility(View.GONE);
        // Hides the keyboard when BackEditText reports a back press.
        et_nickname.setBackListener(new BackEditText.BackListener() {

            @Override
            public void back(TextView v) {
                hideKeyboard();
            }
        });

        //解决点击空白区域关闭软键盘
        contentView.findViewById(R.id.view_mask2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false lets the touch continue on to the view's click handling.
                return false;
            }
        });

        // 以下代码用于切换清除按钮的显示和隐藏
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only ASCII spaces are removed before the check, so text made only of spaces,
                // such as "   ", counts as empty and hides the clear button.
                if (s.toString().replace(" ", "").length() > 0) {
                    if (view_clear_button.getVisibility() == View.GONE) {
                        view_clear_button.setVisibility(View.VISIBLE);
                    }
                } else {
                    view_clear_button.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefills the field from Service.babyName and puts the cursor at the end, for example
        // after the fourth character for a four-character name.
        babyname = Service.babyName;
        if (et_nickname != null && !TextUtils.isEmpty(babyname)) {
            et_nickname.setText(babyname);
            et_nickname.setSelection(babyname.length());
        }
        adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(contentView.getTag() == null) {
                    return;
                }
            }
        });
        // setFilters replaces any input filters set on the field before, so this LengthFilter is
        // the only one that stays.
        InputFilter[] filters = {new LengthFilter(mContext, 10, 4)};
        et_nickname.setFilters(filters);
    }

    /**
     * Closes the progress dialog and cancels any pending timeout. It is called from the timeout,
     * from each response callback, and after a successful parse; any exception is swallowed.
     */
    public void dismissGetNickNameProgressDialog() {
        try {
            if (null != mGetNickNameProgressDialog) {
                mGetNickNameProgressDialog.dismiss();
                mGetNickNameProgressDialog = null;
            }
            mHandler.removeMessages(MSG_GETNAME);
        } catch (Exception e) {


        }
    }

    /**
     * Returns true only when the IME is active for the nickname field. In that case it hides the
     * keyboard, restarts input on the field, and moves focus to the input panel so the field no
     * longer holds it.
     */
    private boolean hideKeyboard() {
        if (inputMethodManager.isActive(et_nickname)
                || inputMethodManager.isActive(et_nickname)) {
            LogUtil.d("XBLTV_BASE","hideKeyboard true--->");
            inputMethodManager.hideSoftInputFromWindow(et_nickname
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.restartInput(et_nickname);
            rl_nickinput.requestFocus();
            return true;
        }
        return false;
    }

    private void startGetnickName() {
        String name = et_nickname.getText().toString();
        if (name != null) {
            // Inside the brackets '|' is a literal, so newlines, carriage returns, spaces and '|'
            // are all removed; "Lily Rose\n" becomes "LilyRose".
            name = name.replaceAll("[\n|\r| ]", "");
        }

        // Text that is empty after stripping only shows a toast, so getNickName is reached from
        // here only with a non-empty name.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, "请输入宝宝小名", Toast.LENGTH_SHORT).show();
        } else {
            getNickName(name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_next_button:
                startGetnickName();
                break;
            // The confirm and close branches both clear the tag before dismissing, which makes
            // them act once per show().
            case R.id.view_confirm_button:
                if(contentView.getTag() == null) {
                    return;
                }
                contentView.setTag(null);
                adPopupWindow.dismiss();
                // Sent after dismissal; the chosen pronunciation is already in AppConst.mNickInfo,
                // set by showNickName or Listener.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHECKPINY_RESULT"));

                break;
            case R.id.view_clear_button:
                // Setting empty text fires the TextWatcher, which hides the clear button again.
                et_nickname.setText("");
                et_nickname.requestFocus();
                break;
            case R.id.view_close:
                if(contentView.getTag() == null) {
                    return;
                }
                contentView.setTag(null);
                adPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Consumes only IME_ACTION_DONE, returning true so the default done handling does not run;
     * every other action returns false.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v.getId() == R.id.et_nickname) {
                hideKeyboard();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this instance. It handles only the request timeout.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == MSG_GETNAME) {
                // Clearing the flag makes a response that arrives late show the failure toast
                // instead of replacing the list.
                AppConst.isAcceptMessage = false;
                System.err
                        .println("ObtainNicksActivity handleMessage tick:"
                                + System.currentTimeMillis()
                                + ",AppConst.isAcceptMessage = false");

                // The network-error toast shows only while isShowSystemBusy is still true; an
                // accepted response clears it first, so the two never both report.
                if (AppConst.isShowSystemBusy) {
                    AppConst.isShowSystemBusy = false;
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                }
                dismissGetNickNameProgressDialog();
            }
        }
    };

    /**
     * Checks the network and the name, then shows the progress dialog, raises both AppConst flags,
     * fires the request, and restarts the timeout.
     */
    public void getNickName(String nickName) {
        // A result of 0 from CheckNet is treated as no network: the method shows the netsettings
        // string and stops.
        if (CheckNet.checkNet(mContext) == 0) {
            Toast.makeText(mContext, mContext.getString(R.string.netsettings), Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty argument makes it fall back to babyname, and it shows the inputbabyname prompt
        // only when that is empty too.
        if (nickName.length() == 0) {
            if (babyname == null || babyname.length() == 0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.inputbabyname), Toast.LENGTH_SHORT).show();
            } else {
                showGetNickNameProgressDialog();
                AppConst.isAcceptMessage = true;
                AppConst.isShowSystemBusy = true;
                obtainNickSpellList(babyname);

                // Removing first means repeated taps leave a single pending timeout, restarted at
                // 15 * 1000 = 15000 ms.
                mHandler.removeMessages(MSG_GETNAME);
                mHandler.sendEmptyMessageDelayed(MSG_GETNAME, 15 * 1000);
            }
        } else {
            // Input equal to the babynickname string resource is rejected with the same prompt as
            // empty input.
            if (nickName.equals(mContext.getString(R.string.babynickname))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.inputbabyname), Toast.LENGTH_SHORT).show();
            } else {
                showGetNickNameProgressDialog();
                // Only this branch records the typed name in AppConst.tempBabyName; the babyname
                // fallback leaves it unchanged.
                AppConst.tempBabyName = nickName;

                AppConst.isAcceptMessage = true;
                AppConst.isShowSystemBusy = true;

                obtainNickSpellList(nickName);

                mHandler.removeMessages(MSG_GETNAME);
                mHandler.sendEmptyMessageDelayed(MSG_GETNAME, 15 * 1000);
            }
        }
    }


    /** 获取小名拼音列表 */

    private void obtainNickSpellList(String babyName) {
        // The request runs on a new thread and its callbacks are delivered on the main thread, so
        // they may touch views and show toasts.
        ApiFactory.getUserinfoApi().getSpellingInfo(Service.uid, babyName, Service.device, AppConst.CURRENT_VERSION,
                Utils.getAndroidId(mContext), Utils.getDeviceId(mContext), MD5.md5(Utils.getDeviceId(mContext) + Utils.getAndroidId(mContext)),Utils.getPhoneManufacturer(mContext),Utils.getPhoneModel(mContext),Utils.getPhoneOsversion(mContext))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        dismissGetNickNameProgressDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissGetNickNameProgressDialog();
                        Toast.makeText(mContext,"获取小名读音失败,请重试~",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Dismisses the dialog before parsing, so it is gone even when parsing
                        // fails.
                        dismissGetNickNameProgressDialog();
                        try {
                            String msg = responseBody.string();
                            JSONTokener jsonTokener = new JSONTokener(msg);
                            try {
                                // Expects a JSON object at the top level; rc defaults to -1 and
                                // only rc == 0 goes on to read the result.
                                JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();
                                int rc = -1;
                                if (jsonObj != null) {
                                    rc = Utils.jsTryInt("rc", jsonObj, -1);
                                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObj);
                                }
                                if (rc == 0) {
                                    JSONObject js = Utils.jsTryJSONObject("result", jsonObj);
                                    // Requires result.res to exist, be non-null and equal "OK";
                                    // any other outcome shows the failure toast.
                                    if (js != null && !js.isNull("res")) {
                                        String res = js.getString("res");
                                        if ("OK".equals(res)) {
                                            // Candidates from otherpinyin are collected into
                                            // nickNamesError under the same keep rule as the
                                            // pinyin array below.
                                            JSONArray otherArray = Utils.jsTryJSONArray("otherpinyin", js);
                                            List<NickName> nickNamesError = new ArrayList<NickName>();
                                            for (int i = 0; i < otherArray.length(); i++) {
                                                JSONObject namejc = Utils.jsTryJSONObject(i, otherArray);
                                                if (namejc != null && null != namejc) {
                                                    NickName nickName = new NickName();
                                                    if (!namejc.isNull("namemp3")) {
                                                        String namemp3 = namejc.getString("namemp3");
                                                        nickName.setNamemp3(namemp3);
                                                        if (!namejc.isNull("pinyin")) {
                                                            nickName.setPinyin(namejc.getString("pinyin"));
                                                            nickNamesError.add(nickName);
                                                        }
                                                    }
                                                }
                                            }

                                            // getJSONArray throws JSONException when "pinyin" is
                                            // missing, and that exception lands in the catch block
                                            // below.
                                            JSONArray jsonArray = js.getJSONArray("pinyin");
                                            List<NickName> nickNames = new ArrayList<NickName>();

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject json = jsonArray.getJSONObject(i);
                                                if (null != json && json != null) {
                                                    NickName nickName = new NickName();
                                                    // An entry is kept only when both namemp3 and pinyin
                                                    // are present and not JSON null. An empty namemp3
                                                    // string still passes, and showNickName later treats
                                                    // that row as having no audio.
                                                    if (!json.isNull("namemp3")) {
                                                        String namemp3 = json.getString("namemp3");
                                                        nickName.setNamemp3(namemp3);
                                                        if (!json.isNull("pinyin")) {
                                                            nickName.setPinyin(json.getString("pinyin"));

                                                            nickNames.add(nickName);
                                                        }
                                                    }
                                                }
                                            }
                                            // False here means the timeout has already fired, so
                                            // the result is dropped and the failure toast shown
                                            // instead.
                                            if (AppConst.isAcceptMessage) {

                                                // Replaces the shared list before showNickName reads
                                                // it through BaseApplication.INSTANCE.
                                                mBaseApplication.nickNames = nickNames;
                                                AppConst.isAcceptMessage = false;
                                                AppConst.isShowSystemBusy = false;
                                                imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
                                                dismissGetNickNameProgressDialog();
                                                rl_nickinput.setVisibility(View.GONE);
                                                rl_pinylist.setVisibility(View.VISIBLE);
                                                showNickName();

                                            } else {
                                                Toast.makeText(mContext,"获取小名读音失败,请重试~",Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(mContext,"获取小名读音失败,请重试~",Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(mContext,"获取小名读音失败,请重试~",Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext,"获取小名读音失败,请重试~",Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                System.err.println("parseNickNameInfomationResult tick:"
                                        + System.currentTimeMillis()
                                        + ",AppConst.isAcceptMessage = false");
                                AppConst.isAcceptMessage = false;
                                AppConst.isShowSystemBusy = false;
                                Toast.makeText(mContext,"获取小名读音失败,请重试~",Toast.LENGTH_SHORT).show();
                            }

                        } catch (IOException e) {
                            Toast.makeText(mContext,"获取小名读音失败,请重试~",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Creates the dialog on first use and only re-shows it afterwards. Its dismiss listener also
     * nulls the field and cancels the timeout, so closing it by any route stops the pending
     * timeout.
     */
    private void showGetNickNameProgressDialog() {

        if (mGetNickNameProgressDialog == null) {
            mGetNickNameProgressDialog = new ProgressDialog(mContext);
            mGetNickNameProgressDialog.setMessage(mContext.getResources().getString(R.string.getnicknameing));
            mGetNickNameProgressDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mGetNickNameProgressDialog = null;
                            mHandler.removeMessages(MSG_GETNAME);
                        }
                    });
            mGetNickNameProgressDialog.setCanceledOnTouchOutside(false);
            mGetNickNameProgressDialog.show();
        } else {
            mGetNickNameProgressDialog.show();
        }
    }

    /**
     * Builds one row per entry of app.nickNames in ll_namelist and sets the initial selection in
     * AppConst.mNickInfo.
     */
    private void showNickName() {
        // True means no row has claimed the selection yet; the first row with audio clears it.
        AppConst.mNickInfo.isFirstAblePlay = true;
        BaseApplication app = BaseApplication.INSTANCE;
        ViewGroup.LayoutParams param = sv_list.getLayoutParams();
        Object object = new Object();
        // Asks the application to fetch an audio URL for every entry with a non-empty namemp3
        // before any rows are built.
        if(app.nickNames != null && app.nickNames.size() != 0) {
            for (int j = 0; j < app.nickNames.size(); j++) {
                String namemp3 = app.nickNames.get(j).getNamemp3();
                if(namemp3 != null && namemp3.length() > 0) {
                    app.requestGetBabyNameMp3Url(namemp3);
                }
            }
        }
        if (app.nickNames != null) {
            int size = app.nickNames.size();
            for (int i = 0; i < size; i++) {
                String namemp3 = app.nickNames.get(i).getNamemp3();
                String pinyin = app.nickNames.get(i).getPinyin();
                RelativeLayout rl = new RelativeLayout(mContext);
                LinearLayout.LayoutParams Lparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Sizes scale with AppConst.X_DENSITY and the int cast truncates; with 1.5 a row
                // is 140 * 1.5 = 210 px high.
                Lparam.height = (int) (140 * AppConst.X_DENSITY);
                rl.setLayoutParams(Lparam);
                ImageView iv = new ImageView(mContext);
                // Views in row i get ids i+102, i+202 and i+302, so Listener can find them again
                // by index.
                iv.setId(i + 102);
                iv.setScaleType(ScaleType.FIT_XY);
                if (namemp3 != null && namemp3.length() > 0) {
                    // Rows with audio start with sound_on for row 0 and sound_off for the others.
                    // Rows without audio get the shared tag object, which tells Listener not to
                    // swap their icon.
                    iv.setImageResource(i == 0 ? R.drawable.icon_sound_on: R.drawable.icon_sound_off);
                } else {
                    iv.setTag(object);
                    iv.setImageResource(R.drawable.ic_duying_dingzhi_logo);
                }
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.width = params.height = (int) (60 * AppConst.X_DENSITY);
                params.leftMargin = (int) (50 * AppConst.X_DENSITY);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                rl.addView(iv, params);

                View line = new View(mContext);
                line.setBackgroundColor(Color.parseColor("#eeeeee"));
                LayoutParams liparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                liparam.leftMargin = (int) (50 * AppConst.X_DENSITY);
                liparam.rightMargin = (int) (50 * AppConst.X_DENSITY);
                liparam.height = 1;
                liparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rl.addView(line, liparam);

                TextView pintext = new TextView(mContext);
                pintext.setSingleLine(true);
                pintext.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * AppConst.X_DENSITY);
                pintext.setTextColor(0xFF707E8C);
                pintext.setText(app.nickNames.get(i).getPinyin());
                LayoutParams lparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lparam.width = (int) (400 * AppConst.X_DENSITY);
                lparam.leftMargin = (int) (50 * AppConst.X_DENSITY);
                lparam.addRule(RelativeLayout.RIGHT_OF, iv.getId());
                lparam.addRule(RelativeLayout.CENTER_VERTICAL);
                pintext.setId(i + 202);
                // Row 0 starts in the orange highlight colour and the others in grey, matching the
                // colours Listener applies.
                if (i == 0) {
                    pintext.setTextColor(0xFFFF9800);
                } else {
                    pintext.setTextColor(0xFF999999);
                }
                rl.addView(pintext, lparam);

                ImageView ivselect = new ImageView(mContext);
                ivselect.setScaleType(ScaleType.FIT_XY);
                ivselect.setImageDrawable(null);
                ivselect.setId(i + 302);
                LayoutParams pa = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                pa.width = pa.height = (int) (50 * AppConst.X_DENSITY);
                pa.rightMargin = (int) (25 * AppConst.X_DENSITY);
                pa.addRule(RelativeLayout.CENTER_VERTICAL);
                pa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rl.addView(ivselect, pa);

                // The first row with a non-empty namemp3 takes the select mark and writes its
                // values into mNickInfo; for rows [no audio, audio, audio] that is row 1.
                if (namemp3 != null && namemp3.length() > 0 && AppConst.mNickInfo.isFirstAblePlay) {
                    AppConst.mNickInfo.isFirstAblePlay = false;
                    AppConst.mNickInfo.namemp3 = namemp3;
                    AppConst.mNickInfo.pinyin = pinyin;
                    ivselect.setImageResource(R.drawable.icon_select2);
                }
                ImageView ivvolume = new ImageView(mContext);
                ivvolume.setScaleType(ScaleType.FIT_CENTER);
                if (namemp3 != null && namemp3.length() > 0) {
                    if (AppConst.mNickInfo.isFirstAblePlay) {
                        AppConst.mNickInfo.namemp3 = namemp3;
                        AppConst.mNickInfo.pinyin = pinyin;

                        AppConst.mNickInfo.showDingzhi = false;
                    }
                    ivvolume.setImageDrawable(null);
                } else {
                    // Rows without audio show the horn icon in the slot between the text and the
                    // select mark.
                    ivvolume.setImageResource(R.drawable.horn_h);
                }
                LayoutParams pa2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                pa2.width = (int) (100 * AppConst.X_DENSITY);
                pa2.addRule(RelativeLayout.RIGHT_OF, pintext.getId());
                pa2.addRule(RelativeLayout.LEFT_OF, ivselect.getId());
                pa2.addRule(RelativeLayout.CENTER_VERTICAL);
                rl.addView(ivvolume, pa2);


                ll_namelist.addView(rl);
                // After the last row, if no row had audio, the selection falls back to row 0 with
                // showDingzhi set to true.
                if (i == app.nickNames.size() - 1) {
                    try {
                        if (AppConst.mNickInfo.isFirstAblePlay) {
                            AppConst.mNickInfo.namemp3 = app.nickNames.get(0).getNamemp3();
                            AppConst.mNickInfo.pinyin = app.nickNames.get(0).getPinyin();
                            AppConst.mNickInfo.showDingzhi = true;
                            AppConst.mNickInfo.isFirstAblePlay = false;
                        }
                    } catch (Exception e) {

                    }
                }
                // Each row's listener captures its own index.
                rl.setOnClickListener(new Listener(i));

            }
        } else if (param != null) {
            param.height = 0;
        }
    }

    /**
     * Handles a tap on one row: it restyles every row and copies the tapped entry into
     * AppConst.mNickInfo.
     */
    class Listener implements View.OnClickListener {
        int postion;

        public Listener(int postion) {
            this.postion = postion;
        }

        public void onClick(View v) {
            BaseApplication app = BaseApplication.INSTANCE;
            // Walks every row by its index-based ids, highlighting the tapped one and resetting
            // the others; icons of tagged rows without audio stay unchanged.
            for (int i = 0; i < app.nickNames.size(); i++) {
                ImageView iv = (ImageView) contentView.findViewById(i + 102);
                TextView tv = (TextView) contentView.findViewById(i + 202);
                ImageView ivselect = (ImageView) contentView.findViewById(i + 302);
                if (i == postion) {
                    if(null != iv && iv.getTag() == null) {
                        iv.setImageResource(R.drawable.icon_sound_on);
                    }
                    if (ivselect != null) {
                        ivselect.setImageResource(R.drawable.icon_select2);
                    }
                    if (tv != null) {
                        tv.setTextColor(Color.parseColor("#ff9800"));
                    }
                } else {
                    if(null != iv && iv.getTag() == null) {
                        iv.setImageResource(R.drawable.icon_sound_off);
                    }
                    if (ivselect != null) {
                        ivselect.setImageDrawable(null);
                    }
                    if (tv != null) {
                        tv.setTextColor(Color.parseColor("#999999"));
                    }

                }
            }
            // A row with audio sets showDingzhi false and passes the file under a fixed
            // subdirectory of AppConst.SDPATH to SoundPool.play; a row without audio sets
            // showDingzhi true and shows the custommade toast.
            AppConst.mNickInfo.namemp3 = app.nickNames.get(postion).getNamemp3();
            AppConst.mNickInfo.pinyin = app.nickNames.get(postion).getPinyin();
            if (AppConst.mNickInfo.namemp3 != null && AppConst.mNickInfo.namemp3.length() > 0) {
                AppConst.mNickInfo.showDingzhi = false;
                SoundPool.play(AppConst.SDPATH + "/dorronex/.xblwjk/13/" + AppConst.mNickInfo.namemp3);
            } else {
                AppConst.mNickInfo.showDingzhi = true;
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.custommade),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }


}
