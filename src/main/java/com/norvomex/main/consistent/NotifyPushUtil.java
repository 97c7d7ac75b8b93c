/*
 * Schedules, shows and counts one recurring local notification, keeping all of its settings in the
 * SharedPreferences file SHARE_NOTIFY_SETTING. parseNotifyMsg stores the title, content, day
 * interval (duday), action type, daily time and url sent by the server, and clears the stored
 * check date whenever any of them changes. sendLocpushRequest posts device and user parameters,
 * then on the main thread arms two alarms: one for NotifyRequestStartReceiver, a random 600 to
 * 3599 seconds before the notify time, and one for NotifyPushReceiver at the notify time.
 * popNotification stamps today's date as the check date, and getNotificationDate uses that date to
 * place the next notification duday days later. Show and click counts build up in preferences
 * until the report methods send them as one analytics event each.
 */
package com.norvomex.main.consistent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.MD5;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A holder of static helpers only; the formatter cache is the one piece of in-memory state, and
 * everything else is read from and written to preferences on each call.
 */
public class NotifyPushUtil {
	public static final String TAG = "fyb NotifyPushUtil";
	/**
	 * These values are passed as PendingIntent request codes: 100 for the notify alarm, 101 for
	 * the request alarm and 102 for the click. With FLAG_CANCEL_CURRENT, each new intent replaces
	 * only the earlier intent of its own kind.
	 */
	public static final int TYPE_NOTIFY_ALARM=100;
	public static final int TYPE_REQUEST_ALARM=101;
	public static final int TYPE_NOTIFY_CLICK=102;
	public static final int TYPE_REDPOT_ALARM=103;
	public static final int TYPE_REDPOT_CLICK=104;
	
	public static final String webviewKey="webview";
	public static final String xuetangKey="xuetang";
	public static final String webKey="web";
	
	public static final String locPushKey="locPushKey";
	public static final String locPushValue="locPushValue";
	/**
	 * The message type handed to NotifyHttpRequest together with URL_LOC_PUSH.
	 */
	public static final byte MSG_LOC_PUSH=1;
	
	public static final String URL_LOC_PUSH="https://api.example/message/getpush";
	protected static final boolean isDebug=false;
	/**
	 * Holds one formatter per pattern string. The "yyyy-MM-dd", "HH:mm" and "yyyy-MM-dd HH:mm:ss"
	 * formatters are therefore created once and shared by every caller.
	 */
	private static Map<String, SimpleDateFormat> formatEngines = new HashMap<String, SimpleDateFormat>();
	public static SimpleDateFormat getFormatter(String pattern) {
        // The map is created where it is declared; this only rebuilds it if it has somehow become
        // null.
        if (formatEngines == null) {
        	formatEngines = new HashMap<String, SimpleDateFormat>();
        }

        if (formatEngines.containsKey(pattern)) {
            return formatEngines.get(pattern);
        } else {
            SimpleDateFormat fmt = new SimpleDateFormat(pattern);
            formatEngines.put(pattern, fmt);
            return fmt;
        }
    }
	 
	public static final String SHARE_NOTIFY_SETTING = "SHARE_NOTIFY_SETTING";
	public static final String KEY_NOTIFY_HAVEPUSH = "KEY_NOTIFY_HAVEPUSH";
	public static final String KEY_NOTIFY_ACTION = "KEY_NOTIFY_ACTION";
	public static final String KEY_NOTIFY_CONTENT = "KEY_NOTIFY_CONTENT";
	public static final String KEY_NOTIFY_TITLE = "KEY_NOTIFY_TITLE";
	/**
	 * Holds the daily time as zero-padded "HH:mm", which setTime guarantees. The date builders
	 * depend on its length being 5.
	 */
	public static final String KEY_NOTIFY_STIME = "KEY_NOTIFY_STIME";
	/**
	 * The number of days between notifications, used after a notification has been shown.
	 */
	public static final String KEY_NOTIFY_DUDAY = "KEY_NOTIFY_DUDAY";
	public static final String KEY_NOTIFY_URL = "KEY_NOTIFY_URL";
	/**
	 * Holds Date.toLocaleString() of the last armed notify alarm. It is only ever compared with a
	 * new value, to avoid writing the same value again.
	 */
	public static final String KEY_NOTIFY_NTIME = "KEY_NOTIFY_NTIME";
	/**
	 * Holds "yyyy-MM-dd" of the day a notification was last shown. An empty value means none has
	 * been shown since the last reset.
	 */
	public static final String KEY_NOTIFY_CHECKDATE = "KEY_NOTIFY_CHECKDATE";
	public static final String KEY_NOTIFY_SHOW = "KEY_NOTIFY_SHOW";
	public static final String KEY_NOTIFY_CLICK = "KEY_NOTIFY_CLICK";
	public static final String KEY_NOTIFY_REQUEST_ALARM_STIME = "KEY_NOTIFY_REQUEST_ALARM_STIME";
	public static final String KEY_NOTIFY_REQUEST_BEFORE_SECONDS = "KEY_NOTIFY_REQUEST_BEFORE_SECONDS";
	 // Random per-install offset (seconds) by which the request alarm precedes the notify time
	 private static int getReqBNSeconds(Context context) {
		SharedPreferences sharedPreferences=context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
		int seconds=sharedPreferences.getInt(KEY_NOTIFY_REQUEST_BEFORE_SECONDS, 0);
		// Zero means the offset has never been drawn. nextInt(3000) gives 0 to 2999, so the stored
		// offset lies between 600 and 3599 seconds, and later calls reuse it.
		if(seconds==0){
			Random random=new Random();
			seconds=600+random.nextInt(3000);
			sharedPreferences.edit().putInt(KEY_NOTIFY_REQUEST_BEFORE_SECONDS, seconds).commit();
		 }
		return seconds;
	}

	/**
	 * Sends the shown count as one "localshow" event and then zeroes it. Nothing is sent while the
	 * count is 0.
	 */
	public static void reportNotifyShowTj(Context context){
			 SharedPreferences sharedPreferences=context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
	         int num=sharedPreferences.getInt(KEY_NOTIFY_SHOW, 0);
	         Log.i(TAG, "reportNotifyShowTj num:"+num);
	         if(num>0){
	        	 StatService.onEvent(context, "push", "localshow", num);
	        	sharedPreferences.edit().putInt(KEY_NOTIFY_SHOW, 0).commit();
	         }
	}

	public static void saveNotifyShowTj(Context context) {
	     SharedPreferences sharedPreferences=context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
         int num=sharedPreferences.getInt(KEY_NOTIFY_SHOW, 0);
         // Pre-increment, so the stored value is the old count plus one.
         sharedPreferences.edit().putInt(KEY_NOTIFY_SHOW, ++num).commit();
	}
	
	/**
	 * Does the same for clicks: one "localclick" event carrying the count, then a reset to 0.
	 */
	public static void reportNotifyClickTj(Context context){
		 SharedPreferences sharedPreferences=context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
         int num=sharedPreferences.getInt(KEY_NOTIFY_CLICK, 0);
         Log.i(TAG, "reportNotifyClickTj num:"+num);
         if(num>0){
        	 StatService.onEvent(context, "push", "localclick", num);
        	 sharedPreferences.edit().putInt(KEY_NOTIFY_CLICK, 0).commit();
         }
	}

	public static void saveNotifyClickTj(Context context) {
		 SharedPreferences sharedPreferences=context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
         int num=sharedPreferences.getInt(KEY_NOTIFY_CLICK, 0);
         sharedPreferences.edit().putInt(KEY_NOTIFY_CLICK, ++num).commit();
	}
	
	/**
	 * Returns "" for a missing key or for any error, and also for a JSON null, which getString
	 * renders as the text "null".
	 */
	private static String jsTryStr(String key, JSONObject js) {
		try {
			String str = js.getString(key);
			if (str.equals("null")) return "";
			else return str;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reads the value through getString first so that a JSON null gives 0 instead of throwing.
	 * getInt also accepts numeric strings, and any other failure gives 0.
	 */
	private static int jsTryInt(String key, JSONObject js) {
		try {
			String str = js.getString(key);
			if (str.equals("null")) {
				return 0;
			}
			return js.getInt(key);
		} catch (Exception e) {
			return 0;
		}
	}

	private static long jsTryLong(String key, JSONObject js) {
		try {
			String str = js.getString(key);
			if (str.equals("null")) {
				return 0;
			}
			return js.getLong(key);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Writes a fixed set of values without comparing them with what is stored. It marks that a
	 * message exists and clears the check date both before and after, so the next scheduling
	 * starts fresh.
	 */
	public static void parseNotifyMsgTest(Context context){
		resetNotifyCheckDate(context);
		boolean changed=false;
		NotifyPushUtil.setHavemsg(context, true);
	    changed = true;
	    String title="美国少儿提升课";
	    String content="宝宝有新的英语课可以上啦~~~";
	    int duday=1;
	    int action=1;
	    
	    String time ="11:20";
	    String url = "http://www.baidu.com";
		
		  	NotifyPushUtil.setTitle(context, title);
		  	NotifyPushUtil.setContent(context, content);
		  	NotifyPushUtil.setDuday(context, duday);
		  	NotifyPushUtil.setAction(context, action);
		    NotifyPushUtil.setTime(context, time);
		    changed = true;
		  	NotifyPushUtil.setUrl(context, url);
	    
		  Log.i(TAG, "changed:" + changed);
		    if(changed) {
		    	resetNotifyCheckDate(context);
		    }
	}
	/**
	 * Each field that is present and not null is compared with its stored value and written only
	 * if it differs. Absent fields keep their stored values. Any write clears the check date,
	 * which sends getNotificationDate into its "never shown" branch.
	 */
	public static void parseNotifyMsg(Context context,JSONObject js) {
		if (js == null) {
			return;
		}
		boolean changed = false;
		String title="";
		String content="";
		int duday=1;
		int action=1;
		if (!js.isNull("title")) {
			title = jsTryStr("title", js);
		    if (!title.equals(NotifyPushUtil.getTitle(context))) {
		    	NotifyPushUtil.setTitle(context, title);
		      changed = true;
		    }
		}
		if (!js.isNull("content")) {
			content = jsTryStr("content", js);		  
		    if (!content.equals(NotifyPushUtil.getContent(context))) {
		    	NotifyPushUtil.setContent(context, content);
		      changed = true;
		    }
		}
		if (!js.isNull("duday")) {
			duday = jsTryInt("duday", js);
		    if (duday!=NotifyPushUtil.getDuday(context)) {
		      NotifyPushUtil.setDuday(context, duday);
		      changed = true;
		    }
		 }
		 if (!js.isNull("type")) {
			 action = jsTryInt("type", js);
		    if (action!=NotifyPushUtil.getAction(context)) {
		      NotifyPushUtil.setAction(context, action);
		      changed = true;
		    }
		}
		  if (!js.isNull("time")) {
		    // "time" is read as epoch seconds. Only the hour and minute in the device time zone
		    // are kept; for example, 3600 becomes "01:00" when the device is on UTC.
		    long time=js.optLong("time");
		    String timeString = getFormatter("HH:mm").format(new Date(time * 1000));
		    if (!timeString.equals(NotifyPushUtil.getTime(context))){
		      NotifyPushUtil.setTime(context, timeString);
		      changed = true;
		    }
		  }

		 if (!js.isNull("url")) {
			  String url = jsTryStr("url", js);
		    if (!url.equals(NotifyPushUtil.getUrl(context))){
		      NotifyPushUtil.setUrl(context, url);
		      changed = true;
		    }
		 }
		    Log.i(TAG, "changed:" + changed);
		    if(changed) {
		    	resetNotifyCheckDate(context);
		    }
		  }
	
	/**
	 * Allows a request when the clock has moved backwards or more than 5000 ms have passed since
	 * the last one. For example, a request 3000 ms after the last one returns false.
	 */
	public static boolean isRequestAlarmAllowed(Context context) {
		long lastRequestAlarmStime=context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).getLong(KEY_NOTIFY_REQUEST_ALARM_STIME, 0);
		long now=System.currentTimeMillis();
		if(now < lastRequestAlarmStime||now-lastRequestAlarmStime>5000)return true;
		else return false;
	}

  public static void setLastRequestAlarmstime(Context context) {
	    SharedPreferences sharedPreferences=context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE);
	    long lastRequestAlarmStime=sharedPreferences.getLong(KEY_NOTIFY_REQUEST_ALARM_STIME, 0);        
        long now=System.currentTimeMillis();
        // A stored time later than now means the clock was set back. The check date may then be
        // ahead of the real date, so it is cleared.
        if(now<lastRequestAlarmStime){
        	resetNotifyCheckDate(context);
        }
	    sharedPreferences.edit().putLong(KEY_NOTIFY_REQUEST_ALARM_STIME, now).commit();
  }
	 public static String getUrl(Context context) {
		  	String url = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).getString(KEY_NOTIFY_URL, webviewKey);
	        return  url;
	 }

	 public static void setUrl(Context context, String url) {
	    context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).edit().putString(KEY_NOTIFY_URL, url).commit();
	 }
	 
	 public static boolean isHavemsg(Context context) {
		  	boolean havemsg = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).getBoolean(KEY_NOTIFY_HAVEPUSH, false);
	        return  havemsg;
	 }
	 public static void setHavemsg(Context context, boolean havemsg) {
		 	context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).edit().putBoolean(KEY_NOTIFY_HAVEPUSH, havemsg).commit();
	 }

	 /**
	  * Defaults to 1. popNotification passes this value to NotifyClickReceiver as the "method"
	  * extra.
	  */
	 public static int getAction(Context context) {
		  	int action = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).getInt(KEY_NOTIFY_ACTION, 1);
	        return  action;
	 }
	 public static void setAction(Context context, int action) {
	    context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).edit().putInt(KEY_NOTIFY_ACTION, action).commit();
	 }
	 
	 public static String getContent(Context context) {
		  	String content = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).getString(KEY_NOTIFY_CONTENT, "您还有一个学堂未领取！");
	        return  content;
	 }
	 public static void setContent(Context context, String content) {
	    context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).edit().putString(KEY_NOTIFY_CONTENT, content).commit();
	 }

	 public static String getTitle(Context context) {
		  	String title = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).getString(KEY_NOTIFY_TITLE, "学堂来了");
	        return  title;
	 }
	 public static void setTitle(Context context, String title) {
	    context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).edit().putString(KEY_NOTIFY_TITLE, title).commit();
	 }
	 private static int strTryInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}
	 
	 public static String getTime(Context context) {
		  	String time = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).getString(KEY_NOTIFY_STIME, "10:00");
	        return  time; 
	 }
	 /**
	  * Normalises any "h:m" text into "HH:mm". For example, "25:70" becomes "01:10", "9:5" becomes
	  * "09:05", "7" becomes "07:00", and non-numeric parts count as 0.
	  */
	 public static void setTime(Context context, String time) {
	    String[] sa = time.split("\\:");
	    int hour = 0;
	    int min = 0;
	    if (sa != null && sa.length > 0) {
	      hour = strTryInt(sa[0]);
	      hour = hour % 24;
	      if (sa.length > 1) {
	        min = strTryInt(sa[1]);
	        min = min % 60; 
	      }
	    }
	    // The zero padding keeps the string 5 characters long, which the date builders check
	    // before appending ":00".
	    String stime = "" + (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min);
	    context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).edit().putString(KEY_NOTIFY_STIME, stime).commit(); 
	  }

	 public static String getNtime(Context context) {
		  	String ntime = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).getString(KEY_NOTIFY_NTIME, "10:00");
	        return  ntime;
	 }
	  public static void setNtime(Context context, String ntime) {
	    context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).edit().putString(KEY_NOTIFY_NTIME, ntime).commit(); 
	  }
	  
	  public static int getDuday(Context context) {
		  	int duday = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).getInt(KEY_NOTIFY_DUDAY, 1);
	        return duday;
	  }
	  public static void setDuday(Context context, int duday) {
	    context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).edit().putInt(KEY_NOTIFY_DUDAY, duday).commit();
	  }
	  public static final String KEY_DEVICE = "device";
	  /**
	   * Reads the user id from the default preferences, not from the notify settings file; 0 means
	   * no id is stored.
	   */
	  private static int getUserId(Context context) {
		  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		  int uid=sharedPreferences.getInt(KEY_UID, 0); 
		  return uid;
	  }
	 public static final String KEY_UID = "KEY_UID";
	 public static String getNotifyCheckDate(Context context) {
		  String date = "";
		  date = context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).getString(KEY_NOTIFY_CHECKDATE, "");
		  return date;
	 }
	 
	 /**
	  * Called from popNotification, so the check date always records the day a notification was
	  * last shown.
	  */
	 public static void setNotifyCheckDate(Context context) {
		  Calendar c = Calendar.getInstance();
		  String date = getFormatter("yyyy-MM-dd").format(c.getTime());
		  context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).edit().putString(KEY_NOTIFY_CHECKDATE, date).commit();  
	}
		 
	 public static void resetNotifyCheckDate(Context context) {
		  Log.i(TAG, "resetNotifyCheckDate--->");
		  String date = "";
		  context.getSharedPreferences(SHARE_NOTIFY_SETTING, Context.MODE_PRIVATE).edit().putString(KEY_NOTIFY_CHECKDATE, date).commit();  
	 }

  /**
   * Builds the date that lies days from today at the stored time, then moves it back by the
   * per-install offset. For example, with "10:00", an offset of 1200 and days 1, the result is
   * tomorrow at 09:40:00. Returns null if parsing fails.
   */
  private static Date getMinutesBeforDate(Context context,int days){
	  try {
		    Calendar c = Calendar.getInstance();
		    c.add(Calendar.DAY_OF_YEAR, days);
		    String date = getFormatter("yyyy-MM-dd").format(c.getTime());
		    
		    String time = getTime(context);
		    // A stored time that is not 5 characters long falls back to 10:00:00.
		    String datetime = date + " " + ((!TextUtils.isEmpty(time) && time.length() == 5) ? (time + ":00") : "10:00:00");
		    Date requestAlarmDate=getFormatter("yyyy-MM-dd HH:mm:ss").parse(datetime);
		    c.setTime(requestAlarmDate);
		    c.add(Calendar.SECOND, -getReqBNSeconds(context));
		    requestAlarmDate=c.getTime();
		    return requestAlarmDate;
	    
	  } catch (ParseException e) {
		  return null;
	  }
  }
	
	 /**
	  * Only days equal to 0 uses the check date; any other value gives today plus days at the
	  * stored time. The three cases for 0 are: shown today gives today plus duday; never shown
	  * gives today's time, or tomorrow's if that has already passed; shown on an earlier day D
	  * gives D plus duday, returned even if that date is already past.
	  */
	 private static Date getNotificationDate(Context context,int days) { 
		  try{
			Log.i(TAG,"getNotificationDate--->1");
		    Calendar c = Calendar.getInstance();
		    c.add(Calendar.DAY_OF_YEAR, days);
		    String date = getFormatter("yyyy-MM-dd").format(c.getTime());
		    String time=getTime(context);
		    String datetime="";
		    Date notifyDate=null;
		    if(days==0){
		    	Log.i(TAG,"getNotificationDate--->2");
		    	String notifyCheckDate=getNotifyCheckDate(context);
		    	if(date.equals(notifyCheckDate)){
		    	   Log.i(TAG,"getNotificationDate--->3");
		    	   // c still holds today, because days is 0, so this yields today plus duday. For
		    	   // example, with duday 2, a notification shown today schedules the next one for
		    	   // the day after tomorrow.
		    	   c.add(Calendar.DAY_OF_YEAR, getDuday(context));
		    	   date = getFormatter("yyyy-MM-dd").format(c.getTime());
		    	}
		    	else if(TextUtils.isEmpty(notifyCheckDate)){
		    		Log.i(TAG,"getNotificationDate--->4");
		    		datetime = date + " " + (time.length()==5 ? (time + ":00") : "10:00:00");
		    		notifyDate=getFormatter("yyyy-MM-dd HH:mm:ss").parse(datetime); 
		    		// Uses "<=", so a time that equals the current moment counts as passed and
		    		// moves to tomorrow.
		    		if(notifyDate.getTime()<=System.currentTimeMillis()){
		    			Log.i(TAG,"getNotificationDate--->5");
		    			c.add(Calendar.DAY_OF_YEAR, 1);
		    			date = getFormatter("yyyy-MM-dd").format(c.getTime());
		    			datetime = date + " " +  (time.length()==5 ? (time + ":00") : "10:00:00");
		    			notifyDate=getFormatter("yyyy-MM-dd HH:mm:ss").parse(datetime);
		    		}
		    	}else {
		    		Log.i(TAG,"getNotificationDate--->6");
		    		// datetime stays empty so the date shifted by duday is rebuilt below
		    		String checkDatetime = notifyCheckDate + " " + (time.length()==5 ? (time + ":00") : "10:00:00");
		    		notifyDate=getFormatter("yyyy-MM-dd HH:mm:ss").parse(checkDatetime);
		    		c.setTime(notifyDate);
		    		c.add(Calendar.DAY_OF_YEAR, getDuday(context));
		    		date = getFormatter("yyyy-MM-dd").format(c.getTime());
		    	}
		    }
		    // This covers the "shown today" and "shown earlier" branches, and any days other than
		    // 0. In each of those cases datetime is still empty and the date chosen above is
		    // combined with the stored time.
		    if(TextUtils.isEmpty(datetime)||notifyDate==null){
		      Log.i(TAG,"getNotificationDate--->7");
		      datetime = date + " " + ((!TextUtils.isEmpty(time) && time.length() == 5) ? (time + ":00") : "10:00:00");
		      notifyDate=getFormatter("yyyy-MM-dd HH:mm:ss").parse(datetime);
		    }
		    Log.i(TAG, "datetime--->" + datetime);
		    return notifyDate;

		  } catch (ParseException e) {
		    return null;
		  }
	 }
	 /**
	  * Cancels any pending request alarm and then arms a single wake-up alarm. Any exception is
	  * swallowed, so a failure leaves no request alarm at all.
	  */
	 private static void startPushRequestAlarm(Context context,int days) {
		 try {
			Date date=getMinutesBeforDate(context, days);
			// If the date could not be built, the alarm is set for now and goes off straight away.
			if(date==null)date=new Date();
			Log.i(TAG, "startPushRequestAlarm--->1,d:"+date.toLocaleString());
			
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		    int flags = PendingIntent.FLAG_CANCEL_CURRENT;
		    Intent i = new Intent(context, NotifyRequestStartReceiver.class);
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, TYPE_REQUEST_ALARM, i, flags);
		    alarmManager.cancel(pendingIntent);
		    alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
		} catch (Exception e) {
			
		}

}
	 
	/**
	 * When no date can be built, it returns before cancelling anything, so an earlier notify alarm
	 * stays armed.
	 */
	protected static void startPushNotifyAlarm(Context context,int days) {
		Log.i(TAG,"startPushNotifyAlarm--->1");
		  try {
			Date date=getNotificationDate(context,days);
			if(date==null)return;
			Log.i(TAG,"startPushNotifyAlarm--->2,d:"+date.toLocaleString());
			
		    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		    int flags = PendingIntent.FLAG_CANCEL_CURRENT;
		    Intent i = new Intent(context, NotifyPushReceiver.class);
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, TYPE_NOTIFY_ALARM, i, flags);
		    alarmManager.cancel(pendingIntent);
		    alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
		    if(!date.toLocaleString().equalsIgnoreCase(getNtime(context))){
		    	setNtime(context,date.toLocaleString());
		    }
		    Log.i(TAG,"startPushNotifyAlarm--->3");
		  } catch (Exception e) {
		  }

	  }

	 
	public static void popNotification(Context context) {
	   Log.i(TAG, "popNotification--->");
	   // Stamped before the notification is built, so the next getNotificationDate call sees today
	   // as the last shown day and schedules duday days ahead.
	   NotifyPushUtil.setNotifyCheckDate(context);   
	   NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	   PendingIntent pendingIntent;
	   long when = System.currentTimeMillis()+2000;
	   Intent notificationIntent;
	   final int type = getAction(context);
	   String url=getUrl(context);
	   if(url.indexOf("http://")==-1 && url.indexOf("https://")==-1) url = "http://" + url;
	   notificationIntent = new Intent(context, NotifyClickReceiver.class);
	   notificationIntent.putExtra("method", type);
	   notificationIntent.putExtra("url", url);
	   notificationIntent.putExtra("isRedpot", false);
	   // Clicks go through a broadcast to NotifyClickReceiver, not straight to an activity.
	   // FLAG_CANCEL_CURRENT makes the newest url and method replace any earlier ones.
	   pendingIntent = PendingIntent.getBroadcast(context, TYPE_NOTIFY_CLICK, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	 
	   NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setDefaults(Notification.DEFAULT_ALL);
	    builder.setPriority(Notification.PRIORITY_HIGH);
	    builder.setShowWhen(true).setWhen(when);

	   builder.setContentTitle(getTitle(context));
	   builder.setContentText(getContent(context));
	   builder.setSmallIcon(R.drawable.icon);
	   Bitmap bmp= BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
	   builder.setLargeIcon(bmp);
	   builder.setContentIntent(pendingIntent);
	   builder.setAutoCancel(true); 
	   Notification notification = builder.build();
	   // Set after build(), so it replaces the DEFAULT_ALL given to the builder with sound only.
	   notification.defaults=Notification.DEFAULT_SOUND;
	   notification.flags |= Notification.FLAG_AUTO_CANCEL;
	   // A fixed id, so each new notification replaces the one still on screen instead of adding
	   // another.
	   int refreshId=11;
	   nm.notify(refreshId, notification);
	   Log.i(TAG, "localshow--->");
	   saveNotifyShowTj(context);
	 }
	 
	 /**
	  * Opens SplashActivity. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
	  * activity, for example a receiver.
	  */
	 public static Intent getIntent(Context context) {
	    Intent intent = new Intent();
	    intent.setClass(context.getApplicationContext(), SplashActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    return intent;
	}
	 
	 /**
	  * True once today's request moment, the stored time minus the offset, is behind the current
	  * time. Parse failures give false, which keeps the request alarm on today.
	  */
	 private static boolean isTodayTimepassed(Context context) {
		  try {
		    	Calendar c = Calendar.getInstance();
			    String date = getFormatter("yyyy-MM-dd").format(c.getTime());
			    String time=getTime(context);
			    String datetime="";
			    datetime = date + " " + ((!TextUtils.isEmpty(time) && time.length() == 5) ? (time + ":00") : "10:00:00"); 
			    c.setTime(getFormatter("yyyy-MM-dd HH:mm:ss").parse(datetime));
	    	    c.add(Calendar.SECOND, -getReqBNSeconds(context));
	    		  return System.currentTimeMillis()>c.getTimeInMillis() ? true : false;
		  } catch (Exception e) {
			  return false;
		  }
	  }
	 
	 /**
	  * Synchronized on the class. The request time is recorded first, so isRequestAlarmAllowed
	  * refuses repeats for 5 seconds even when this call returns early.
	  */
	 public static synchronized void sendLocpushRequest(final Context context) {
		 Log.i(TAG,"sendLocpushRequest--->");
		 NotifyPushUtil.setLastRequestAlarmstime(context);
		 final Map<String, String> parameters = new HashMap<String, String>();
		 // This entry is overwritten below with the uid read from the same preference key.
		 parameters.put("uid", getUserId(context)+"");
		 parameters.put("udid", Utils.getAndroidId(context));
		 
		  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		  int device=sharedPreferences.getInt(KEY_DEVICE, 0); 
		  // The device type is worked out once and cached in the default preferences: 2 for a pad,
		  // 1 otherwise. post() reads the same key.
		  if (device == 0) {
		      if (Utils.isPad(context)) {
		        device = 2;
		      } else {
		        device = 1;
		      }
		      sharedPreferences.edit().putInt(KEY_DEVICE, device).commit();
		  }
		  
		  int uid = sharedPreferences.getInt(KEY_UID, 0);
		  // Without a user id, no request is sent and neither alarm is re-armed.
		  if (uid == 0)return;
		  
		 parameters.put("uid", String.valueOf(uid));
		 parameters.put("device", String.valueOf(device));
		 parameters.put("version", getVersionName(context));
		 parameters.put("devid", Utils.getDeviceId(context));
		 parameters.put("deviceid", MD5.md5(Utils.getDeviceId(context) + Utils.getAndroidId(context)));
		 new NotifyHttpRequest(context, URL_LOC_PUSH, MSG_LOC_PUSH, parameters, new NotifyHttpRequest.OnHttpEnd() {
		      public void handle(final int result) {
		        // The result is only logged. Both alarms are re-armed on the main thread whether
		        // the request succeeded (1) or failed.
		        new Handler(Looper.getMainLooper()).post(new Runnable() {
		          public void run() {
		        	boolean timePassed=isTodayTimepassed(context);
		        	Log.i(TAG, "timePassed:" + timePassed+" result:" + (result==1 ? "Http_Success":"Http_Fail"));
		        	// The request alarm is set for tomorrow once today's request moment has
		        	// passed, and for today otherwise.
		        	NotifyPushUtil.startPushRequestAlarm(context,timePassed ? 1:0);
		        	// Passing 0 lets getNotificationDate place the notification from the check
		        	// date and duday.
		        	NotifyPushUtil.startPushNotifyAlarm(context,0);
		          }
		        });
		      }
		 });
	 }
	 
	 /**
	  * Sends one log record. "ts" is tt, or now when tt is 0, and "te" is now, so the two show the
	  * span being logged.
	  */
	 public static void post(final Context context,  int type, String name, long tt) {
	    Map<String, String> parameters = new HashMap<String, String>();
	    parameters.put("name", name);
	    parameters.put("type", type + "");
	    long now = System.currentTimeMillis();
	    parameters.put("ts",(tt==0 ? now : tt) + "");
	    parameters.put("te", now + "");
	    
	    // The header is a positional array in a fixed order: a constant, a tag, the Android id,
	    // the MD5 of device id plus Android id, the device type, the uid, the version name and the
	    // time in epoch seconds. Its readers rely on this order.
	    JSONArray header = new JSONArray();
	    header.put(6);
	    header.put("xbllive");
	    header.put(Utils.getAndroidId(context));
	    header.put(MD5.md5(Utils.getDeviceId(context) + Utils.getAndroidId(context)));
	      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		  int device=sharedPreferences.getInt(KEY_DEVICE, 0); 
		  if (device == 0){
		      if (Utils.isPad(context)) {
		        device = 2;
		      } else {
		        device = 1;
		      }
		      sharedPreferences.edit().putInt(KEY_DEVICE, device).commit();
		  }
		  
	    header.put(String.valueOf(device));
	    int uid=getUserId(context); 
	    header.put(String.valueOf(uid));
	    header.put(getVersionName(context));
	    header.put(System.currentTimeMillis() / 1000);
	    
	    // Sent to staturl with message type 100.
	    new NotifyLogRequest(staturl, (byte) 100, parameters, header);
	 }

	/**
	 * Returns the installed versionName, or "0" on any failure. The lookup is synchronized on the
	 * Norvomex class.
	 */
	private static String getVersionName(Context context) {
	    try {
	      synchronized (Norvomex.class) {
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi;
	        pi = pm.getPackageInfo(context.getPackageName(), 0);
	        return pi.versionName;
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	      return "0";
	    }
	  }
	 
	 private final static String staturl = "http://log.example/upload.php";
	
}
