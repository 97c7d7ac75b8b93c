/*
 * An Android screen that edits a baby's profile in three panels: a head photo, gender and
 * birthday, and a nickname with a chosen pronunciation. Only the head panel is inflated in
 * onCreate; the other two come from ViewStubs the first time the user reaches them, and
 * currentPenelType records which panel is showing so the shared onClick switch can act on it.
 * Local broadcasts, registered in onCreate and removed in onDestroy, start the camera, refresh and
 * upload the head image, and show the pronunciation list once the server answers. For the
 * nickname, getNickName calls obtainNickSpellList under a 15 second handler timeout; results go
 * into mBaseApplication.nickNames, showNickName builds one row per entry, and a row's Listener
 * sets namemp3 and pinyin for the save button. Values are saved through BaseApplication setters
 * and RequestUtil.saveBabyInfo2Server.
 */
package com.norvomex.main.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.SettingBabyNameActivity;
import com.norvomex.main.api.ApiFactory;
import com.norvomex.main.model.NickName;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.AudioPlayerController;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.CircleImageDrawable;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MD5;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.SoundPool;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.picker.DatePickerDialog;
import com.norvomex.main.widgit.picker.DateUtil;
import com.dorronex.xblwjk.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * One activity hosts all three panels and implements OnClickListener itself, so each initializer
 * registers its views with this and a single switch in onClick dispatches on view id and, for
 * shared ids such as tv_next_step, on currentPenelType.
 */
public class UserallInfo extends BaseActivity implements View.OnClickListener {
	
	//时间格式
	private static SimpleDateFormat mSimpleDateFormat;
	/**
	 * Broadcast action sent by obtainNickSpellList after it stores a pronunciation list; the
	 * receiver answers it by closing the progress dialog and calling showPinyinList.
	 */
	public static final String UPDATE_NAME = "norvomex_update_name";
	/**
	 * Timeout message posted 15000 ms after each spelling request; if it fires before the
	 * response, it clears AppConst.isAcceptMessage so a late response is not stored.
	 */
	public static final int MSG_GETNAME = 10002;
	public static boolean clickable = true;
	/**
	 * Application singleton whose setters save profile fields; its nickNames list is written by
	 * obtainNickSpellList and read by showNickName and Listener, so those three share it.
	 */
	public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	/**头像、基础、小名面板*/
	private static final int TYPE_HEAD_PANEL = 1,TYPE_BASE_PANEL = 2,TYPE_NICK_PANEL = 3,TYPE_PINYIN_PANEL = 4;
	private ScrollView sv_list;//拼音列表ScrollView
	/**当前显示的面板类型**/
	private int currentPenelType = TYPE_HEAD_PANEL;
	private TextView tv_title_text;
	private RelativeLayout rl_boy_bg,rl_girl_bg,rl_nick_bg;
	private RelativeLayout rl_birth_bg;
	private TextView tv_boy,tv_girl,
			tv_birth_text,tv_birth_memo;
	private LinearLayout ll_namelist;
	/**
	 * A ViewStub can be inflated only once, which is why the panel switches check view_base_panel
	 * and view_nick_panel for null before calling the init method again.
	 */
	private ViewStub vs_head,vs_base,vs_nick;
	private View view_boy,view_girl,view_back;
	private View view_head_panel,view_base_panel,view_nick_panel;
	private ImageView iv_babyhead;
	/**
	 * Null whenever no nickname progress dialog is showing; both the dismiss listener and
	 * dismissGetNickNameProgressDialog reset it so the next request builds a new dialog.
	 */
	private ProgressDialog mGetNickNameProgressDialog = null;
	private TextView tv_nick_promt,tv_pinyin_memo;
	private EditText et_nickname;
	
	/**用户输入的小名*/
	public String babyname;
	/**选择小名对应音少儿**/
	private String namemp3;
	/**
	 * Paired with namemp3: both are set by showNickName or a row Listener, cleared by the left
	 * button on the nick panel, and the save button refuses to run while either is empty.
	 */
	private String pinyin;
	/**宝宝日期*/
	private String birthday,birthdayZH;
	/**0:男宝 1:女宝*/
	private int gender;
	/**
	 * Assigned only in initNickPanel; the only user is the view_getpy_button case, and that button
	 * exists only inside the nick panel, so it is set before use.
	 */
	private InputMethodManager imm;
	/**生日选择对话框**/
	private Dialog dateDialog;
	/**
	 * True when the selected pronunciation entry has no namemp3; when false, saving the nickname
	 * queues audio playback before finishing.
	 */
	private boolean showDingzhi;

	/**
	 * Reset to true at the start of each showNickName pass and cleared once a row with a non-empty
	 * namemp3 has been auto-selected, so only the first such row is picked.
	 */
	private boolean isFirstAblePlay = true;

	/**
	 * Runs on the main thread and handles two timeouts: MSG_GETNAME for the spelling request and
	 * what 1, which setBabyHead posts 15000 ms after starting a head upload.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GETNAME:
				// With isAcceptMessage false, onNext in obtainNickSpellList skips storing the list
				// even if the response arrives after this timeout.
				AppConst.isAcceptMessage = false;
				System.err.println("ObtainNicksActivity handleMessage tick:"+System.currentTimeMillis()+",AppConst.isAcceptMessage = false");
				
				// isShowSystemBusy is set when a request starts and cleared on success or a JSON
				// error, so the network error toast appears only when neither happened within the
				// 15 seconds.
				if(AppConst.isShowSystemBusy){
					AppConst.isShowSystemBusy = false;
					Toast.makeText(UserallInfo.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
				}
				dismissGetNickNameProgressDialog();
				break;
            // Upload timeout; the RECEIVE_UPLOAD_HEADIMG branch of the receiver removes this
            // message when a result arrives first.
            case 1:
            	mHandler.removeMessages(1);
				closeProDialog();
				Toast.makeText(UserallInfo.this, "上传头像失败!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.userallinfo);

		// Hides the soft keyboard as the screen opens.
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		/** 返回按钮*/
		view_back = findViewById(R.id.view_back);
		
		FrameLayout fl_holder = (FrameLayout) findViewById(R.id.fl_holder);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);

		Utils.scalParamFix(view_back, 63);
		
		Utils.scalParamFix(tv_title_text, 63);
		Utils.scalParamFix(fl_holder, 63);
		
		// Only the head panel is built here; the base and nick panels stay as stubs until the user
		// moves forward to them.
		initHeadpanel();
		
		// The same receiver handles all five actions and is unregistered in onDestroy;
		// registration and removal must stay paired or the receiver outlives the activity.
		String [] rec = {"RECEIVE_TAKE_PHOTO","RECEIVE_CHECK_PHOTO",UPDATE_NAME,"RECEIVE_CLIP_HEADIMG","RECEIVE_UPLOAD_HEADIMG"};
		LocalBroadcast.getLocalBroadcast().registerReceivers(rec,broadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the head image, gender, birthday and nickname from Service on every resume, so
		// returning from another screen shows saved values and overwrites any unsaved gender or
		// birthday picks.
		initBaoBaoinfo();
		
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no broadcast reaches the receiver while the
		// activity is being torn down.
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
		
	}
	
	
	/**
	 * Inflates the head stub and wires its photo and navigation views; any exception is swallowed,
	 * so a failed lookup leaves the later views in this method unwired without a crash.
	 */
	private void initHeadpanel(){
		try {
			 currentPenelType = TYPE_HEAD_PANEL;
			 vs_head = (ViewStub) findViewById(R.id.vs_head);
			 // inflate replaces the stub in the layout and may run only once, which holds because
			 // onCreate is the only caller.
			 view_head_panel = vs_head.inflate();
			 
			 RelativeLayout rl_choice_bg = (RelativeLayout) view_head_panel.findViewById(R.id.rl_choice_bg1);
			 TextView tv_baby_memo = (TextView) view_head_panel.findViewById(R.id.tv_baby_memo);
			 RelativeLayout rl_topbg = (RelativeLayout) view_head_panel.findViewById(R.id.rl_topbg);
			 View view_right_button = view_head_panel.findViewById(R.id.view_right_button);
			 View view_infomodify = view_head_panel.findViewById(R.id.view_infomodify);
			 iv_babyhead = (ImageView) view_head_panel.findViewById(R.id.iv_babyhead);
			 TextView tv_babyhead = (TextView) view_head_panel.findViewById(R.id.tv_babyhead);
			 iv_babyhead.setOnClickListener(this);
			 tv_babyhead.setOnClickListener(this);
			 TextView tv_next_step = (TextView) view_head_panel.findViewById(R.id.tv_next_step);
			 tv_next_step.setOnClickListener(this);
			 view_right_button.setOnClickListener(this);
			 
			 View[] views = {tv_baby_memo,iv_babyhead,tv_babyhead,tv_next_step,rl_topbg,view_right_button,view_infomodify};
			 for(View v : views){
				 Utils.scalParamFix(v, 63);
			 }
			 // Fills iv_babyhead now that the view exists; initBabyhead does nothing while
			 // iv_babyhead is null.
			 initBabyhead();
		} catch (Exception e) {}
	}
	
	/**
	 * Reached only from the right button on the head panel while view_base_panel is null; later
	 * visits just toggle visibility.
	 */
	private void initBasepanel(){
		try {
			currentPenelType = TYPE_BASE_PANEL;
			vs_base = (ViewStub) findViewById(R.id.vs_base);
			view_base_panel = vs_base.inflate();
			
			RelativeLayout rl_choice_bg = (RelativeLayout) view_base_panel.findViewById(R.id.rl_choice_bg1);
			RelativeLayout rl_topbg = (RelativeLayout) view_base_panel.findViewById(R.id.rl_topbg);
			View view_left_button = view_base_panel.findViewById(R.id.view_left_button);
			View view_right_button = view_base_panel.findViewById(R.id.view_right_button);
			View view_infomodify = view_base_panel.findViewById(R.id.view_infomodify);
			
			TextView tv_baby_memo = (TextView) view_base_panel.findViewById(R.id.tv_baby_memo);
			RelativeLayout rl_sex_bg = (RelativeLayout) view_base_panel.findViewById(R.id.rl_sex_bg);
			rl_boy_bg = (RelativeLayout) view_base_panel.findViewById(R.id.rl_boy_bg);
			rl_girl_bg = (RelativeLayout) view_base_panel.findViewById(R.id.rl_girl_bg);
			tv_boy = (TextView) view_base_panel.findViewById(R.id.tv_boy);
			tv_girl = (TextView) view_base_panel.findViewById(R.id.tv_girl);
			view_boy = view_base_panel.findViewById(R.id.view_boy);
			view_girl = view_base_panel.findViewById(R.id.view_girl);
			rl_boy_bg.setOnClickListener(this);
			rl_girl_bg.setOnClickListener(this);
			rl_birth_bg = (RelativeLayout) view_base_panel.findViewById(R.id.rl_birth_bg);
			tv_birth_text = (TextView) view_base_panel.findViewById(R.id.tv_birth_text);
			tv_birth_memo = (TextView) view_base_panel.findViewById(R.id.tv_birth_memo);
			tv_birth_memo.setOnClickListener(this);
			TextView tv_next_step = (TextView) view_base_panel.findViewById(R.id.tv_next_step);
			tv_next_step.setOnClickListener(this);
			
			view_left_button.setOnClickListener(this);
			view_right_button.setOnClickListener(this);
			
			View[] views = {rl_choice_bg,tv_baby_memo,rl_sex_bg,rl_sex_bg,rl_boy_bg,rl_girl_bg,
					tv_boy,tv_girl,view_boy,view_girl,rl_birth_bg,tv_birth_text,
					tv_birth_memo,tv_next_step,rl_topbg,view_left_button,view_right_button,view_infomodify};
			for(View v : views){
				Utils.scalParamFix(v, 63);
			}
			// initBaseinfo runs after the views exist so refreshSex and the birthday text can
			// reach them; the earlier call from onResume found them null.
			initBaseinfo();
		} catch (Exception e) {}
	}
	/**
	 * Reached from the base panel's next step or right button the first time; it also obtains imm,
	 * which the pinyin button needs.
	 */
	private void initNickPanel(){
		try {
			
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			currentPenelType = TYPE_NICK_PANEL;
			vs_nick = (ViewStub) findViewById(R.id.vs_nick);
			view_nick_panel = vs_nick.inflate();
			RelativeLayout rl_choice_bg = (RelativeLayout) view_nick_panel.findViewById(R.id.rl_choice_bg1);
			rl_nick_bg = (RelativeLayout) view_nick_panel.findViewById(R.id.rl_nick_bg);
			TextView tv_nick_text = (TextView) view_nick_panel.findViewById(R.id.tv_nick_text);
			et_nickname = (EditText) view_nick_panel.findViewById(R.id.et_nickname);
			
			//限制小名输入长度为6
			et_nickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			TextView tv_baby_memo = (TextView) view_nick_panel.findViewById(R.id.tv_baby_memo);
			tv_nick_promt = (TextView) view_nick_panel.findViewById(R.id.tv_nick_promt);
			
			// If Service.babyName is null, length() throws, the catch skips the cursor placement,
			// and setup continues.
			try {
				String nickname = Service.babyName;
				et_nickname.setText(nickname);
				et_nickname.setSelection(nickname.length());
				
			} catch (Exception e) {}
			TextView tv_nickname_button = (TextView) view_nick_panel.findViewById(R.id.tv_nickname_button);
			tv_nickname_button.setOnClickListener(this);
			RelativeLayout rl_topbg = (RelativeLayout) view_nick_panel.findViewById(R.id.rl_topbg);
			View view_left_button = view_nick_panel.findViewById(R.id.view_left_button);
			View view_infomodify = view_nick_panel.findViewById(R.id.view_infomodify);
			View view_getpy_button = view_nick_panel.findViewById(R.id.view_getpy_button);
			view_left_button.setOnClickListener(this);
			view_getpy_button.setOnClickListener(this);
			sv_list = (ScrollView) view_nick_panel.findViewById(R.id.sv_list);
			// Looked up from the activity root, not the panel; Listener likewise finds row views
			// by id through the activity.
			ll_namelist = (LinearLayout) findViewById(R.id.ll_namelist);
			tv_pinyin_memo = (TextView) view_nick_panel.findViewById(R.id.tv_pinyin_memo);
			View[] views = {rl_nick_bg,tv_nick_text,et_nickname,tv_baby_memo,tv_nick_promt,
					tv_nickname_button,rl_topbg,view_left_button,view_infomodify,view_getpy_button,
					sv_list,tv_pinyin_memo};
			for(View v : views){
				Utils.scalParamFix(v, 63);
			}
			// The list and its note stay hidden until an UPDATE_NAME broadcast calls
			// showPinyinList, which also hides the input row.
			sv_list.setVisibility(View.INVISIBLE);
			tv_pinyin_memo.setVisibility(View.INVISIBLE);  
			// Sets the field and the text box to Service.babyName again, so the text shown always
			// matches the stored name.
			initNick();
		} catch (Exception e) {}
	}

    @Override
    public void finish() {
        super.finish();
    }
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity from any panel; it does not step back a panel, which only
		// view_left_button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * 展示时间选择dialog
	 */
	private  void showDateDialog(List<Integer> history) {
		// history holds year, month and day at positions 0 to 2, the same layout setMaxMonth and
		// setMaxDay read from today's date; each value is lowered by one before it is passed to
		// the builder.
		DatePickerDialog.Builder builder = new DatePickerDialog.Builder(UserallInfo.this);
		builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
			
			@Override
			public void onDateSelected(int[] times) {
				// Month and day are zero-padded for the stored form, e.g. times {2020, 3, 7} gives
				// "2020-03-07", while birthdayZH keeps 3 and 7 unpadded; nothing is saved until
				// the base panel's next step.
				birthday = times[0] + "-" + (times[1] > 9 ? times[1] : "0" + times[1]) + "-"
						+ (times[2] > 9 ? times[2] : "0" + times[2]);
				birthdayZH = times[0] + "年" + times[1] + "月" + times[2] + "日";
				tv_birth_memo.setText(birthdayZH);
			}
			
			@Override
			public void onCancel() {}
		}).setSelectYear(history.get(0) - 1).setSelectMonth(history.get(1) - 1)
				.setSelectDay(history.get(2) - 1);
		// Today's year, month and day are the maximums, so a birthday after today cannot be
		// chosen.
		builder.setMaxYear(DateUtil.getYear());
		builder.setMaxMonth((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(1));
		builder.setMaxDay((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(2));
		dateDialog = builder.create();
		dateDialog.show();
	}
	
	
	/**
	 * 刷新宝宝性别
	 * @param gender
	 */
	private void refreshSex(int gender) {
		// A value of 1 shows the boy picture and text as selected and any other value shows the
		// girl as selected; the null checks matter because initBaseinfo calls this from onResume
		// before the base panel is inflated.
		this.gender = gender;
		if (view_boy != null) {
			view_boy.setBackgroundResource(this.gender == 1 ? R.drawable.picture_boy_sel : R.drawable.picture_boy);
		}
		if (view_girl != null) {
			view_girl.setBackgroundResource(this.gender == 1 ? R.drawable.picture_girl : R.drawable.picture_girl_sel);
		}
		if (tv_boy != null) {
			tv_boy.setTextColor(this.gender == 1 ? getResources().getColor(R.color.orange) : getResources().getColor(R.color.white));
		}
		if (tv_girl != null) {
			tv_girl.setTextColor(this.gender == 1 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.orange));
		}
	}

	/**
	 * Path of the capture file chosen by takePhoto; onActivityResult reads it, and an empty value
	 * there means no capture path was set.
	 */
	private String dcimJpgpath = "";
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Actions are compared with equals on the string, so a null action would throw here.
			if(action.equals("RECEIVE_TAKE_PHOTO")){
				takePhoto();
			}else if(action.equals("RECEIVE_CHECK_PHOTO")){
				Intent intentpho = new Intent();
				intentpho.setClass(UserallInfo.this, Checkphoto.class);
				startActivity(intentpho);
			}else if(action.equals("RECEIVE_UPLOAD_HEADIMG")){
				// A missing extra defaults to 2 and counts as failure; 1 is success and shows
				// nothing. Every result cancels the upload timeout and closes the dialog.
				int value = intent.getIntExtra("RESULT", 2);
				mHandler.removeMessages(1);
				closeProDialog();
				if(value == 1){
				}else if(value == 2 || value == 3){
					Toast.makeText(UserallInfo.this, "上传头像失败!", Toast.LENGTH_SHORT).show();
				}
			}else if(action.equals("RECEIVE_CLIP_HEADIMG")){
				// Draws the clipped babyhead.jpg and, because the flag is true, starts the upload
				// with its timeout.
				setBabyHead(true);
			}else if(action.equals(UPDATE_NAME)){
				// The list is drawn only after the dialog is closed, from whatever
				// mBaseApplication.nickNames now holds.
				dismissGetNickNameProgressDialog();
				showPinyinList();
			}
		}
	};
	
	@Override
	public void onClick(View v){

		switch (v.getId()) {
			case R.id.iv_babyhead:
			case R.id.tv_babyhead:
				// Both the head picture and its label open the same camera dialog.
				PopwinUtil.showCameraOperationDialog(this,false);
				break;
			case R.id.rl_sex_bg:
				PopwinUtil.showSelectsexDialog(this);
				break;
			case R.id.rl_boy_bg:
				refreshSex(1);
				break;
			case R.id.rl_girl_bg:
				refreshSex(0);
				break;
				//点击展示时间选择对话框
			case R.id.tv_birth_memo:
				// "1970-01-01" is treated like an empty birthday, so the picker then opens at
				// today's date.
				if (!TextUtils.isEmpty(birthday) && !birthday.equals("1970-01-01")){
					showDateDialog(DateUtil.getDateForString(birthday));
				} else {
					showDateDialog(DateUtil.getDateForString(Utils.getCurrDateStr()));
				}
				break;
			case R.id.tv_next_step:
				// On the head panel, next step leaves this screen for SettingBabyNameActivity
				// after a network check instead of moving to the base panel.
				if(currentPenelType == TYPE_HEAD_PANEL){
					if(CheckNet.checkNet(this) == 0){
						Toast.makeText(this, "当前网络异常，请检查网络", Toast.LENGTH_SHORT).show();
						return;
					}
					String[] titSub = new String[] { "保存中..","保存修改中..请稍候...." };
					proDialog = new ProgressDialog(this, R.style.CustomProgressDialog2);
					proDialog.setTitle(titSub[0]);
					proDialog.setMessage(titSub[1]);
					proDialog.setIndeterminate(true);
					proDialog.setCancelable(true);
					proDialog.show();
					closeProDialog();
					Intent intent = new Intent(this,SettingBabyNameActivity.class);
					startActivity(intent);
					finish();
					return;
				}
				if(currentPenelType == TYPE_BASE_PANEL){
		        	//判断当前网络是否正常
		    		if(CheckNet.checkNet(this) == 0){
		    			Toast.makeText(this, "当前网络异常，请检查网络",Toast.LENGTH_SHORT).show();
		    			return;
		    		}
					// A change counts only if it differs from Service; an empty birthday never
					// counts, so with an unchanged gender and no picked date nothing is sent to
					// the server.
					boolean update = false;
					if (gender != Service.gender) {
						mBaseApplication.setGender(gender);
						update = true;
					}
					if (!TextUtils.isEmpty(birthday)) {
						if (!birthday.equalsIgnoreCase(Service.birthday)) {
							mBaseApplication.setBirthday(birthday);
							update = true;
						}
					}
					// The server save and signal 1002 run only on a change, but the success toast
					// and the move to the nick panel happen either way.
					if (update) {
						RequestUtil.saveBabyInfo2Server(this, true);
						Norvomex.transSignal(1002);
					}
					
					Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
					currentPenelType = TYPE_NICK_PANEL;
					view_base_panel.setVisibility(View.GONE);
					if(view_nick_panel == null){
						initNickPanel();
					}else{
						view_nick_panel.setVisibility(View.VISIBLE);
					}
					return;
				}
				break;
			case R.id.tv_nickname_button:

				// Both values come only from a pronunciation row, so the user must fetch and pick
				// one before saving.
				if (TextUtils.isEmpty(namemp3) || TextUtils.isEmpty(pinyin)) {
					Toast.makeText(this, "请先设置音调", Toast.LENGTH_SHORT).show();
					return;
				}
				mBaseApplication.setNameMp3(namemp3);
				mBaseApplication.setPinyin(pinyin);

				if (namemp3 != null && namemp3.length() > 0) {
					AppConst.mIsNeedShowBabyNameTips = true;
				// file.list() returns null when the folder is missing, which the files != null
				// check covers; every file except the one named namemp3 is deleted, so only the
				// chosen clip remains.
				File file = new File(FileUtils.NAMEMP3PATH);
				String[] files = file.list();
				if (file.exists()) {
					if (files != null && files.length != 0) {
						for (int i = 0; i < files.length; i++) {
							if (!files[i].equals(namemp3)) {
								new File(FileUtils.NAMEMP3PATH + files[i]).delete();
							}
						}
					}
				}
					mBaseApplication.setNameState(2);
				} else {
					AppConst.mIsNeedShowBabyNameTips = false;
					File file = new File(FileUtils.NAMEMP3PATH);
					if (file.exists()) {
						String[] files = file.list();
						if (files.length != 0) {
							for (int i = 0; i < files.length; i++) {
								new File(FileUtils.NAMEMP3PATH + files[i]).delete();
							}
						}
					}
					mBaseApplication.setNameState(1);
				}
				// Saves AppConst.tempBabyName, the name last sent by getNickName, not the current
				// text box content.
				mBaseApplication.setBabyName(AppConst.tempBabyName);
				// The queue plays the baby's name clip, when a URL exists, then "other/x.mp3";
				// this runs only when the chosen entry has audio.
				if (!showDingzhi) {
					List<String> msList = new ArrayList<>();
					String babyNameMp3Url = mBaseApplication.getBabyNameMp3Url();
					if (babyNameMp3Url != null) {
						msList.add(babyNameMp3Url);
					}
					msList.add("other" + File.separator + "x.mp3");
					AudioPlayerController.getInstance().setMusicUrls(msList);
					AudioPlayerController.getInstance().playNextMusic();
				}
				RequestUtil.saveBabyInfo2Server(this, true);
				Norvomex.transSignal(1002);
				Toast.makeText(this, "保存小名成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case R.id.view_getpy_button:
				// The character class removes newlines, carriage returns, spaces and '|'
				// characters, so " 小 明\n" becomes "小明"; an empty result stops before any request.
				imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0); 
				String nickname = et_nickname.getText().toString();
				if(nickname != null){
					nickname = nickname.replaceAll("[\n|\r| ]", "");
				}
				if(TextUtils.isEmpty(nickname)){
					Toast.makeText(this, "小名不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				getNickName(nickname);
				break;
			case R.id.view_back:
				finish();
				break;
			case R.id.view_left_button:
				// Going back from the nick panel resets the pronunciation choice and the input
				// row, so returning forward needs a new lookup before saving.
				if(currentPenelType == TYPE_HEAD_PANEL){
					break;
				}
				if(currentPenelType == TYPE_BASE_PANEL){
					currentPenelType = TYPE_HEAD_PANEL;
					view_base_panel.setVisibility(View.GONE);
					view_head_panel.setVisibility(View.VISIBLE);
					break;
				}
				if(currentPenelType == TYPE_NICK_PANEL){
					currentPenelType = TYPE_BASE_PANEL;
					view_nick_panel.setVisibility(View.GONE);
					view_base_panel.setVisibility(View.VISIBLE);
					this.namemp3 = "";
					this.pinyin = "";
					sv_list.setVisibility(View.GONE);
					tv_pinyin_memo.setVisibility(View.GONE);
					rl_nick_bg.setVisibility(View.VISIBLE);
					tv_nick_promt.setVisibility(View.VISIBLE);
					et_nickname.setText("");
					break;
				}
				
				
				break;
			case R.id.view_right_button:
				// Moving forward inflates the next panel on its first visit and only shows it
				// afterwards; the nick panel has no right-button case.
				if(currentPenelType == TYPE_HEAD_PANEL){
					currentPenelType = TYPE_BASE_PANEL;
					view_head_panel.setVisibility(View.GONE);
					if(view_base_panel == null){
						initBasepanel();
					}else{
						view_base_panel.setVisibility(View.VISIBLE);
					}
				}else if(currentPenelType == TYPE_BASE_PANEL){
					currentPenelType = TYPE_NICK_PANEL;					
					view_base_panel.setVisibility(View.GONE);
					if(view_nick_panel == null){
						initNickPanel();
					}else{
						view_nick_panel.setVisibility(View.VISIBLE);
					}
				}
				break;
			
			default:
				break;
			}
	}

	//获取小名拼音读音接口
	public void getNickName(String babyname){
		// The network check runs before any dialog or timeout is set up.
		if(CheckNet.checkNet(this) == 0){
			Toast.makeText(this, getString(R.string.netsettings),Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty argument falls back to the babyname field loaded from Service; that path does
		// not update AppConst.tempBabyName.
		if(babyname.length() == 0){
			if(this.babyname == null || this.babyname.length() == 0){
				Toast.makeText(this, getResources().getString(R.string.inputbabyname),Toast.LENGTH_SHORT).show();
			}
			else{
				showGetNickNameProgressDialog();//加载进度条
				
				AppConst.isAcceptMessage = true;
				AppConst.isShowSystemBusy = true; 
				obtainNickSpellList(this.babyname);
				mHandler.removeMessages(MSG_GETNAME);
				// Any pending timeout is removed first so only one is queued, then a fresh 15000
				// ms timeout starts for this request.
				mHandler.sendEmptyMessageDelayed(MSG_GETNAME,15000);
			}
			return;
		}
		
		// Text equal to the babynickname resource string is rejected like an empty name.
		if(babyname.equals(getString(R.string.babynickname))){
			Toast.makeText(this, getResources().getString(R.string.inputbabyname),Toast.LENGTH_SHORT).show();
			return;
		}
		
		showGetNickNameProgressDialog();//加载进度条
		// tempBabyName is the value the save button later writes as the baby's name.
		AppConst.tempBabyName = babyname;
		//获取小名读音接口
		AppConst.isAcceptMessage = true;
		AppConst.isShowSystemBusy = true; 
		obtainNickSpellList(babyname);
		
		mHandler.removeMessages(MSG_GETNAME);
		mHandler.sendEmptyMessageDelayed(MSG_GETNAME,15000);
		
		
	}



	private void obtainNickSpellList(String name){
		// Sends the name with device details and an MD5 of deviceId followed by androidId; the
		// call runs on the io scheduler and the callbacks on the main thread, so the observer may
		// touch views.
		ApiFactory.getUserinfoApi().getSpellingInfo(
				Service.uid,
				name,
				Service.device,
				AppConst.CURRENT_VERSION,
				Utils.getAndroidId(this),
				Utils.getDeviceId(this),
				MD5.md5(Utils.getDeviceId(this) + Utils.getAndroidId(this)),
				Utils.getPhoneManufacturer(this),
				Utils.getPhoneModel(this),
				Utils.getPhoneOsversion(this))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ResponseBody>() {
					@Override
					public void onCompleted() {
						dismissGetNickNameProgressDialog();
					}

					@Override
					public void onError(Throwable e) {
						dismissGetNickNameProgressDialog();
						Toast.makeText(UserallInfo.this, "获取小名读音失败,请重试~", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(ResponseBody responseBody) {
						dismissGetNickNameProgressDialog();
						try {
							// The body can be read only once, so the whole text is taken here
							// before parsing.
							String content = responseBody.string();
							JSONTokener jsonParser = new JSONTokener(content);
							try {
				            	JSONObject bean = (JSONObject) jsonParser.nextValue();
				            	// rc starts at -1, so a missing object or any rc other than 0
				            	// falls through to the failure toast.
				            	int rc = -1;
				            	if (bean != null) {
				            		rc = Utils.jsTryInt("rc", bean, -1);
				            		AppConst.lastServerTick = Utils.jsTryLong("tm", bean);
				            	}
				            	if (rc == 0) {
				            		JSONObject result = Utils.jsTryJSONObject("result", bean);
				            		// The list is accepted only when result.res equals "OK".
				            		if (result != null && !result.isNull("res") && "OK".equals(result.getString("res"))) {

										JSONArray otherpinyinArray = Utils.jsTryJSONArray("otherpinyin", result);
										List<NickName> otherNames = new ArrayList<NickName>();
										for (int i = 0; i < otherpinyinArray.length(); i++) {
											JSONObject otherpinyinObject = Utils.jsTryJSONObject(i, otherpinyinArray);
											if (otherpinyinObject != null) {
												NickName nickName = new NickName();
												if (!otherpinyinObject.isNull("namemp3")) {
													nickName.setNamemp3(otherpinyinObject.getString("namemp3"));
													if (!otherpinyinObject.isNull("pinyin")) {
														nickName.setPinyin(otherpinyinObject.getString("pinyin"));
														otherNames.add(nickName);
													}
												}
											}
										}
				            			// An entry is kept only if both namemp3 and pinyin are
				            			// non-null, e.g.
				            			// [{namemp3:"a.mp3",pinyin:"xiao3"},{pinyin:"ming2"}]
				            			// yields one entry.
				            			JSONArray tagArray = result.getJSONArray("pinyin");
				            			List<NickName> nickNames = new ArrayList<NickName>();
				            			for (int i = 0; i < tagArray.length(); i++) {
				            				JSONObject nicknameObject = tagArray.getJSONObject(i);
				            				if (nicknameObject != null) {
				            					NickName nickName = new NickName();
				            					if (!nicknameObject.isNull("namemp3")) {
				            						nickName.setNamemp3(nicknameObject.getString("namemp3"));
				            						if (!nicknameObject.isNull("pinyin")) {
				            							nickName.setPinyin(nicknameObject.getString("pinyin"));
				            							nickNames.add(nickName);
				            						}
				            					}
											}
				            			}
										// Stored only if the timeout has not fired; a late
										// response skips this block and shows the failure toast.
										if (AppConst.isAcceptMessage) {
											mBaseApplication.nickNames = nickNames;
											//收到消息之后
											AppConst.isAcceptMessage = false;
											AppConst.isShowSystemBusy = false;
											LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(UPDATE_NAME));
											return;
										}
				            		}
				            	}
				            	Toast.makeText(UserallInfo.this, "获取小名读音失败,请重试~", Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
					        	// A malformed response clears both flags so a later timeout shows
					        	// no second toast.
					        	System.err.println("parseNickNameInfomationResult tick:"+System.currentTimeMillis()+",AppConst.isAcceptMessage = false");
					        	AppConst.isAcceptMessage = false;
					        	AppConst.isShowSystemBusy = false;
								Toast.makeText(UserallInfo.this, "获取小名读音失败,请重试~", Toast.LENGTH_SHORT).show();
							}
						} catch (IOException e) {
							Toast.makeText(UserallInfo.this, "获取小名读音失败,请重试~", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Reuses an existing dialog; the dismiss listener clears the field and cancels the timeout, so
	 * closing the dialog in any way also stops the timeout.
	 */
	private void showGetNickNameProgressDialog() {
		if (mGetNickNameProgressDialog == null) {
			mGetNickNameProgressDialog = new ProgressDialog(this);
			mGetNickNameProgressDialog.setMessage(getResources().getString(R.string.getnicknameing));

			// 监听关闭的事件
			mGetNickNameProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
	 * Exceptions from dismiss are swallowed, e.g. when the window is already gone.
	 */
	public void dismissGetNickNameProgressDialog() {
		try {
			if (mGetNickNameProgressDialog != null) {
				mGetNickNameProgressDialog.dismiss();
				mGetNickNameProgressDialog = null;
			}
			mHandler.removeMessages(MSG_GETNAME);
		} catch (Exception e) {}

	}
	
	/**
	 * Pads month and day only in birthday: March 5 gives "03" and "05" there, but 3 and 5 in
	 * birthdayZH.
	 */
	private void setTodayAsBirth(){
		Calendar ca = Calendar.getInstance();
		String year = String.valueOf(ca.get(Calendar.YEAR));
		String month = String.format("%02d", ca.get(Calendar.MONTH) + 1);
		String day = String.format("%02d", ca.get(Calendar.DAY_OF_MONTH));
		birthday = year + "-" + month + "-" + day;
		birthdayZH = year + "年" + (ca.get(Calendar.MONTH) + 1) + "月"
				+ ca.get(Calendar.DAY_OF_MONTH) + "日";
	}
	
	/**
	 * A local babyhead.jpg wins over the Service.headimg URL; either way the image is drawn as a
	 * circular background with headframe_selecter on top.
	 */
	private void initBabyhead() {
		if(iv_babyhead != null){
			if(Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)){
				Bitmap bitmap = BitmapFactory.decodeFile(AppConst.MENU_INFO_DIRECTORY+"babyhead.jpg");
				if (bitmap != null) {
					ViewGroup.LayoutParams lp = iv_babyhead.getLayoutParams();
					if (lp != null) {
						iv_babyhead.setBackgroundDrawable(new CircleImageDrawable(
								bitmap, lp.width, lp.height));
					}
					iv_babyhead.setImageResource(R.drawable.headframe_selecter);
				}
			}else if(!TextUtils.isEmpty(Service.headimg)){
				Glide.with(this)
						.load(Service.headimg)
						.asBitmap()
						.centerCrop()

						.into(new BitmapImageViewTarget(iv_babyhead) {
							@Override
							protected void setResource(Bitmap resource) {
								try {
									RoundedBitmapDrawable circularBitmapDrawable =
											RoundedBitmapDrawableFactory.create(UserallInfo.this.getResources(), resource);
									circularBitmapDrawable.setCircular(true);
									iv_babyhead.setBackgroundDrawable(circularBitmapDrawable);
									iv_babyhead.setImageResource(R.drawable.headframe_selecter);
								}catch (Exception e){}
							}
						});
			}
		}
	}
	
	/**
	 * Reads gender and birthday from Service; a date without exactly three dash parts falls back
	 * to today, and unparsable parts use 2017, 1 and 1.
	 */
	private void initBaseinfo(){
		refreshSex(Service.gender);
		birthday = Service.birthday;
		if (TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01")){
			birthdayZH = "请设置宝宝生日";
		}else{
			String arr[] = birthday.split("\\-");
			if( arr == null || arr.length != 3 )
			{
				setTodayAsBirth();
			}else{
				int year = Utils.strTryInt(arr[0], 2017);
				int month = Utils.strTryInt(arr[1], 1);
				int day = Utils.strTryInt(arr[2], 1);
				// The modulo keeps month in 0 to 12 and day in 0 to 31, e.g. "2018-14-40" is shown
				// as 2018年1月8日.
				month %= 13;
				day %= 32;
				birthdayZH = year + "年" + month + "月" + day + "日";
			}
		}
		if(tv_birth_memo != null)
		{
			tv_birth_memo.setText(birthdayZH);
		}
		
	}
	private void initNick(){
		babyname = Service.babyName;
		if(et_nickname != null){
			et_nickname.setText(babyname);
		}
	}
	
	/**
	 * Each step tolerates views that are not inflated yet; any exception is only printed.
	 */
	private void initBaoBaoinfo(){
		try{
			
			initBabyhead();
			initBaseinfo();
			initNick();
			LogUtil.i("XBLTV_SETTING", "name = "+babyname);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by the upload and the head panel's next step; closeProDialog always nulls it.
	 */
	private ProgressDialog proDialog;
	private void closeProDialog() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		proDialog = null;
	}

	/**
	 * With upload false only the view is refreshed; with true it stores 10 under
	 * KEY_BABYHEAD_UPLOADTIMES before the network check, then posts the 15000 ms timeout and
	 * starts the save.
	 */
	private void setBabyHead(boolean upload){
		try {
			if(Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)){
				if(iv_babyhead != null){
						Bitmap bitmap = BitmapFactory.decodeFile(AppConst.MENU_INFO_DIRECTORY+"babyhead.jpg");
					if (bitmap != null) {
						ViewGroup.LayoutParams lp = iv_babyhead.getLayoutParams();
						if (lp != null) {
							iv_babyhead.setBackgroundDrawable(new CircleImageDrawable(
									bitmap, lp.width, lp.height));
						}
					}
					iv_babyhead.setImageResource(R.drawable.headframe_selecter);
				}
				if(!upload)
				{
					return;
				}
				Utils.setAppIntinfo("KEY_BABYHEAD_UPLOADTIMES", 10);
				if(CheckNet.checkNet(this) == 0){
					Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
					return;
				}
				String[] titSub = new String[] { "上传中..","上传宝宝头像中..请稍候...." };
				mHandler.sendEmptyMessageDelayed(1,15000);
				proDialog = ProgressDialog.show(this,titSub[0], titSub[1], true, true);
				proDialog.show();
				mBaseApplication.saveBabyHead(true);
				// Signal 1002 is sent only when Norvomex.instance exists.
				if (Norvomex.instance != null) {
					Norvomex.transSignal(1002);
				}
			}
		} catch (Exception e) {}
	}
	
	//TAKE PHOTO...
	private static final int CODE_FOR_TAKE_PIC = 1;
	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int CODE_FOR_PICK_PIC = 2;
	
	/**
	 * Creates an empty DCIM file named with the current time to the second and asks the camera app
	 * to write into it; without an SD card nothing happens.
	 */
	private void takePhoto(){
		if(!Utils.hasSdcard()){
			return;
		}
		// The static formatter is created once and shared by all instances.
		if (mSimpleDateFormat == null) {
			mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		}
		Intent intent = null;
		//查找存储卡目录
		File file = null;
		try {
			dcimJpgpath = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()).append(File.separator).append(mSimpleDateFormat.format(new Date())).append(".jpg").toString();
			if(!new File(dcimJpgpath).exists()){
				new File(dcimJpgpath).delete();
			}
			file = new File(dcimJpgpath);
			if (file.exists()) {//文件存在先删除
				file.delete();
			}
			file.createNewFile();
			
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, CODE_FOR_TAKE_PIC);
			Norvomex.statisticsBaidu("createfeed", "capture");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_FOR_TAKE_PIC:
			try {
				String jpgpath = "";
				if(resultCode == RESULT_OK){
					if(TextUtils.isEmpty(dcimJpgpath)){
						return;
					}else{
						jpgpath = dcimJpgpath;
					}
					// Only 90 or 270 degree photos are rewritten: decoded at half size, so
					// 4000x3000 becomes 2000x1500, rotated to 1500x2000, and saved over the
					// original at JPEG quality 100.
					int ori = Utils.readPictureDegree(dcimJpgpath);
					if(ori == 90 || ori == 270){
						try {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 2;// 图片长宽方向缩小倍数
							Bitmap bitmap = BitmapFactory.decodeFile(dcimJpgpath,options);
							Matrix matrix = new Matrix();
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							matrix.setRotate(ori);
							Bitmap newbit = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,true);
							// The original is renamed to a temporary suffix and deleted before the
							// rotated image is written under the same path.
							if(new File(dcimJpgpath).renameTo(new File(dcimJpgpath+".laji"))){
								new File(dcimJpgpath+".laji").delete();
							}
							File file = new File(dcimJpgpath);
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
							newbit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							bos.close();
							newbit.recycle();
						} catch (Exception e) {}
					}
					
					
					// Registers the file with MediaStore and requests a media scan so gallery apps
					// list it.
					File file = new File(dcimJpgpath);
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, file.toString());
					values.put(MediaStore.Images.Media.DESCRIPTION,"save image ---");
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

					@SuppressWarnings("unused")
					Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + dcimJpgpath)));
					// Hands the photo to Clipimage with a 1:1 aspect; its result returns through
					// the RECEIVE_CLIP_HEADIMG broadcast.
					Clipimage.prepare().aspectX(1).aspectY(1).inputPath(jpgpath).start(UserallInfo.this);
				}
			} catch (Exception e) {}

			break;

		case CODE_FOR_PICK_PIC:
			if(resultCode == RESULT_OK && data != null){
				try {

					// Resolves the returned content Uri to a file path through the DATA column
					// before handing it to Clipimage.
					Uri curUri = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(curUri, filePathColumn, null, null, null);
					cursor.moveToFirst();
					String filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
					cursor.close();
					if(!TextUtils.isEmpty(filePath)){
						Clipimage.prepare().aspectX(1).aspectY(1).inputPath(filePath).start(UserallInfo.this);
					}
				} catch (Exception e) {}
			}
			break;
		}
	}	

	/**
	 * Swaps the input row for the list; errors while building rows are swallowed.
	 */
	private void showPinyinList() {
		rl_nick_bg.setVisibility(View.GONE);
		tv_nick_promt.setVisibility(View.GONE);
		sv_list.setVisibility(View.VISIBLE);
		tv_pinyin_memo.setVisibility(View.VISIBLE);
		try {
			showNickName();
		} catch (Exception e) {}
	}

	/**
	 * Rebuilds one row per stored entry; the sound icon, text and tick get ids i+102, i+202 and
	 * i+302, which Listener uses to find them again.
	 */
	private void showNickName() {
		isFirstAblePlay = true;
		ll_namelist.removeAllViews();

		ViewGroup.LayoutParams svLp = sv_list.getLayoutParams();
		// With no list, the scroll view's height is set to 0 and no rows are built.
		if (mBaseApplication.nickNames == null) {
			if (svLp != null) {
				svLp.height = 0;
			}
			return;
		}
		for (int i = 0; i < mBaseApplication.nickNames.size(); i++) {
			String nickName = mBaseApplication.nickNames.get(i).getNamemp3();
			if (nickName != null && nickName.length() > 0) {
				// Requests a clip URL for every entry that has a namemp3 before the rows are
				// drawn.
				mBaseApplication.requestGetBabyNameMp3Url(nickName);
			}
		}
		if (mBaseApplication.nickNames != null) {
			int cout = mBaseApplication.nickNames.size();
			for (int i = 0; i < cout; i++) {
				
				String namemp3 = mBaseApplication.nickNames.get(i).getNamemp3();
				String pinyin = mBaseApplication.nickNames.get(i).getPinyin();
				RelativeLayout rl = new RelativeLayout(this);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.height = (int) (140 * AppConst.X_DENSITY);
				rl.setLayoutParams(param);
				
				ImageView iv_sound = new ImageView(this);
				iv_sound.setId(i + 102);
				iv_sound.setScaleType(ImageView.ScaleType.FIT_XY);
				if (namemp3 != null && namemp3.length() > 0) {
					// Entries without audio get lockObj as a tag, which stops Listener from ever
					// changing their sound icon.
					iv_sound.setImageResource(i == 0 ? R.drawable.icon_sound_on : R.drawable.icon_sound_off);
				} else {
					iv_sound.setTag(lockObj);
					iv_sound.setImageResource(R.drawable.ic_duying_dingzhi_logo);
				}
				RelativeLayout.LayoutParams _param = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				_param.width = _param.height = (int) (60 * AppConst.X_DENSITY);
				_param.leftMargin = (int) (50 * AppConst.X_DENSITY);
				_param.addRule(RelativeLayout.CENTER_VERTICAL);
				rl.addView(iv_sound,_param);
				
				View v = new View(this);
				v.setBackgroundColor(Color.parseColor("#eeeeee"));
				RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lineParams.leftMargin = (int) (50* AppConst.X_DENSITY);
				lineParams.rightMargin = (int) (50 * AppConst.X_DENSITY);
				lineParams.height = 1;
				lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rl.addView(v,lineParams);
				
				TextView tv = new TextView(this);
				tv.setSingleLine(true);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * AppConst.X_DENSITY);
				tv.setTextColor(getResources().getColor(R.color.ziticolor));
				tv.setText(mBaseApplication.nickNames.get(i).getPinyin());
				
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.width = (int) (260 * AppConst.X_DENSITY);
				lp2.leftMargin = (int) (50 * AppConst.X_DENSITY);
				lp2.addRule(RelativeLayout.RIGHT_OF, iv_sound.getId());
				lp2.addRule(RelativeLayout.CENTER_VERTICAL);
				tv.setId(i + 202);
				if(i == 0){
					tv.setTextColor(Color.parseColor("#1e8b9d"));
				}else{
					tv.setTextColor(Color.parseColor("#999999"));
				} 
				rl.addView(tv,lp2);
				
				ImageView right = new ImageView(this);
				right.setScaleType(ImageView.ScaleType.FIT_XY);
					right.setImageDrawable(null);
				right.setId(i+302);
				RelativeLayout.LayoutParams rightparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rightparam.width = rightparam.height = (int) (50 * AppConst.X_DENSITY);
				rightparam.rightMargin = (int) (25 * AppConst.X_DENSITY);
				rightparam.addRule(RelativeLayout.CENTER_VERTICAL);
				rightparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl.addView(right,rightparam);
				// 第一个 选择
				if (namemp3 != null && namemp3.length() > 0 && isFirstAblePlay) {
					isFirstAblePlay = false;
					this.namemp3 = namemp3;
					this.pinyin = pinyin;
					showDingzhi = false;
					right.setImageResource(R.drawable.icon_select2);
					if (i != 0) {
						((TextView) ll_namelist.findViewById(202)).setTextColor(Color.parseColor("#999999"));
						iv_sound.setImageResource(R.drawable.icon_sound_on);
						tv.setTextColor(Color.parseColor("#1e8b9d"));
					}
				}
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if (namemp3 != null && namemp3.length() > 0) {
					if (isFirstAblePlay) {
						this.namemp3 = namemp3;
						this.pinyin = pinyin;
						showDingzhi = false;
					}
					iv.setImageDrawable(null);
				} else {
					iv.setImageResource(R.drawable.horn_h);
				}
				RelativeLayout.LayoutParams iconp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				iconp.width = (int) (100 * AppConst.X_DENSITY);
				iconp.addRule(RelativeLayout.RIGHT_OF, tv.getId());
				iconp.addRule(RelativeLayout.LEFT_OF, right.getId());
				iconp.addRule(RelativeLayout.CENTER_VERTICAL);
				rl.addView(iv,iconp);
				
				ll_namelist.addView(rl);
				
				// After the last row, if no row had audio, entry 0 is selected with showDingzhi
				// true; its namemp3 is empty, so saving still asks the user to pick a
				// pronunciation.
				if(i == mBaseApplication.nickNames.size()-1){
					try {
						if (isFirstAblePlay) {
							this.namemp3 = mBaseApplication.nickNames.get(0).getNamemp3();
							this.pinyin = mBaseApplication.nickNames.get(0).getPinyin();
							showDingzhi = true;
							isFirstAblePlay = false;
						}
					} catch (Exception e) {}
				}
				
				
				rl.setOnClickListener(new Listener(i));
			}
		}
	}
	
	/**
	 * Used only as a marker tag on sound icons of entries without audio.
	 */
	private Object lockObj = new Object();
	/**
	 * Row click handler; postion is the row index into mBaseApplication.nickNames.
	 */
	class Listener implements View.OnClickListener {

		int postion;

		public Listener(int postion) {
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			// Every row is redrawn so exactly the clicked row shows the tick and highlighted text.
			for(int i = 0 ; i < mBaseApplication.nickNames.size(); i++){
				
				ImageView iv_sound = (ImageView) findViewById(i + 102);
				TextView tv = (TextView) findViewById(i + 202);
				ImageView iv_select = (ImageView) findViewById(i + 302);
				
				if (i == postion) {
					if(iv_sound != null && iv_sound.getTag() == null)
						iv_sound.setImageResource(R.drawable.icon_sound_on);
					if(iv_select != null)
						iv_select.setImageResource(R.drawable.icon_select2);
					if(tv != null)
						tv.setTextColor(Color.parseColor("#1e8b9d"));
				} else {
					if(iv_sound != null && iv_sound.getTag() == null)
						iv_sound.setImageResource(R.drawable.icon_sound_off);
					if(iv_select != null)
						iv_select.setImageDrawable(null);
					if(tv != null)
						tv.setTextColor(Color.parseColor("#999999"));
				}
			}
			// A row with audio plays its clip from under AppConst.SDPATH; a row without audio sets
			// showDingzhi and shows the custommade message instead.
			namemp3 = mBaseApplication.nickNames.get(postion).getNamemp3();
			pinyin = mBaseApplication.nickNames.get(postion).getPinyin();
			if (namemp3 != null && namemp3.length() > 0) {
				showDingzhi = false;
				SoundPool.play(AppConst.SDPATH + "/dorronex/.xblwjk/13/"
						+ namemp3);
			} else {
				showDingzhi = true;
				Toast.makeText(UserallInfo.this,
						getResources().getString(R.string.custommade),
						Toast.LENGTH_SHORT).show();
			}
		}
	}



	@Override
	protected String getUiName() {
		return null;
	}
}
