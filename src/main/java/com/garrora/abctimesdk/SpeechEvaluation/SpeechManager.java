package com.garrora.abctimesdk.SpeechEvaluation;

import android.content.Context;

import com.garrora.abctimesdk.utils.LogUtils;
import com.garrora.abctimesdk.utils.SDcardUtils;
import com.garrora.ailab.speech.TALVoiceEvalEngine;
import com.garrora.ailab.speech.entity.SDKParam;
import com.garrora.ailab.speech.entity.ServerTypeEnum;
import com.garrora.ailab.speech.entity.VoiceEvalTypeEnum;

import java.io.File;

/**
 * 语音评测管理：创建评测引擎，按题目开始/停止录音评测
 */
public class SpeechManager {
    private static final String TAG = "SpeechManager";
    private static SpeechManager instance;
    private SDKParam param = new SDKParam("", "");
    private Context context;
    private TALVoiceEvalEngine.ResultListener resultListener;
    private TALVoiceEvalEngine engine;
    //最近一次录音文件
    private String filePath;

    private SpeechManager() {
    }

    public static SpeechManager getInstance() {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null) {
                    instance = new SpeechManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建评测引擎，评测结果回调给listener
     */
    public void setContext(Context context, TALVoiceEvalEngine.ResultListener listener) {
        this.context = context;
        this.resultListener = listener;
        initEngine();
    }

    private void initEngine() {
        engine = new TALVoiceEvalEngine(context, param, 0, 0);
        engine.setListener(resultListener);
        engine.setServerType(ServerTypeEnum.SERVER_TYPE_CLOUD);
        final TALVoiceEvalEngine newEngine = engine;
        new Thread() {
            @Override
            public void run() {
                newEngine.newEngine();
            }
        }.start();
    }

    /**
     * 设置评测参数（appid和key），retry为true时用新参数重建引擎
     */
    public void setParam(String key, String value, boolean retry) {
        param = new SDKParam(key, value);
        if (retry && context != null) {
            if (engine != null) {
                engine.delete();
            }
            initEngine();
        }
    }

    /**
     * 开始录音评测
     *
     * @param wavPath  录音保存路径，为null时在音频缓存目录下新建
     * @param refText  评测文本
     * @param readType 题型：word 单词，pred 段落，其他为句子
     * @param listener 本次评测的回调，为null时使用setContext设置的回调
     */
    public void startEvaluating(String wavPath, String refText, String readType, TALVoiceEvalEngine.ResultListener listener) {
        if (engine == null) {
            return;
        }
        filePath = wavPath != null ? wavPath
                : SDcardUtils.getCachePath(SDcardUtils.audioCache) + "/" + System.currentTimeMillis() + ".wav";
        engine.setListener(listener != null ? listener : resultListener);
        if ("word".equals(readType)) {
            engine.setVoiceEvalType(VoiceEvalTypeEnum.EVAL_TYPE_CLD_WORD);
        } else if ("pred".equals(readType)) {
            engine.setVoiceEvalType(VoiceEvalTypeEnum.EVAL_TYPE_CLD_PRED);
        } else {
            engine.setVoiceEvalType(VoiceEvalTypeEnum.EVAL_TYPE_CLD_SENT);
        }
        LogUtils.d(TAG, "startEvaluating " + refText + " " + filePath);
        engine.startRecordEval(refText, filePath);
    }

    public void stopEvaluating() {
        if (engine != null) {
            engine.stopRecord();
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 删除缓存目录（SDcardUtils.getCachePath(dir)）
     */
    public void deleteDir(String dir) {
        deleteFile(new File(SDcardUtils.getCachePath(dir)));
    }

    private void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 退出教室时释放评测引擎
     */
    public void deleteEngine() {
        if (engine != null) {
            engine.delete();
            engine = null;
        }
        context = null;
        resultListener = null;
    }
}
