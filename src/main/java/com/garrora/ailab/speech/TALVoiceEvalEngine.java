/*
 * Wraps a SingEngine speech-evaluation engine. The constructors create it, apply log settings and
 * the init config built from the SDKParam app id and key, and then attach an internal listener.
 * Callers choose an evaluation type, which sets cloud or native scoring and the coreType sent with
 * each request. They then start scoring from a live recording, from an audio file, or from a
 * custom JSON config. Engine events pass through resultListener to the ResultListener given to
 * setListener. The running flag tracks whether a session is in progress.
 */
package com.garrora.ailab.speech;

import android.app.Activity;
import android.content.Context;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.garrora.ailab.speech.entity.SDKParam;
import com.garrora.ailab.speech.entity.ServerTypeEnum;
import com.garrora.ailab.speech.entity.VoiceEvalTypeEnum;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class TALVoiceEvalEngine {

	/**
	 * Created in each constructor; most setters and actions below call it directly.
	 */
	private SingEngine engine;
	/**
	 * Defaults to local sentence scoring. putCoreType reads it for each request, so change it with
	 * setVoiceEvalType before starting.
	 */
	private VoiceEvalTypeEnum voiceEvalType = VoiceEvalTypeEnum.EVAL_TYPE_LOCAL_SENT;
	/**
	 * Set after a recording or custom start; cleared by stopRecord and by the result, VAD time-out
	 * and record-stop callbacks. isRecording reads it.
	 */
	private boolean running = false;
	/**
	 * When true, startWavFileEval and startRecordEval add feedback 1 to the request.
	 */
	private boolean realtime = false;
	private Context context;
	private SDKParam param;

	private OnRecordListener onRecordListener = null;
	private OnVoiceEvalStopListener onVoiceEvalStopListener = null;
	private OnVolumeUpdateListener onVolumeUpdateListener = null;
	/**
	 * Receives the engine events relayed by resultListener; while it is null, those events are
	 * dropped.
	 */
	protected ResultListener mResultListener;
	protected AudioErrorCallback mAudioErrorCallback;

	/**
	 * Bridge registered with the engine. Each callback is forwarded to mResultListener when one is
	 * set, and the callbacks that end a session clear running first. The JSON result is passed on
	 * as a string.
	 */
	BaseSingEngine.ResultListener resultListener = new BaseSingEngine.ResultListener() {
		@Override
		public void onBegin() {
			if (mResultListener!=null){
				mResultListener.onBegin();
			}
		}

		@Override
		public void onResult(JSONObject result) {
			// running is cleared before the caller is notified, so isRecording already returns
			// false inside onResult.
			running = false;
			if (mResultListener!=null){
				mResultListener.onResult(result
				.toString());
			}
		}

		@Override
		public void onEnd(int err, String desc) {
			if (mResultListener!=null){
			mResultListener.onEnd(err, desc);
			}
		}

		@Override
		public void onUpdateVolume(int volume) {
			if (mResultListener!=null){
			mResultListener.onUpdateVolume(volume);
			}
		}

		@Override
		public void onFrontVadTimeOut() {
			// Both VAD time-outs end the session, so running is cleared here as it is on a result.
			running = false;
			if (mResultListener!=null){
			mResultListener.onFrontVadTimeOut();
			}
		}

		@Override
		public void onBackVadTimeOut() {
			running = false;
			if (mResultListener!=null){
			mResultListener.onBackVadTimeOut();
			}
		}

		@Override
		public void onRecordingBuffer(byte[] bytes, int bufferLen) {
			if (mResultListener!=null){
			mResultListener.onRecordingBuffer(bytes,bufferLen);
			}
		}

		@Override
		public void onRecordLengthOut() {
			if (mResultListener!=null){
				mResultListener.onRecordLengthOut();
			}
		}

		@Override
		public void onReady() {
			if (mResultListener!=null){
			mResultListener.onReady();
			}
		}

		@Override
		public void onPlayCompeleted() {
			if (mResultListener!=null){
			mResultListener.onPlayCompeleted();
			}
		}

		@Override
		public void onRecordStop() {
            running = false;
			if (mResultListener!=null){
			mResultListener.onRecordStop();
	        }
        }
	};

	/**
	 * Detaches only the caller's listener. The engine keeps resultListener, so events still arrive
	 * but are dropped.
	 */
	public void ClearListener(){
		setListener(null);
	}

	/**
	 * Creates the engine, applies the log settings, and then the init config from the app id and
	 * key. If building or applying that config throws, the exception is printed and construction
	 * continues.
	 */
	public TALVoiceEvalEngine(Context context, SDKParam param, long logEnable, long logLevel) {
		this.context = context;
		this.param = param;
		engine = SingEngine.newInstance(context);

		setLogEnable(logEnable);
		setLogLevel(logLevel);

		try {
			engine.setNewCfg(engine.buildInitJson(param.getAppid(), param.getKey()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		engine.setListener(resultListener);
	}

	/**
	 * Same steps as the Context constructor, applied to an Activity.
	 */
	public TALVoiceEvalEngine(Activity context, SDKParam param, long logEnable, long logLevel) {
		this.context = context;
		this.param = param;
		engine = SingEngine.newInstance(context);

		setLogEnable(logEnable);
		setLogLevel(logLevel);

		try {
			engine.setNewCfg(engine.buildInitJson(param.getAppid(), param.getKey()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		engine.setListener(resultListener);

	}

	/**
	 * Configures the engine on a new thread. It registers the listener, picks the server type from
	 * voiceEvalType, turns VAD off with front and back times of 3000 and 1000, and creates the
	 * engine. Exceptions are only printed.
	 */
	private void initSingEngine() {
		new Thread() {
			@Override
			public void run() {
				try {
					engine.setListener(resultListener);

					// Only the four listed types choose cloud here; every other value, including
					// EVAL_TYPE_WORD_CN and EVAL_TYPE_SENT_CN, takes the native branch.
					switch (voiceEvalType) {
						case EVAL_TYPE_CLD_SENT:
						case EVAL_TYPE_CLD_WORD:
                        case EVAL_TYPE_CLD_PRED:
						case EVAL_TYPE_PRED_CN:
							engine.setServerType(CoreProvideTypeEnum.CLOUD);
							break;
						case EVAL_TYPE_LOCAL_SENT:
						case EVAL_TYPE_LOCAL_WORD:
                        case EVAL_TYPE_LOCAL_PRED:
							engine.setServerType(CoreProvideTypeEnum.NATIVE);
							break;
						default:
							engine.setServerType(CoreProvideTypeEnum.NATIVE);
							break;
					}

					engine.setOpenVad(false, "vad.0.1.bin");
					engine.setFrontVadTime(3000);
					engine.setBackVadTime(1000);

					engine.newEngine();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void setRealtimeEval(boolean realtime) {
		this.realtime = realtime;
	}

	/**
	 * Exceptions from engine creation are printed, not rethrown, so callers get no failure signal.
	 */
	public void newEngine() {
		try {
			engine.newEngine();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 按评测类型设置 coreType */
	private void putCoreType(JSONObject req) throws JSONException {
		// Maps the type to a coreType string; for example, EVAL_TYPE_CLD_WORD and
		// EVAL_TYPE_LOCAL_WORD both give en.word.score. Cloud and local types differ only in
		// server type. A type not listed adds no coreType.
		switch (voiceEvalType) {
			case EVAL_TYPE_CLD_SENT:
			case EVAL_TYPE_LOCAL_SENT:
				req.put("coreType", "en.sent.score");
				break;
			case EVAL_TYPE_CLD_WORD:
			case EVAL_TYPE_LOCAL_WORD:
				req.put("coreType", "en.word.score");
				break;
			case EVAL_TYPE_CLD_PRED:
			case EVAL_TYPE_LOCAL_PRED:
				req.put("coreType", "en.pred.score");
				break;
			case EVAL_TYPE_PRED_CN:
				req.put("coreType", "cn.pred.score");
				break;
			case EVAL_TYPE_WORD_CN:
				req.put("coreType", "cn.word.score");
				break;
			case EVAL_TYPE_SENT_CN:
				req.put("coreType", "cn.sent.score");
				break;
			default:
				break;
		}
	}

	/**
	 * Scores an existing audio file with coreType, refText, rank 100 and, when realtime is on,
	 * feedback. It returns silently if there is no engine and never sets running, so isRecording
	 * stays false during file scoring.
	 */
	public void startWavFileEval(String refText, String wavPath) {
		if (!isAvailable()) {
			return;
		}

		try {
			JSONObject req = new JSONObject();
			putCoreType(req);

			req.put("refText", refText);
			req.put("rank", 100);
			if (realtime) {
				req.put("feedback", 1);
			}

			// Builds the start config from the request fields and the user id guest.
			JSONObject requestJson = engine.buildStartJson("guest", req);

			engine.setStartCfg(requestJson);
			engine.startWithPCM(wavPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same request as startWavFileEval, but the engine records live and saves the audio
	 * to wavPath. running becomes true only if start returns without throwing.
	 */
	public void startRecordEval(String refText, String wavPath) {
		if (engine == null)
			return;
		try {
			JSONObject req = new JSONObject();
			putCoreType(req);



			req.put("refText", refText);
			req.put("rank", 100);
			if (realtime) {
				req.put("feedback", 1);
			}

			engine.setWavPath(wavPath);

			JSONObject requestJson = engine.buildStartJson("guest", req);
			engine.setStartCfg(requestJson);
				engine.start();
			running = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the caller's JSON through as-is, so no coreType, refText, rank or feedback is added.
	 */
	public void startWithCustomConfig(JSONObject json) {
		if (engine != null) {
			try {
				JSONObject requestJson = engine.buildStartJson("guest", json);
				engine.setStartCfg(requestJson);
				engine.start();
				running = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Clears running as soon as stop is issued, without waiting for the engine's record-stop
	 * callback.
	 */
	public void stopRecord() {
		if (!isAvailable())
			return;
		if (engine != null) {
			engine.stop();
			running = false;
		}
	}

	public boolean isRecording() {
		return running;
	}

	public boolean isAvailable() {
		return engine != null;
	}

	/**
	 * Stores the type and sets the engine's server type. The cloud and Chinese types use cloud,
	 * and local and other types use native.
	 */
	public void setVoiceEvalType(VoiceEvalTypeEnum vt) {
		voiceEvalType = vt;
		switch (voiceEvalType) {
		case EVAL_TYPE_CLD_SENT:
		case EVAL_TYPE_CLD_WORD:
		case EVAL_TYPE_CLD_PRED:
		case EVAL_TYPE_PRED_CN:
		case EVAL_TYPE_WORD_CN:
		case EVAL_TYPE_SENT_CN:
			engine.setServerType(CoreProvideTypeEnum.CLOUD);
			break;
		case EVAL_TYPE_LOCAL_SENT:
		case EVAL_TYPE_LOCAL_WORD:
		case EVAL_TYPE_LOCAL_PRED:
			engine.setServerType(CoreProvideTypeEnum.NATIVE);
			break;
		default:
			engine.setServerType(CoreProvideTypeEnum.NATIVE);
			break;
		}
	}

	/**
	 * Sets only the server type; a later setVoiceEvalType call replaces it.
	 */
	public void setServerType(ServerTypeEnum ste) {
		switch (ste) {
		case SERVER_TYPE_NATIVE:
			engine.setServerType(CoreProvideTypeEnum.NATIVE);
			break;
		case SERVER_TYPE_CLOUD:
			engine.setServerType(CoreProvideTypeEnum.CLOUD);
			break;
		}
	}

	public void setOnRecordStopListener(OnRecordListener onRecordListener) {
		this.onRecordListener = onRecordListener;
	}

	public void setOnVoiceEvalStopListener(OnVoiceEvalStopListener onVoiceEvalStopListener) {
		this.onVoiceEvalStopListener = onVoiceEvalStopListener;
	}

	public void setOnVolumeUpdateListener(OnVolumeUpdateListener onVolumeUpdateListener) {
		this.onVolumeUpdateListener = onVolumeUpdateListener;
	}

	/**
	 * Always passes the same VAD model file name given in initSingEngine.
	 */
	public void setOpenVad(boolean enable) {
		engine.setOpenVad(enable, "vad.0.1.bin");
	}

	public void setFrontVadTime(long time) {
		engine.setFrontVadTime(time);
	}

	public void setBackVadTime(long time) {
		engine.setBackVadTime(time);
	}

	public void setNativeZip(String zip) {
		engine.setNativeZip(zip);
	}

	public void setUserNativeZipPath(String userNativeZipPath) {
		engine.setUserNativeZipPath(userNativeZipPath);
	}


	public void setOpenCheckResource(boolean b){
		engine.setOpenCheckResource(b);
	}


	public void setLogEnable(long logEnable) {
		engine.setLogEnable(logEnable);
	}

	public void setLogLevel(long logLevel) {
		engine.setLogLevel(logLevel);
	}

	public void setServerTimeout(long timeout) {
		engine.setServerTimeout(timeout);
	}

	public void setServerAPI(String serverAPI) {
		engine.setServerAPI(serverAPI);
	}

	public void setAudioType(AudioTypeEnum audioType) {
		engine.setAudioType(audioType);
	}

	public void setWavPath(String s) {
		engine.setWavPath(s);
	}

	public String getWavPath() {
		return engine.getWavPath();
	}

	public String getVersion() {
		return engine.getVersion();
	}

	public void cancel() {
		engine.cancel();
	}

	public void delete() {
		engine.deleteSafe();
	}

	public void playback(String wavPath) {
		engine.playback(wavPath);
	}


	public void stopPlayBack() {
		engine.stopPlayBack();
	}

	/**
	 * Static, so the default wav path can be read without an engine instance.
	 */
	public static String getWavDefaultPath(Context context) {
		return BaseSingEngine.getWavDefaultPath(context);
	}

	public static interface OnRecordListener {
		public void onRecordStop(Throwable throwable);
	}

	public static interface OnVoiceEvalStopListener {
		public void onVoiceEvalStop(String json, String wavPath);
	}

	public static interface OnVolumeUpdateListener {
		public void getVolume(int volume);
	}

	/**
	 * Events delivered to the caller; onResult receives the engine's JSON result already turned
	 * into a string.
	 */
	public static interface ResultListener {
		public void onBegin();

		public void onResult(String result);

		public void onEnd(int id, String info);

		public void onUpdateVolume(int volume);

		public void onFrontVadTimeOut();

		public void onBackVadTimeOut();

		public void onRecordingBuffer(byte[] byteBuffer, int outputLength);

		public void onRecordLengthOut();

		public void onReady();

        public void onPlayCompeleted();
		
		public void onRealTimeEval(String result);


		public void onRecordStop();
	}

	/**
	 * Replaces any previous listener; passing null stops delivery, as ClearListener does.
	 */
	public void setListener(ResultListener l) {
		mResultListener = l;
	}

	public interface AudioErrorCallback {
		public void onAudioError(int errId);
	}

	public void setAudioErrorCallback(AudioErrorCallback l) {
		mAudioErrorCallback = l;
	}

}
