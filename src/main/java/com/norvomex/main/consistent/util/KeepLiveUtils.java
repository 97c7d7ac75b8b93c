/*
 * Schedules, shows and counts a daily local notification, keeping all of its settings in the
 * SHARE_NOTIFY_SETTING preferences file. sendLocpushRequest drives the cycle: it clears the check
 * date, stamps the request time, loads the notification fields, then arms one alarm for
 * NotifyRequestStartReceiver a set number of seconds before the stored HH:mm time and another for
 * NotifyPushReceiver at that time. popNotification records today as the check date, so the next
 * scheduling with day 0 moves forward by the stored day interval. Show and click counts build up
 * in preferences until the report methods send them as StatService events and reset them. Further
 * helpers open a settings screen, test connectivity and look for a running service.
 */
package com.norvomex.main.consistent.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.Norvomex;
import com.norvomex.main.consistent.NotifyClickReceiver;
import com.norvomex.main.consistent.NotifyPushReceiver;
import com.norvomex.main.consistent.NotifyRequestStartReceiver;
import com.dorronex.xblwjk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All members are static and keep their state in one preferences file plus a formatter cache, so
 * callers never need an instance.
 */
public class KeepLiveUtils {

	public static final String TAG = "fyb KeepLiveUtils";
	
	
	public static final byte MSG_LOC_PUSH = 0x01;
	
	public static final String URL_LOC_PUSH = "https://test.example/message/getpush";
	
	/**
	 * Name of the private preferences file that every getter and setter below opens.
	 */
	public static final String SHARE_NOTIFY_SETTING = "SHARE_NOTIFY_SETTING";
	
	/** 唤醒click 广播，点击push的统计 key */
	public static final String KEY_NOTIFY_CLICK = "KEY_NOTIFY_CLICK";
	/** 唤醒click 广播，显示push的统计 key */
	public static final String KEY_NOTIFY_SHOW = "KEY_NOTIFY_SHOW";
	/**
	 * The keys below name values in SHARE_NOTIFY_SETTING; each getter supplies its own default
	 * when its key is absent.
	 */
	public static final String KEY_NOTIFY_CONTENT = "KEY_NOTIFY_CONTENT";
	
	public static final String KEY_NOTIFY_TITLE = "KEY_NOTIFY_TITLE";
	
	/**
	 * STIME holds the configured time as zero-padded HH:mm; NTIME holds the toLocaleString text of
	 * the last notification alarm that was set.
	 */
	public static final String KEY_NOTIFY_STIME = "KEY_NOTIFY_STIME";
	public static final String KEY_NOTIFY_NTIME = "KEY_NOTIFY_NTIME";
	
	/**
	 * DUDAY is the number of days between notifications, ACTION is passed to the click receiver as
	 * the "method" extra, and HAVEPUSH is a stored flag.
	 */
	public static final String KEY_NOTIFY_DUDAY = "KEY_NOTIFY_DUDAY";
	public static final String KEY_NOTIFY_ACTION = "KEY_NOTIFY_ACTION";
	public static final String KEY_NOTIFY_URL = "KEY_NOTIFY_URL";
	public static final String KEY_NOTIFY_HAVEPUSH = "KEY_NOTIFY_HAVEPUSH";
	
	
	/**
	 * Request codes for the three PendingIntents; because they differ, FLAG_CANCEL_CURRENT on one
	 * broadcast never replaces another.
	 */
	public static final int TYPE_NOTIFY_ALARM = 100;
	public static final int TYPE_REQUEST_ALARM = 101;
	public static final int TYPE_NOTIFY_CLICK = 102;
	
	/**
	 * Stores the yyyy-MM-dd day a notification was last shown; an empty string means no day is
	 * recorded, and getNotificationDate then schedules from today.
	 */
	public static final String KEY_NOTIFY_CHECKDATE = "KEY_NOTIFY_CHECKDATE";
	
	/**
	 * Millisecond timestamp of the last request, used by the 5 second limit in
	 * isRequestAlarmAllowed.
	 */
	public static final String KEY_NOTIFY_REQUEST_ALARM_STIME = "KEY_NOTIFY_REQUEST_ALARM_STIME";
	
	/**
	 * Lead time in seconds that request alarms use before the stored time; getReqBNSeconds treats
	 * 0 as unset.
	 */
	public static final String KEY_NOTIFY_REQUEST_BEFORE_SECONDS = "KEY_NOTIFY_REQUEST_BEFORE_SECONDS";

	
	protected static final boolean isDebug = true;

	/**
	 * One SimpleDateFormat per pattern string, shared by every caller of getFormatter across the
	 * class.
	 */
	private static Map<String, SimpleDateFormat> formatEngines = new HashMap<String, SimpleDateFormat>();

	/**
	 * Builds a formatter on first use of a pattern and returns the cached instance afterwards; it
	 * uses the default locale and time zone, so all dates here are device-local.
	 */
	public static SimpleDateFormat getFormatter(String format) {
		if (formatEngines == null)
			formatEngines = new HashMap<String, SimpleDateFormat>();
		if (formatEngines.containsKey(format))
			return formatEngines.get(format);
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		formatEngines.put(format, formatter);
		return formatter;
	}
	
	/**
	 * Returns the stored lead seconds; when the value is missing or 0 it saves and returns 120, so
	 * the first call sets the default. For example, nothing stored gives 120, which
	 * getMinutesBeforDate turns into 2 minutes early.
	 */
	private static int getReqBNSeconds(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		int seconds = sp.getInt(KEY_NOTIFY_REQUEST_BEFORE_SECONDS, 0);
		if (seconds == 0) {
			seconds = 2 * 60;
			sp.edit().putInt(KEY_NOTIFY_REQUEST_BEFORE_SECONDS, seconds).commit();
		}
		
		return seconds;
	}

	/**
	 * 上报push 显示数据
	 */
	public static void reportNotifyShowTj(Context context) {
		// Sends the stored show count as one "localshow" event with that count as its value, then
		// sets the count to zero; when the count is 0 no event is sent.
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		int num = sp.getInt(KEY_NOTIFY_SHOW, 0);
		Log.i(TAG, "reportNotifyShowTj num:" + num);
		if (num > 0) { // 保存的有显示统计需要上报
			StatService.onEvent(context, "push", "localshow", num);
			/** 上报后清0 */
			sp.edit().putInt(KEY_NOTIFY_SHOW, 0).commit();
		}
	}
	
	/**
	 * 保存push push显示的个数
	 */
	public static void saveNotifyShowTj(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		int num = sp.getInt(KEY_NOTIFY_SHOW, 0);
		// Pre-increment stores the old count plus one, for example 3 becomes 4.
		sp.edit().putInt(KEY_NOTIFY_SHOW, ++num).commit();
	}
	
	/**
	 * 上报push 点击数据
	 */
	public static void reportNotifyClickTj(Context context) {
		// Same pattern as reportNotifyShowTj for clicks: one "localclick" event carrying the whole
		// count, then a reset to zero.
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		int num = sp.getInt(KEY_NOTIFY_CLICK, 0);
		Log.i(TAG, "reportNotifyClickTj num:" + num);
		if (num > 0) { // 保存的有点击统计需要上报
			StatService.onEvent(context, "push", "localclick", num);
			/** 上报后清0 */
			sp.edit().putInt(KEY_NOTIFY_CLICK, 0).commit();
		}
	}
	
	/**
	 * 保存push push点击的个数
	 */
	public static void saveNotifyClickTj(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		int num = sp.getInt(KEY_NOTIFY_CLICK, 0);
		sp.edit().putInt(KEY_NOTIFY_CLICK, ++num).commit();
	}
	
	
	/**
	 * Returns "" when the key is missing, the read throws, or the value is the literal text
	 * "null"; getString also turns numbers into text.
	 */
	private static String jsTryStr(String name, JSONObject js) {
		String result = "";
		try {
			result = js.getString(name);
			if (result.equals("null")) {
				result = "";
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Returns 0 for a missing key, a "null" value, or text that getInt cannot turn into a number.
	 */
	private static int jsTryInt(String name, JSONObject js) {
		int result = 0;
		try {
			String str = js.getString(name);
			if (!str.equals("null")) {
				result = js.getInt(name);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Writes a fixed set of values; since changed starts as true, every condition holds and every
	 * setter runs whatever is already stored, and the check date is cleared both first and last.
	 */
	public static void parseNotifyMsgTest(Context context) {
		resetNotifyCheckDate(context);
		boolean changed = true;
		boolean haveMsg = true;
		if (changed || haveMsg != isHavemsg(context)) {
			setHavemsg(context, true);
			changed = true;
		}
		
		String title = "美国少儿提升课";
		if (changed || !title.equals(getTitle(context))) {
			setTitle(context, title);
			changed = true;
		}
		
		String content = "宝宝有新的英语课可以上啦~~~";
		if (changed || !content.equals(getContent(context))) {
			setContent(context, content);
			changed = true;
		}
		
		int duday = 1;
		if (changed || duday != getDuday(context)) {
			setDuday(context, duday);
			changed = true;
		}
		
		int action = 1;
		if (changed || action != getAction(context)) {
			setAction(context, action);
			changed = true;
		}
		
		// setTime keeps this value as it is because it is already zero-padded HH:mm.
		String time = "19:35";
		if (changed || !time.equals(getTime(context))) {
			setTime(context, time);
			changed = true;
		}
		
		String url = "http://www.baidu.com";
		if (changed || !url.equals(getUrl(context))) {
			setUrl(context, url);	
			changed = true;
		}
		
		Log.i(TAG, "changed:" + changed);
		if (changed) { // 有更新重置时间
			resetNotifyCheckDate(context);
		}
	}
	
	/**
	 * Applies only the keys that are present and not JSON null, writing each one only when it
	 * differs from the stored value; any write clears the check date so the next scheduling starts
	 * from today again.
	 */
	public static void parseNotifyMsg(Context context, JSONObject result) {
		if (result == null)
			return;
		/* 下面的，如果服务器修改或者本地有变化 (重新获取json 想要更新界面)
		 * 	则changed 需要为 true
		 */
		boolean changed = false;
		if (!result.isNull("title")) {
			String title = jsTryStr("title", result);
			if (!title.equals(getTitle(context))) {
				setTitle(context, title);
				changed = true;
			}
		}
		
		if (!result.isNull("content")) {
			String content = jsTryStr("content", result);
			if (!content.equals(getContent(context))) {
				setContent(context, content);
				changed = true;
			}
		}
		if (!result.isNull("duday")) {
			int duday = jsTryInt("duday", result);
			if (duday != getDuday(context)) {
				setDuday(context, duday);
				changed = true;
			}
		}
		
		// The JSON "type" field is stored as the action that popNotification passes as "method".
		if (!result.isNull("type")) {
			int type = jsTryInt("type", result);
			if (type != getAction(context)) {
				setAction(context, type);
				changed = true;
			}
		}
		
		if (!result.isNull("time")) {
			// The field is read as epoch seconds and multiplied by 1000, then formatted in the
			// device time zone; for example, 3600 gives "01:00" when the device zone is UTC.
			long ftime = result.optLong("time");
			String timeString = getFormatter("HH:mm").format(new Date(ftime * 1000));
			if (!timeString.equals(getTime(context))) {
				setTime(context, timeString);
				changed = true;
			}
		}
		
		if (!result.isNull("url")) {
			String url = jsTryStr("url", result);
			if (!url.equals(getUrl(context))) {
				setUrl(context, url);	
				changed = true;
			}
		}
		Log.i(TAG, "changed:" + changed);
		if (changed) { // 有更新重置时间
			resetNotifyCheckDate(context);
		}
	}
	
	/**
	 * 重新唤醒tag
	 * @return
	 */
	public static boolean isRequestAlarmAllowed(Context context) {
		// Returns false only when the stored stamp lies within the last 5 seconds; a stamp later
		// than now allows the call. Example: stamp 10000 ms and now 13000 ms gives a difference of
		// 3000 and false, while now 16000 ms gives true.
		boolean isAllowed = true;
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		long utime = sp.getLong(KEY_NOTIFY_REQUEST_ALARM_STIME, 0);
		long curr = System.currentTimeMillis();
		if (curr < utime ||  curr - utime > 5 * 1000) {
			// 大于该时间
		} else {
			/* 5秒内只允许触发一次 */
			isAllowed = false;
			return isAllowed; 
		}
		return isAllowed;
	}
	
	/**
	 * When the clock now reads earlier than the stored stamp, the check date is also cleared so
	 * scheduling starts from today; the stamp is then set to now in every case.
	 */
	public static void setLastRequestAlarmstime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		long utime = sp.getLong(KEY_NOTIFY_REQUEST_ALARM_STIME, 0);
		long curr = System.currentTimeMillis();
		if (curr < utime) {
			resetNotifyCheckDate(context);
		}
		sp.edit().putLong(KEY_NOTIFY_REQUEST_ALARM_STIME, curr).commit();
	}

	/**
	 * Defaults to "webview" when nothing is stored; popNotification later adds an http scheme to
	 * values like this.
	 */
	public static String getUrl(Context context) {
		String rt = "webview";
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		rt = sp.getString(KEY_NOTIFY_URL, rt);
		return rt;
	}

	public static void setUrl(Context context, String url) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_NOTIFY_URL, url).commit();
	}
	
	public static boolean isHavemsg(Context context) {
		boolean rt = false;
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		rt = sp.getBoolean(KEY_NOTIFY_HAVEPUSH, rt);
		return rt;
	}
	
	public static void setHavemsg(Context context, boolean havePush) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_NOTIFY_HAVEPUSH, havePush).commit();
	}
	
	/**
	 * Defaults to 1 when unset; parseNotifyMsg compares the JSON "type" against this value.
	 */
	public static int getAction(Context context) {
		int result = 1;
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		result = sp.getInt(KEY_NOTIFY_ACTION, result);
		return result;
	}

	public static void setAction(Context context, int action) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		int result = action;
		sp.edit().putInt(KEY_NOTIFY_ACTION, result).commit();
	}

	/**
	 * The built-in text is returned only when no content has been stored.
	 */
	public static String getContent(Context context) {
		String rt = "您还有一个学堂未领取！";
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		rt = sp.getString(KEY_NOTIFY_CONTENT, rt);
		return rt;
	}
	
	public static void setContent(Context context, String content) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_NOTIFY_CONTENT, content).commit();
	}
	
	/**
	 * The built-in text is returned only when no title has been stored.
	 */
	public static String getTitle(Context context) {
		String rt = "学堂来了";
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		rt = sp.getString(KEY_NOTIFY_TITLE, rt);
		return rt;
	}
	
	public static void setTitle(Context context, String title) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_NOTIFY_TITLE, title).commit();
	}
	
	/**
	 * Returns 0 for null, empty or non-numeric text instead of throwing.
	 */
	private static int strTryInt(String content){
		int b = 0;
		try{
			b = Integer.parseInt(content);
		}catch(Exception e){	
		}
		return b;
	}
	
	/**
	 * Defaults to "10:00"; the date builders below need exactly five characters and use 10:00:00
	 * otherwise.
	 */
	public static String getTime(Context context) {
		String rt = "10:00";
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		rt = sp.getString(KEY_NOTIFY_STIME, rt);
		return rt;
	}
	
	/**
	 * Stores the time as zero-padded HH:mm, with the hour taken mod 24 and the minute mod 60, and
	 * parts that cannot be parsed becoming 0. Examples: "7:5" gives "07:05", "25:70" gives
	 * "01:10", "abc" gives "00:00". For in-range input this yields the five-character form that
	 * the date builders check with length() == 5.
	 */
	public static void setTime(Context context, String time){
		String[] nts = time.split("\\:");
		int h = 0;
		int m = 0;
		if(nts != null && nts.length >0){
			h = strTryInt(nts[0]) % 24;
			if(nts.length > 1){
				m = strTryInt(nts[1]) % 60;
			}
		}
		String hs = (h < 10) ? "0" + h : "" + h;
		String ms = (m < 10) ? "0" + m : "" + m;
		time = hs + ":" + ms;
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_NOTIFY_STIME, time).commit();
	}
	
	/**
	 * Returns the text written by startPushNotifyAlarm, or "10:00" when nothing has been saved
	 * yet.
	 */
	public static String getNtime(Context context) {
		String rt = "10:00";
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		rt = sp.getString(KEY_NOTIFY_NTIME, rt);
		return rt;
	}
	
	public static void setNtime(Context context, String time){
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_NOTIFY_NTIME, time).commit();
	}
	
	/**
	 * Defaults to 1, so a notification day that was already checked moves to the next day.
	 */
	public static int getDuday(Context context) {
		int rt = 1;
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		rt = sp.getInt(KEY_NOTIFY_DUDAY, rt);
		return rt;
	}
	
	public static void setDuday(Context context, int duday) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		sp.edit().putInt(KEY_NOTIFY_DUDAY, duday).commit();
	}
	
	/**
	 * Reads KEY_UID from the app's default preferences, not from SHARE_NOTIFY_SETTING, and returns
	 * 0 when it is absent.
	 */
	private static int getUserId(Context context) {
		int uid = 0;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		uid = preferences.getInt("KEY_UID", uid);
		return uid;
	}
	
	
	/**
	 * Returns "" both when nothing was ever stored and after resetNotifyCheckDate.
	 */
	public static String getNotifyCheckDate(Context context) {
		String dateStr = "";
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		dateStr = sp.getString(KEY_NOTIFY_CHECKDATE, dateStr);
		return dateStr;
	}
	
	/**
	 * 记录今天为已检查日期
	 * @param context
	 */
	public static void setNotifyCheckDate(Context context) {
		// Uses the device-local date, the same format getNotificationDate compares against.
		Calendar calendar = Calendar.getInstance();
		Date d = calendar.getTime();
		SimpleDateFormat format = getFormatter("yyyy-MM-dd");
		String dateStr = format.format(d);
		
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_NOTIFY_CHECKDATE, dateStr).commit();
	}
	
	/**
	 * 改变time 重置
	 * @param context
	 */
	public static void resetNotifyCheckDate(Context context) {
		Log.i(TAG, "resetNotifyCheckDate--->");
		// Writes an empty string rather than removing the key; getNotifyCheckDate returns "" in
		// both cases.
		SharedPreferences sp = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_NOTIFY_CHECKDATE, "").commit();
	}
	
	
	/**
	 * 根据data, time 获取时间
	 * @return
	 */
	private static Date getMinutesBeforDate(Context context, int day) {
		// Returns the stored time on today plus day, minus the lead seconds, or null if parsing
		// fails. Example: time "19:35", day 0 and 120 lead seconds give today at 19:33:00.
		Date alarm = null;
		try {
			Calendar calendar = Calendar.getInstance();
			if (day != 0) {
				calendar.add(Calendar.DAY_OF_YEAR, day);
			}

			String dateStr = getFormatter("yyyy-MM-dd").format(calendar.getTime());
			String timeString = getTime(context);
			String datetime = dateStr + " " + (TextUtils.isEmpty(timeString) || timeString.length() != 5 ? "10:00:00" : timeString + ":00");
			calendar.setTime(getFormatter("yyyy-MM-dd HH:mm:ss").parse(datetime));
			// 提前 getReqBNSeconds 秒
			calendar.add(Calendar.SECOND, - getReqBNSeconds(context));
			alarm = calendar.getTime();
		}
		catch (ParseException e) {
		}
		return alarm;
	}

	/**
	 * 根据data, time 获取时间 当前时间 day = 0; 下次时间 day = 1;
	 * @return
	 */
	private static Date getNotificationDate(Context context, int day) {
		// Works out when the notification alarm should fire; day 0 follows the check-date rules
		// below, and any other day simply means today plus day at the stored time. Returns null on
		// a parse failure.
		Date alarm = null;
		try {
			Log.i(TAG, "getNotificationDate--->1");
			Calendar calendar = Calendar.getInstance();
			if (day != 0) {
				calendar.add(Calendar.DAY_OF_YEAR, day);
			}

			String dateStr = getFormatter("yyyy-MM-dd").format(calendar.getTime());
			String datetimeOk = "10:00:00";
			String datetime = "";
			String timeString = getTime(context);

			if (day == 0) { // 当前日期
				Log.i(TAG, "getNotificationDate--->2");
				String checkdate = getNotifyCheckDate(context);
				if (!dateStr.equals(checkdate)) {
					// Nothing recorded: aim for today at the stored time.
					if (TextUtils.isEmpty(checkdate)) { // 还没有进行过检查, 按照当前时间走
						Log.i(TAG, "getNotificationDate--->4");
						// The stored HH:mm becomes HH:mm:00; a time that is not five characters
						// long falls back to 10:00:00.
						datetime = dateStr + " " + (timeString.length() == 5 ? timeString + ":00" : datetimeOk);
						alarm = getFormatter("yyyy-MM-dd HH:mm:ss").parse(datetime);
						// 再判断时间是否已经过期
						if (alarm.getTime() <= System.currentTimeMillis()) { // 已经过期
							Log.i(TAG, "getNotificationDate--->5");
							// 改为明天
							calendar.add(Calendar.DAY_OF_YEAR, 1);
							dateStr = getFormatter("yyyy-MM-dd").format(calendar.getTime());
							datetime = dateStr + " " + (timeString.length() == 5 ? timeString + ":00" : datetimeOk);
							alarm = getFormatter("yyyy-MM-dd HH:mm:ss").parse(datetime);
						}
					}
					else { // 以前有检查过 从 checkdate + duday 开始计算
						// A past check date D with duday N gives D+N at the stored time; alarm is
						// set here but datetime stays empty, so the final step below builds the
						// date from the new dateStr.
						Log.i(TAG, "getNotificationDate--->6");
						String checkDatetime = checkdate + " " + (timeString.length() == 5 ? timeString + ":00" : datetimeOk);
						alarm =  getFormatter("yyyy-MM-dd HH:mm:ss").parse(checkDatetime);
						calendar.setTime(alarm);
						calendar.add(Calendar.DAY_OF_YEAR, getDuday(context));
						dateStr = getFormatter("yyyy-MM-dd").format(calendar.getTime());
					}
				}
				else {
					// Today is already recorded as checked, so the target is today plus duday.
					Log.i(TAG, "getNotificationDate--->3");
					// 今天已检查过, 推后 duday 天
					calendar.add(Calendar.DAY_OF_YEAR, getDuday(context));
					dateStr = getFormatter("yyyy-MM-dd").format(calendar.getTime());
				}
			}

			// datetime is still empty unless the nothing-recorded branch ran, so this builds the
			// final date from dateStr for every other case, including any day other than 0.
			if (TextUtils.isEmpty(datetime) || null == alarm) { // 不满足 判断下个时间
				Log.i(TAG, "getNotificationDate--->7");
				datetime = dateStr + " " + (TextUtils.isEmpty(timeString) || timeString.length() != 5 ? datetimeOk : timeString + ":00");
				alarm = getFormatter("yyyy-MM-dd HH:mm:ss").parse(datetime);
			}
			Log.i(TAG, "datetime--->" + datetime);
		}
		catch (ParseException e) {
			return null;
		}
		return alarm;
	}
	
	static void startPushRequestAlarm(Context context, int day) {
		try {
			// If the date cannot be built, now is used, so the request alarm fires immediately.
			Date before = getMinutesBeforDate(context, day);
			if (before == null) {
				before = new Date();
			}
			Log.i(TAG, "startPushRequestAlarm--->1,d:" + before.toLocaleString());
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Any earlier request alarm is cancelled and replaced; RTC_WAKEUP fires it on
			// wall-clock time even when the device is asleep. Exceptions are swallowed, leaving no
			// alarm set.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, TYPE_REQUEST_ALARM, new Intent(context, NotifyRequestStartReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(alarmIntent);
			alarmManager.set(AlarmManager.RTC_WAKEUP, before.getTime(), alarmIntent);
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * 设置闹钟 下次时间 day = 1;
	 * @param context
	 */
	protected static void startPushNotifyAlarm(Context context, int day) {
		Log.i(TAG, "startPushNotifyAlarm--->1");
		try {
			// When no date can be worked out, the method returns without touching any existing
			// alarm.
			Date nd = getNotificationDate(context, day);
			if (nd == null) {
				return;
			}
			
			Log.i(TAG, "startPushNotifyAlarm--->2,d:" + nd.toLocaleString());
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Request code 100 and FLAG_CANCEL_CURRENT replace the earlier notification alarm
			// rather than adding a second one.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, TYPE_NOTIFY_ALARM, new Intent(context, NotifyPushReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(alarmIntent);
			alarmManager.set(AlarmManager.RTC_WAKEUP, nd.getTime(), alarmIntent);
			
			String ntime = getNtime(context);
			// Saves the scheduled time as locale text only when it differs, ignoring case, from
			// the stored text.
			if (!nd.toLocaleString().equalsIgnoreCase(ntime)) {
				setNtime(context, nd.toLocaleString());
			}
			Log.i(TAG, "startPushNotifyAlarm--->3");
		}
		catch (Exception e) {
		}
	}
	
	public static void popNotification(Context context) {
		/* 唤醒Notification
		 * 设置点击事件等 xbl
		 */
		Log.i(TAG, "popNotification--->");
		// Recording today first means a later startPushNotifyAlarm with day 0 takes the
		// checked-today branch and schedules duday days ahead.
		setNotifyCheckDate(context);
		NotificationManager nmanager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		long when = System.currentTimeMillis() + 2000;
        int method = getAction(context);
        String surl = getUrl(context);
        if (surl.indexOf("http://") == - 1 && surl.indexOf("https://") == - 1) {
        	surl = "http://" + surl;
        }
        
        Intent intent = new Intent(context, NotifyClickReceiver.class);
        intent.putExtra("method", method);
        intent.putExtra("url", surl);
        intent.putExtra("isRedpot", false);
        
        // Request code 102 with FLAG_CANCEL_CURRENT makes the click PendingIntent carry the
        // current extras each time.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, TYPE_NOTIFY_CLICK, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
       
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setShowWhen(true).setWhen(when);
        	
		builder.setContentTitle(getTitle(context));
		builder.setContentText(getContent(context));
		builder.setSmallIcon(R.drawable.icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
		builder.setContentIntent(mPendingIntent);
		builder.setAutoCancel(true); // 点击跳转到界面后,立马清除 status bar中相应的notification

		Notification notification = builder.build();
		
		// After build, defaults is set to sound only, replacing the DEFAULT_ALL given to the
		// builder; FLAG_AUTO_CANCEL is added alongside setAutoCancel.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// Fixed id 11, so each new notification replaces the one already shown instead of
		// stacking.
		nmanager.notify(11, notification);
		Log.i(TAG, "localshow--->");
		
		// Adds one to the show count that reportNotifyShowTj later sends.
		saveNotifyShowTj(context);
	}
	
	/**
	 * 获取登陆 intent
	 * 
	 * @return
	 */
	public static Intent getIntent(Context context) {
		// Opens SplashActivity in a new task, which lets receivers and other non-activity contexts
		// start it.
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	/**
	 * True when now is later than today's stored time minus the lead seconds. Example: "19:35"
	 * with 120 seconds gives 19:33:00, so at 19:34 this returns true; on any exception it returns
	 * false.
	 */
	static boolean isTodayTimepassed(Context context) {
		boolean isExisted = false;
		try {
			Calendar calendar = Calendar.getInstance();
			String dateStr = getFormatter("yyyy-MM-dd").format(calendar.getTime());
			String timeString = getTime(context);
			String datetime = dateStr + " " + (TextUtils.isEmpty(timeString) || timeString.length() != 5 ? "10:00:00" : timeString + ":00");
			calendar.setTime(getFormatter("yyyy-MM-dd HH:mm:ss").parse(datetime));
			// 提前 getReqBNSeconds 秒
			calendar.add(Calendar.SECOND, - getReqBNSeconds(context));
			if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
				isExisted = true;
			}
		}
		catch (Exception e) {
		}
		return isExisted;
	}

	/**
	 * 线程同步
	 * @param context
	 */
	public static synchronized void sendLocpushRequest(Context context) {
		Log.i(TAG, "sendLocpushRequest--->");
		// Clearing the check date first makes startPushNotifyAlarm with day 0 aim for today's
		// time, or tomorrow if that time has passed.
		resetNotifyCheckDate(context);
		setLastRequestAlarmstime(context);
		parseNotifyMsgTest(context);
		// The request alarm goes on today while its early time is still ahead and on tomorrow once
		// it has passed.
		startPushRequestAlarm(context, isTodayTimepassed(context) ? 1 : 0);
		
		startPushNotifyAlarm(context, 0); // 开启循环
	}
	
	/**
	 * Returns "0" when the package lookup fails; the lookup holds the Norvomex class lock.
	 */
	private static String getVersionName(Context context) {
		try {
			synchronized (Norvomex.class) {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				return info.versionName;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}
	
	/**
	 * 获取手机品牌
	 * 
	 * @return
	 */
	private static String getMobileType() {
		// Gives the manufacturer string exactly as the device reports it; callers compare it
		// case-sensitively.
		String type = android.os.Build.MANUFACTURER;
		return type;
	}
	
	/**
	 * Builds an intent for a settings screen chosen by an exact match on the manufacturer string,
	 * or for this package's app details page otherwise; any exception during setup or launch opens
	 * the general settings screen.
	 */
	public static void jumpStartInterface(Context context) {
		Intent intent = new Intent();
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			/**
			 * 跳转到指定界面
			 */
			Log.e("HLQ_Struggle", "******************当前手机型号为：" + getMobileType());
			ComponentName componentName = null;
			if (getMobileType().equals("Xiaomi")) {
				componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
			} else if (getMobileType().equals("Letv")) {
				intent.setAction("com.letv.android.permissionautoboot");
			} else if (getMobileType().equals("samsung")) {
				componentName = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
			} else if (getMobileType().equals("HUAWEI")) {
				componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
			} else if (getMobileType().equals("vivo")) {
				componentName = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
			} else if (getMobileType().equals("Meizu")) {
				componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
			} else if (getMobileType().equals("OPPO")) {
				componentName = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
				// 旧版安全中心不存在时改用 coloros 的启动管理
				Intent intent2 = new Intent();
				intent2.setClassName("com.oppo.safe/.permission.startup", "StartupAppListActivity");
				if (context.getPackageManager().resolveActivity(intent2, 0) == null) {
					componentName = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
				}
			} else if (getMobileType().equals("ulong")) {
				componentName = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");
			} else {
				/**
				 * API 9 及以上的打开方法
				 */
				if (Build.VERSION.SDK_INT >= 9) {
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				} else if (Build.VERSION.SDK_INT <= 8) {/** 
																					   * API 8 及以下的打开方法
																					   */
					intent.setAction(Intent.ACTION_VIEW);
					intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
					intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
				}
			}
			// In the branches that leave componentName null, the intent resolves through the
			// action and data set above.
			intent.setComponent(componentName);
			context.startActivity(intent);
		} catch (Exception e) {
			Intent intenta = new Intent(android.provider.Settings.ACTION_SETTINGS);
			context.startActivity(intenta);
		}
	}
	
	/**
	 * 上网连接
	 * @return
	 */
	public static boolean hasNetwork(Context context) {
		// True only when an active network exists and reports itself connected; no active network
		// gives false.
		boolean net = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			net = true;
		}
		return net;
	}
	
	/** 
     * 判断某个服务是否正在运行的方法 
     *  
     * @param mContext 
     * @param serviceName 
     *            是包名+服务的类名
     * @return true代表正在运行，false代表服务没有正在运行 
     */  
    public static boolean isServiceWork(Context mContext, String serviceName) {  
		// Compares serviceName for an exact match against the class names of up to 100 running
		// services returned by the system; an empty list gives false.
		boolean isWork = false;  
		ActivityManager myAM = (ActivityManager) mContext  
				.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningServiceInfo> myList = myAM  
				.getRunningServices(100);  
		if (myList.size() <= 0) {  
			return false;  
		}  
		for (int i = 0; i < myList.size(); i++) {  
			String mName = myList.get(i).service.getClassName().toString();  
			if (mName.equals(serviceName)) {  
				isWork = true;  
				break;  
			}  
		}  
		return isWork;  
	}  

}
