/*
 * Watches the microphone level after start hands recording to UtilsRecord, polling getdB on the
 * main looper every CHECK_INTERVAL ms. On each tick, soundLogic compares the level with a
 * threshold scaled from a stored historical minimum and starts writing data once the level rises.
 * It reports progress through Norvomex.instance.voiceAccept: 3 on the first loud sample, 2 when
 * loud sound lasts too long or silence follows it, and 0 when nothing loud arrives in time.
 * destroryVoice then releases the recorder and saves a new historical minimum for the next start.
 */
package com.norvomex.main.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;

import java.util.ArrayList;

public class SoundMonitUtil {
	private static final String TAG = "SoundMonitUtil";
	private static final int SOUND_CRITICAL = 55;//临界值
	private static final int SILENT_CRITICAL = 32;//静音值
	private boolean hasDestoyVoice = false;
	private boolean hasStartSoundCheck = false;
	private static final int MSG_CHECK_VOICE = 1;
	private static int CHECK_INTERVAL = 100;
	private int criticalDb = SOUND_CRITICAL;
	private static int LONG_SOUND_TIME = 3000;//超过3秒就判定为长声音
	private static int SILENT_TIME = 1500;//静音超过1.5秒就判定为结束
	private final int MAX_WAIT_TIME = 7000;//超过7秒没声音就结束检测
	/**
	 * Tick limits are fixed when the instance is built, with CHECK_INTERVAL at 100: 3000/100 = 30
	 * loud ticks, 1500/100 = 15 quiet ticks and 7000/100 = 70 quiet ticks.
	 */
	private int longSoundCountMax = LONG_SOUND_TIME / CHECK_INTERVAL;
	private int silentCountMax = SILENT_TIME / CHECK_INTERVAL;
	private int noSoundCountMax =MAX_WAIT_TIME / CHECK_INTERVAL;
	private int longSoundCount = 0;
	private int silentCount = 0;
	private int noSoundCount = 0;
	private boolean hasSendSound3State = false;
	private ArrayList<Integer> dbList = new ArrayList<Integer>();
	/**
	 * -1 means no stored minimum; start then uses 32, which makes criticalDb equal SOUND_CRITICAL.
	 */
	private int historyMinAmp = -1;
	/**
	 * Counts ticks with a non-positive level; the first positive reading jumps it to 100, which
	 * stops both counting and the prompt.
	 */
	private int permissionJudgeTick = 0;
	private static final int MSG_PERMISSION_PROMPT = 3;
	private static SoundMonitUtil INSTANCE;

	public static SoundMonitUtil getInstance(){
		if(null == INSTANCE){
			INSTANCE = new SoundMonitUtil();
		}
		return INSTANCE;
	}

	private SoundMonitUtil() {}

	/**
	 * Resets every counter, but not hasStartSoundCheck, so the polling loop is created once and
	 * later starts reuse it.
	 */
	public void start(int minRecordTime, String Keyword, String appName) {
		LogUtil.e(TAG, "startCheckVoice");
		UtilsRecord.getInstance().start(minRecordTime, Keyword, appName);

		hasDestoyVoice = false;
		longSoundCount = 0;
		silentCount = 0;
		noSoundCount = 0;
		hasSendSound3State = false;
		permissionJudgeTick = 0;
		historyMinAmp = BaseApplication.INSTANCE.getHistoryMinAmp();
		if(historyMinAmp==-1){
			historyMinAmp = 32;
		}
		AppConst.getUIHandler().postDelayed(new RunCheckVoice(), 100);
	}
	private class RunCheckVoice implements Runnable {
		@Override
		public void run() {
			// A destroy before this runs cancels the start; otherwise the threshold scales with
			// the stored minimum, e.g. 55*64/32 = 110 or 55*20/32 = 34.375 -> 34.
			if (hasDestoyVoice == true) {
				return;
			}

			// 按历史最小音量等比例调整临界值
			criticalDb = (int)( SOUND_CRITICAL * 1.0 * historyMinAmp / SILENT_CRITICAL);

			// Restores the 100 ms poll that destroryVoice slowed to 1500 ms.
			CHECK_INTERVAL = 100;
			// Only the first start enqueues MSG_CHECK_VOICE; after that the message reposts
			// itself.
			if (!hasStartSoundCheck) {
				hasStartSoundCheck = true;
				mHandler.sendEmptyMessageDelayed(MSG_CHECK_VOICE, CHECK_INTERVAL);
			}

		}

	}
	Handler mHandler = new Handler(Norvomex.instance.getMainLooper())
	{


		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);


			switch (msg.what)
			{
				case MSG_CHECK_VOICE:

					soundLogic();

					// Reposts on every tick, even after destroy, when soundLogic returns at once
					// and the delay is 1500 ms.
					mHandler.sendEmptyMessageDelayed(MSG_CHECK_VOICE, CHECK_INTERVAL);
					break;
				case MSG_PERMISSION_PROMPT: {
					if (hasDestoyVoice == true) {
						return;
					}
					// Fires only when exactly ten non-positive readings came with no positive one
					// since start.
					if (permissionJudgeTick != 10) {
						return;
					}
					Toast.makeText(Norvomex.instance, "没有录音权限!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private void soundLogic() {
		if(hasDestoyVoice){
			return;
		}
		if(null == UtilsRecord.getInstance()){
			return;
		}
		// Only positive levels are kept for setHistoryDb.
		int db = UtilsRecord.getInstance().getdB();
		if(db>0){
			dbList.add(Integer.valueOf(db));
		}

		int compareDb = 0;
		if(UtilsRecord.needRecordSound){
			compareDb = (int)( (double)criticalDb  *1.0);
		}else{
			compareDb = criticalDb;
		}
		Log.e("compareDb ", "compareDb "+ compareDb);
		Log.e("info", "db=====" + db);

		// Writing starts below the loud threshold too: with minimum 32 and threshold 55, a level
		// of 35 starts writing but does not count as loud.
		if(db>historyMinAmp+2 || db>compareDb){

			// 音量高于历史最小值或临界值时开始写入录音数据
			UtilsRecord.getInstance().startWriteData();
		}

		if (db > compareDb) {
			silentCount = 0;
			noSoundCount = 0;
			if (!hasSendSound3State) {
				hasSendSound3State = true;
				UtilsRecord.getInstance().haveHighSound = true;
				//小班龙 0未检测到声音，或者录制时间已经到达了，销毁，1表示检测到了声音 进行声音录制  2 倒计时开始   3 检测到高音
				Norvomex.instance.voiceAccept(3);
			}
			//记录有声音的时间
			longSoundCount++;
			// longSoundCount is not reset by quiet ticks, so 30 loud ticks in total since start
			// end the session with state 2.
			if (longSoundCount >= longSoundCountMax) {
				//超过最大录音时间长度
				//注意，这里是一直不静音超过录制最大时间
				destroryVoice();
				Norvomex.instance.voiceAccept(2);
			}
		} else {
			// Silence only counts after a loud sample; any loud tick resets it, so 15 quiet ticks
			// in a row (about 1.5 s) end with state 2.
			if(hasSendSound3State){ //如果起初有高音的情况，那么后面就去计算静音的时间
				//silentCount累加的程度是否满足了silentCountMax这个条件  如果满足了，那么表示静音超过了限定的时间
				silentCount++;
				if (silentCount >= silentCountMax) {
					destroryVoice();//停止语音录制，或者销毁等一系列的操作
					Norvomex.instance.voiceAccept(2);
				}
			}
				// Counted on every quiet tick whether or not sound was heard; 70 in a row end with
				// state 0.
				noSoundCount++;//判定是否静音超过设定的等待时间
				if (noSoundCount >= noSoundCountMax) {
					destroryVoice();
					Norvomex.instance.voiceAccept(0);
				}

		}

		if(permissionJudgeTick<11){
			if(db<=0){
				permissionJudgeTick++;
			}else{
				permissionJudgeTick = 100;
			}
			if(permissionJudgeTick==10){
				// Message 3 is MSG_PERMISSION_PROMPT, which checks the tick again before showing
				// the toast.
				mHandler.sendEmptyMessageDelayed(3, CHECK_INTERVAL);
			}

		}

	}

	/**
	 * 销毁语音识别
	 */
	private void destroryVoice() {
		UtilsRecord.getInstance().release();
		// Must run before dbList.clear, since it reads the collected samples.
		setHistoryDb();
		dbList.clear();
		// The huge threshold keeps any reading from counting as loud until RunCheckVoice
		// recomputes it on the next start.
		criticalDb = 1000000;
		CHECK_INTERVAL = 1500;
		hasDestoyVoice = true;

		longSoundCount = 0;
		silentCount = 0;
		noSoundCount = 0;
		hasSendSound3State = false;
	}

	private void setHistoryDb() {
		// Needs at least 40 samples (about 4 s at 100 ms) before it updates the stored minimum.
		if(dbList.size()<40){
			return;
		}
		int minAmp = BaseApplication.INSTANCE.getHistoryMinAmp();
		if(minAmp == -1){
			minAmp = Integer.MAX_VALUE;
		}
		for(int i=0;i<dbList.size();i++){
			if(dbList.get(i)<minAmp){
				minAmp = dbList.get(i);
			}
		}
		// Clamped to 1 so later threshold scaling never uses 0; e.g. a sample minimum of 28 gives
		// a next threshold of 55*28/32 = 48.
		if(minAmp<=0){
			minAmp = 1;
		}
		BaseApplication.INSTANCE.setHistoryMinAmp(minAmp);
	}
}
