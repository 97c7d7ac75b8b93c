/*
 * Collects the baby's nickname, validates it, and asks the server for pronunciation entries before
 * moving on to NickNameActivity. The next button cleans and checks the text. getNameAudio then
 * shows a progress dialog, sets the shared AppConst flags, starts obtainNickSpellList and
 * schedules a 15-second MSG_GETNAME timeout on the handler. Whichever finishes first decides the
 * outcome. A good response while AppConst.isAcceptMessage is still true stores the pinyin list and
 * navigates; the timeout clears that flag, reports a network error and closes the dialog.
 */
package com.norvomex.main.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.api.ApiFactory;
import com.norvomex.main.model.NickName;
import com.norvomex.main.model.Service;
import com.norvomex.main.net.LogReport;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LengthFilter;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MD5;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.BackEditText;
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
 * 设置宝宝的名字
 *
 */
public class SettingBabyNameActivity extends BaseActivity implements
		TextView.OnEditorActionListener {

	@BindView(R.id.et_nickname)
	BackEditText et_nickname;

	@BindView(R.id.view_clear_button)
	View view_clear_button;

	@BindView(R.id.next)
	TextView next;

	private InputMethodManager imm;

	/**
	 * Message code for the request timeout posted to handler.
	 */
	public static final int MSG_GETNAME = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_baby_name);
		ButterKnife.bind(this);
		Utils.adaptationLayer(findViewById(R.id.activity_setting_baby_name));
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard closed when the screen opens, even if the field is prefilled.
		imm.hideSoftInputFromWindow(this.getWindow().getDecorView()
				.getWindowToken(), 0);
		et_nickname.setFilters(new InputFilter[] { new LengthFilter(this, 10,4) });
		et_nickname.setOnEditorActionListener(this);
		if(!Utils.isEmpty(Service.babyName)){
			et_nickname.setText(Service.babyName);
			// Places the caret after a prefilled name so typing appends to it.
			et_nickname.setSelection(Service.babyName.length()); 
		}
			
		// The watcher is attached after the prefill, so a prefilled name does not trigger it. The
		// clear button keeps its layout visibility until the first edit.
		setTextWatcher();
		et_nickname.setBackListener(new BackEditText.BackListener() {
			@Override
			public void back(TextView view) {
				hideKeyboard();
			}
		});
		view_clear_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				et_nickname.setText("");
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
				String tempBabyName = et_nickname.getText().toString();
				if(tempBabyName != null){
					// The character class removes newlines, carriage returns, spaces and also '|'
					// anywhere in the name, so "a b|c" becomes "abc".
					tempBabyName = tempBabyName.replaceAll("[\n|\r| ]", "");
				}
				if(TextUtils.isEmpty(tempBabyName)){
					Toast.makeText(SettingBabyNameActivity.this, "小名不能为空!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (Utils.checkTSText(tempBabyName)){
					ToastUtils.show("小名不能包含特殊字符");
					return;
				}
				// Only a non-empty name that passes the checkTSText test reaches the request.
				getNameAudio(tempBabyName);
			}
		});

		LogReport.post("2", "loggin_baby_name", 0L); // 宝宝昵称
	}
	
	/**
	 * 获取小名读音
	 */
	private void getNameAudio(String tempBabyName){
		// When CheckNet returns 0, only the netsettings message is shown. Nothing is sent and no
		// timeout is scheduled.
		if (CheckNet.checkNet(SettingBabyNameActivity.this) == 0) {
			Toast.makeText(SettingBabyNameActivity.this, SettingBabyNameActivity.this.getString(R.string.netsettings), Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (tempBabyName.length() == 0) {
				if (!TextUtils.isEmpty(tempBabyName)) {
					showGetNickNameProgressDialog();
					AppConst.isAcceptMessage = true;
					AppConst.isShowSystemBusy = true;
					obtainNickSpellList(tempBabyName);
					handler.removeMessages(MSG_GETNAME);
					handler.sendEmptyMessageDelayed(MSG_GETNAME, 15000L);
				} else {
					Toast.makeText(SettingBabyNameActivity.this,getResources().getString(R.string.inputbabyname), Toast.LENGTH_SHORT) .show();
				}
			} else {
				// A name equal to the babynickname string resource is rejected with the same
				// message as an empty one.
				if (tempBabyName.equals(getString(R.string.babynickname))) {
					Toast.makeText(SettingBabyNameActivity.this,getResources().getString(R.string.inputbabyname), Toast.LENGTH_SHORT) .show();
				} else {
					showGetNickNameProgressDialog();
					AppConst.tempBabyName = tempBabyName;
					// isAcceptMessage lets the response act only until the timeout fires.
					// isShowSystemBusy lets the timeout show its error toast at most once.
					AppConst.isAcceptMessage = true;
					AppConst.isShowSystemBusy = true;
					obtainNickSpellList(tempBabyName);
					// Removing an earlier timeout first means repeated taps leave a single
					// 15-second timer, counted from the latest request.
					handler.removeMessages(MSG_GETNAME);
					handler.sendEmptyMessageDelayed(MSG_GETNAME, 15000L);
				}
			}
		}
	}
	
	/**
	 * Runs the request timeout. A response that arrives afterwards finds isAcceptMessage false and
	 * only shows the failure toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GETNAME:
				AppConst.isAcceptMessage = false;
				System.err.println("ObtainNicksActivity handleMessage tick:" + System.currentTimeMillis()
						+ ",AppConst.isAcceptMessage = false");
				// The network error appears only if isShowSystemBusy is still set, which the
				// success and JSON-error paths clear.
				if (AppConst.isShowSystemBusy) {
					AppConst.isShowSystemBusy = false;
					Toast.makeText(SettingBabyNameActivity.this,getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
				}
				dismissGetNickNameProgressDialog();
				break;
			}
		}
	};

	/**
	 * Created lazily and null whenever no dialog is up; the dismiss listener and
	 * dismissGetNickNameProgressDialog both reset it.
	 */
	private ProgressDialog mGetNickNameProgressDialog = null;

	private void showGetNickNameProgressDialog() {
		if (mGetNickNameProgressDialog == null) {
			mGetNickNameProgressDialog = new ProgressDialog(this);
			mGetNickNameProgressDialog.setMessage(getResources().getString(R.string.getnicknameing));
			// Any dismissal clears the field and cancels the pending timeout, so a closed dialog
			// is never followed by the timeout toast.
			mGetNickNameProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mGetNickNameProgressDialog = null;
					handler.removeMessages(MSG_GETNAME);
				}
			});
			mGetNickNameProgressDialog.setCanceledOnTouchOutside(false);
			mGetNickNameProgressDialog.show();
		} else {
			mGetNickNameProgressDialog.show();
		}
	}

	/**
	 * Can run twice per request, in onNext and then onCompleted. The null check makes later calls
	 * only remove the timeout, and any exception from dismissing is ignored.
	 */
	public void dismissGetNickNameProgressDialog() {
		try {
			if (mGetNickNameProgressDialog != null) {
				mGetNickNameProgressDialog.dismiss();
				mGetNickNameProgressDialog = null;
			}
			handler.removeMessages(MSG_GETNAME);
		} catch (Exception e) {
		}
	}

	private void obtainNickSpellList(final String strName) {
		// The call runs on the io scheduler and every callback is delivered on the main thread, so
		// the handlers below can touch views and toasts directly. The device fields include an MD5
		// of the device id followed by the Android id.
		ApiFactory.getUserinfoApi().getSpellingInfo(Service.uid,strName,Service.device,AppConst.CURRENT_VERSION, Utils.getAndroidId(this),
				Utils.getDeviceId(this),
				MD5.md5(Utils.getDeviceId(this) + Utils.getAndroidId(this)),
				Utils.getPhoneManufacturer(this),
				Utils.getPhoneModel(this),
				Utils.getPhoneOsversion(this))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Observer<ResponseBody>() {
							@Override
							public void onCompleted() {
								dismissGetNickNameProgressDialog();
							}

							@Override
							public void onError(Throwable e) {
								// Dismissing here also removes the pending timeout, so no
								// network-error toast follows this failure message.
								dismissGetNickNameProgressDialog();
								Toast.makeText(SettingBabyNameActivity.this, "获取小名读音失败,请重试~", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onNext(ResponseBody body) {
								dismissGetNickNameProgressDialog();
								try {
									String responseStr = body.string();
									JSONTokener jsonTokener = new JSONTokener(responseStr);
									try {
										JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
										int status = -1;
										if (jsonObject != null) {
											// status starts at -1 and only an rc of 0 continues.
											// tm is stored in AppConst.lastServerTick whatever rc
											// is.
											status = Utils.jsTryInt("rc", jsonObject, -1);
											AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
										}

										if (status == 0) {
											JSONObject resultObj = Utils.jsTryJSONObject("result", jsonObject);
											// Success also needs result.res equal to "OK". Any
											// other shape falls through to the failure toast after
											// these blocks.
											if (resultObj != null && !resultObj.isNull("res")) {
												String resultRcode = resultObj.getString("res");
												if ("OK".equals(resultRcode)) {
													JSONArray jsonOtherPinyinArray = Utils.jsTryJSONArray("otherpinyin", resultObj);
													List<NickName> babyOtherNicks = new ArrayList<NickName>();
													// otherpinyin entries are kept only when both
													// namemp3 and pinyin are present, and the pinyin
													// array below uses the same rule.
													for (int i = 0; i < jsonOtherPinyinArray.length(); i++) {
														JSONObject item = Utils.jsTryJSONObject(i, jsonOtherPinyinArray);
														if (item != null) {
															NickName nickName = new NickName();
															if (!item.isNull("namemp3")) {
																nickName.setNamemp3(item.getString("namemp3"));
																if (!item.isNull("pinyin")) {
																	nickName.setPinyin(item.getString("pinyin"));
																	babyOtherNicks.add(nickName);
																}
															}
														}
													}
													// getJSONArray throws JSONException when pinyin is
													// missing, which the catch below turns into the
													// failure toast.
													JSONArray jsonPinyinArray = resultObj.getJSONArray("pinyin");
													List<NickName> babyNicks = new ArrayList<NickName>();
													for (int j = 0; j < jsonPinyinArray.length(); j++) {
														JSONObject item = jsonPinyinArray.getJSONObject(j);
														if (item != null) {
															NickName nickName = new NickName();
															if (!item.isNull("namemp3")) {
																nickName.setNamemp3(item.getString("namemp3"));
																if (!item.isNull("pinyin")) {
																	nickName.setPinyin(item.getString("pinyin"));
																	babyNicks.add(nickName);
																}
															}
														}
													}
													// babyNicks is published to
													// BaseApplication.INSTANCE.nickNames and the screen
													// left only while isAcceptMessage is true. After a
													// timeout, the same valid response only shows the
													// failure toast.
													if (AppConst.isAcceptMessage) {
														BaseApplication.INSTANCE.nickNames = babyNicks;
														AppConst.isAcceptMessage = false;
														AppConst.isShowSystemBusy = false;
														SettingBabyNameActivity.this.startActivity(new Intent(SettingBabyNameActivity.this, NickNameActivity.class));
														finish();
														return;
													} else {
														Toast.makeText(SettingBabyNameActivity.this, "获取小名读音失败,请重试~", Toast.LENGTH_SHORT).show();
														return;
													}
												}
											}
										}
										Toast.makeText(SettingBabyNameActivity.this, "获取小名读音失败,请重试~", Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										// A malformed body clears both shared flags and shows the
										// failure toast.
										System.err.println("parseNickNameInfomationResult tick:" + System.currentTimeMillis() + ",AppConst.isAcceptMessage = false");
										AppConst.isAcceptMessage = false;
										AppConst.isShowSystemBusy = false;
										Toast.makeText(SettingBabyNameActivity.this, "获取小名读音失败,请重试~", Toast.LENGTH_SHORT).show();
									}
								} catch (IOException e) {
									// A failure reading the body with body.string() is reported
									// with the same message.
									Toast.makeText(SettingBabyNameActivity.this, "获取小名读音失败,请重试~", Toast.LENGTH_SHORT).show();
								}
							}
						});
	}

	/**
	 * 监听小名输入框，处理清楚按钮的显示隐藏
	 */
	private void setTextWatcher() {
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String input = s.toString();
				// Only non-space characters count, so "  " hides the clear button and " a" shows
				// it.
				int len = input.replace(" ", "").length();
				if (len > 0) {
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
		};
		et_nickname.addTextChangedListener(watcher);
	}

	/**
	 * Returns to the birthday screen and closes this one.
	 */
	public void back(View v) {
		this.startActivity(new Intent(this, SettingBabyBirthdayActivity.class));
		finish();
	}

	// 修改好昵称后，隐藏键盘
	InputMethodManager inputMethodManager = null;

	/**
	 * Hides the keyboard only when the input method is active for et_nickname, and returns whether
	 * it did. restartInput then resets the field's input connection. It is invoked from the
	 * field's back listener.
	 */
	private boolean hideKeyboard() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		boolean isHide = false;
		if (inputMethodManager.isActive(et_nickname)) {
			LogUtil.d("XBLTV_BASE", "hideKeyboard true--->");
			isHide = true;
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			inputMethodManager.restartInput(et_nickname);
		}
		return isHide;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Consumes every DONE action, hiding the keyboard only when it comes from et_nickname.
		// Other actions return false, so default handling continues.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (v.getId() == R.id.et_nickname) {
				hideInputboard();
			}
			return true;
		}
		return false;
	}

	/**
	 * 键盘隐藏
	 */
	private void hideInputboard() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
	}
}
