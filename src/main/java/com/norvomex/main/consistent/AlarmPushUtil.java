/*
 * Runs a local push cycle in which a one-shot alarm wakes AlarmMsgReceiver, which asks this
 * singleton to show the cached message, fetch a new one and arm the alarm again. The current
 * message is kept in msgVo and backed by the raw JSON and the fetch day saved through Utils, so
 * resetMsgVo can rebuild it after the process restarts. needPop, needCheckPop and canPop decide
 * whether to notify from the message id, its start and end seconds and the device state.
 * startPushMsgAlarm uses the same checks to choose the next delay. The try-prefixed methods catch
 * and log any Exception so that none escapes a receiver.
 */
package com.norvomex.main.consistent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.util.Calendar;
import java.util.HashMap;

public class AlarmPushUtil {
    public static String MsgComeAction = "com.norvomex.main.PUSH_MSG_COME";
    
    
    
    private static final float TryPopInterval = 0.3f;
    private static final int  NoGetTodayInterval = 10;//in minutes
    private static final int  AfterGetTodayInterval = 60;//in minutes
    
	/**
	 * These values travel in the alarm intent's interval_state extra; only TryPopState changes
	 * behaviour, in tryGetPushInfoByNet.
	 */
	public static final int NoGetTodayState = 1;
	public static final int TryPopState = 2;
	public static final int AfterGetTodayState = 3;
	

	/**
	 * Holds the last parsed message; it stays null until a fetch succeeds or resetMsgVo restores
	 * it from the saved JSON.
	 */
	private AlarmMsgVo msgVo = null;
	
	private AlarmPushUtil() {
		
	}

	private static AlarmPushUtil _instance = null;
	/**
	 * Creates the shared instance lazily, so msgVo survives between receiver calls in the same
	 * process.
	 */
	public static AlarmPushUtil getInstance() {
		if(_instance == null)
		{
			_instance = new AlarmPushUtil();
		}
		return _instance;
	}
	

	public void tryGetPushInfoByNet(Context context, int checkInterval) {
		try
		{
			// Returns without a request when CheckNet.checkNet returns 0.
			if(CheckNet.checkNet(context) == 0) {
				return;
			}
			// In TryPopState the fetch is skipped once a fetch has been recorded for today's day
			// number; every other state fetches whenever the net check passes.
			if(checkInterval == TryPopState && hasGetInfoToday(context))
			{
				return;
			}
			getPushInfoByNet(context);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("tryGetPushInfoByNet ", "xiaobanlongalarm " + "tryGetPushInfoByNet error");
		}
	}
	
	/**
	 * Posts the device id, Android id, app version and device type 1 to the message endpoint; the
	 * reply is handled by OnGetPushInfoOK.
	 */
	public void getPushInfoByNet(Context context) {
		String url = "http://push.example/lpush/getNotifyMsg.php";
		NetPost netPost = new NetPost();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceid", Utils.getDeviceId(context));
		params.put("udid", Utils.getAndroidId(context));
		params.put("version", getVersionName(context));
		params.put("device", "1");
		
		netPost.start(context, url, params, new OnGetPushInfoOK(context));
	}
	
	/**
	 * Callback for the message fetch; it keeps the Context because handle runs after
	 * getPushInfoByNet has returned.
	 */
	private class OnGetPushInfoOK implements NetHandler
	{
		Context context;
		
		public OnGetPushInfoOK(Context context) {
			this.context = context;
		}
		
		@Override
		public void handle(int status, String jsData) {
			Log.e("xiaobanlongalarm ", "xiaobanlongalarm " + "nethandle ");
			// Only status 101 counts as a usable reply; any other status leaves both msgVo and the
			// saved JSON unchanged.
			if(status != 101)
			{
				return ;
			}
						
			// The literal bodies "null" and "err" are rejected like an empty body, as is any body
			// that AlarmMsgVo.parse refuses.
			if(jsData == null || jsData.equals("") || jsData.equals("null") || jsData.equals("err"))
			{
				return ;
			}
			
			Log.e("xiaobanlongalarm ", "xiaobanlongalarm " + "nethandle jsData " + jsData);
			
			AlarmMsgVo aMsgVo = new AlarmMsgVo();
			
			if(aMsgVo.parse(jsData) == false)
			{
				return ;
			}
			// msgVo is set before needPop runs, so resetMsgVo sees it as non-null and does not
			// reload the older saved JSON.
			msgVo = aMsgVo;
			
			// Saving the raw JSON lets resetMsgVo rebuild msgVo later, and saving today's day
			// number lets hasGetInfoToday skip repeat fetches.
			Utils.setLastPushJsData(context, jsData);
	        Utils.setLastPushInfoDay(context, Utils.getDayFrom1970());
	        if(needPop(context) == true)
	        {
	        	AlarmPushUtil.getInstance().tryPopNotification(context);
	        }
	        
			// Arms the alarm again using the new message, since needCheckPop may now pick
			// TryPopState.
			AlarmPushUtil.getInstance().tryStartPushMsgAlarm(context);
		}
		
	}
	
	/**
	 * Reports an opened message, where msg_id is the id popNotification stored last; no handler is
	 * passed for the reply.
	 */
	public void sendStatics(Context context) {
		String url = "http://push.example/lpush/openMsg.php";
		NetPost netPost = new NetPost();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceid", Utils.getDeviceId(context));
		params.put("udid", Utils.getAndroidId(context));
		params.put("version", getVersionName(context));
		params.put("device", "1");
		params.put("msg_id", String.valueOf(Utils.getLastOpenedPushMsgId(context)));
		netPost.start(context, url, params, null);
	}

	public void tryPopNotification(Context context) {
		try
		{
			popNotification(context);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("tryPopNotification ", "xiaobanlongalarm " + "tryPopNotification error");
		}
	}
	
	private void popNotification(Context context) {
		if(canPop(context) == false)
		{
			return ;
		}
		Log.e("xiaobanlongalarm ", "xiaobanlongalarm " + "come2 " + msgVo.msgId);
		// The id is stored before the notification is shown, so needPop turns false for this id
		// and later alarms do not show it again.
		int msgId = msgVo.msgId;
		Utils.setLastOpenedPushMsgId(context, msgId);
        Log.e("AlarmMsgReceiver", "AlarmMsgReceiver for xiaobanlongalarm");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long showTime = System.currentTimeMillis();
        Intent intent = new Intent(context,DorronexPushMsgReceiver.class);
        intent.setAction(MsgComeAction);
        // The request code is random in 0..99; the intent has no extras, so a tap only broadcasts
        // MsgComeAction to DorronexPushMsgReceiver.
        int requestCode = (int) (Math.random() * 100);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder bd = new Notification.Builder(context);
        bd.setContentTitle(msgVo.title);
        bd.setContentText(msgVo.content);
        bd.setSmallIcon(R.drawable.icon);
        bd.setContentIntent(pi);
        Notification n = bd.build();
        n.defaults = Notification.DEFAULT_SOUND;//默认声音
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // The id is random in 100..599, so a new notification usually appears next to an older one
        // instead of replacing it.
        int noticeId = (int) (100 + Math.random() * 500);
        nm.notify(noticeId, n);
	}

	/**
	 * Loads msgVo if needed, then refuses the ids -1 and 0 and the id last shown; a missing or
	 * unparsable saved message also gives false.
	 */
	private boolean needPop(Context context) {
		Log.e("xiaobanlongalarm ", "xiaobanlongalarm " + "needPop1 ");
		boolean resetRet = resetMsgVo(context);
		if(resetRet == false)
		{
			return false;
		}
		if(msgVo == null ||
		   msgVo.msgId == -1 ||
		   msgVo.msgId == 0 ||
		   msgVo.msgId == Utils.getLastOpenedPushMsgId(context))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Uses the same window as canPop but with strict bounds and no device checks; for example,
	 * start 1000 and end 5000 give true at now 3000 and false at now 5000.
	 */
	private boolean needCheckPop(Context context) {
		if(needPop(context) == false)
		{
			return false;
		}

	    long currentTime = System.currentTimeMillis();
		int currentTimeInSecnod = (int)(currentTime / 1000);
		if(currentTimeInSecnod > msgVo.startTimeInSecond && 
			currentTimeInSecnod < msgVo.endTimeInSecond)
		{
			return true;
		}
		return false;
	}
	
	private boolean canPop(Context context) {
		if(needPop(context) == false)
		{
			return false;
		}
		Log.e("xiaobanlongalarm ", "xiaobanlongalarm " + "canPop1 ");

	    long currentTime = System.currentTimeMillis();
		int currentTimeInSecnod = (int)(currentTime / 1000);
		// Nothing is shown outside the inclusive start..end window, measured in epoch seconds.
		if(currentTimeInSecnod < msgVo.startTimeInSecond || 
			currentTimeInSecnod > msgVo.endTimeInSecond)
		{
			return false;
		}
		Log.e("xiaobanlongalarm ", "xiaobanlongalarm " + "canPop2 ");
		
		// With more than 1200 s (20 minutes) left, the notification also needs a connection, the
		// app not running and the screen on. For example, end 10000 and now 8000 leave 2000 s, so
		// all three checks apply; now 9000 leaves 1000 s, so it shows at once.
		long lastTimeInSecnod = msgVo.endTimeInSecond - currentTimeInSecnod;
		if(lastTimeInSecnod > 60 * 20)
		{
			if(CheckNet.checkNet(context) == 0)
			{
				return false;
			}
			
			if(AppConst.isXblRunning)
			{
				Log.e("xiaobanlongalarm ", "xiaobanlongalarm " + "isXblRunning ");
				return false;
			}
			if(isScreenOn(context) == false)
			{
				return false;
			}
		}
		
		Log.e("xiaobanlongalarm ", "xiaobanlongalarm " + "canPop3 ");
		return true;
	}
	
	private boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		return isScreenOn;
	}
	
	/**
	 * Returns true whenever msgVo is already set. Only a null msgVo is rebuilt from the saved
	 * JSON, and a missing, "null" or unparsable copy gives false.
	 */
	private boolean resetMsgVo(Context context) {
		if(msgVo == null)
		{
			String jsData = Utils.getLastPushJsData(context);
			if(jsData != null && !jsData.equals("") && !jsData.equals("null"))
			{
				AlarmMsgVo aMsgVo = new AlarmMsgVo();
				
				boolean parseRet = aMsgVo.parse(jsData);
				if(parseRet == false)
				{
					return false;
				}
				msgVo = aMsgVo;
				return true;
			}
			else
			{
				return false;
			}
		}
		return true;
	}
	
	private String getVersionName(Context context) {
        try {
            // Returns "0" when the package manager does not know this app's package name.
            synchronized (Norvomex.class) {
                String pkName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(pkName, 0);
                String versionName = info.versionName;
                return versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }
	

	public void tryStartPushMsgAlarm(Context context) {
		try
		{
			startPushMsgAlarm(context);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("tryStartPushMsgAlarm ", "xiaobanlongalarm " + "tryStartPushMsgAlarm error");
		}
	}
	
	private void startPushMsgAlarm(Context context) {
        boolean needLocalPush = Utils.getNeedLocalPush(context);
		// When the stored flag is false, no alarm is armed and the cycle stops until some caller
		// runs this method again.
		if(needLocalPush == false)
		{
			return ;
		}
		
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmMsgReceiver.class);
        Log.e("AlarmMsgReceiver", "xiaobanlongalarm " + "mainxiaobanlong start sendtime " + Calendar.getInstance().getTime().getMinutes());
		
		int interval_state = NoGetTodayState;
		int checkInterval = 0;

		// A live message window takes priority over the daily state. A live window gives 60 * 300
		// = 18000 ms, a fetch done today gives 60 * 60 * 1000 = 3600000 ms, and otherwise the
		// delay is 10 * 60 * 1000 = 600000 ms.
		if(needCheckPop(context) == true)
		{
			checkInterval = AfterGetTodayInterval * 300;
			interval_state = TryPopState;
		}
		else if(hasGetInfoToday(context) == true)
		{
			checkInterval = AfterGetTodayInterval * 60 * 1000;
			Log.e("AlarmMsgReceiver","xiaobanlongalarm " + "mainxiaobanlong checkInterval1 " + checkInterval);
			interval_state = AfterGetTodayState;
		}
		else
		{
			checkInterval = NoGetTodayInterval * 60 * 1000;
			Log.e("AlarmMsgReceiver","xiaobanlongalarm " + "mainxiaobanlong checkInterval2 " + checkInterval);
			interval_state = NoGetTodayState;
		}
		
		// AlarmMsgReceiver reads this value back as checkInterval and passes it to
		// tryGetPushInfoByNet.
		i.putExtra("interval_state", interval_state);
		
        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending alarm from this
        // method, so only one is outstanding.
        PendingIntent alarmPend = PendingIntent.getBroadcast(
                context, 1, i,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP fires once at a wall-clock time and wakes the device; the receiver then arms
        // the next alarm.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + checkInterval, alarmPend);
	}
	
	private boolean hasGetInfoToday(Context context) {
		// True only when the saved fetch day equals the current day count from
		// Utils.getDayFrom1970.
		boolean hasFreshTodayAlready = Utils.getLastPushInfoDay(context) == Utils.getDayFrom1970();
		return hasFreshTodayAlready;
	}

    /**
     * Restores msgVo if needed and reports the opened id; nothing is sent when no message can be
     * loaded.
     */
    public void handleNotificationClicked(Context context) {

    	boolean resetRet = resetMsgVo(context);
    	if(resetRet == false)
    	{
    		return ;
    	}
    	
    	sendStatics(context);
    }
}
