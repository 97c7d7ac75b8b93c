// Stand-in for the SingSound speech-evaluation SDK (com.xs, not served by Maven Central): the
// engine's callbacks and its default folder for recordings. The engine itself is SingEngine.
package com.xs;

import android.content.Context;

import org.json.JSONObject;

public class BaseSingEngine {

    /** Folder where recordings go when no wav path is set (ends with '/'). */
    public static String getWavDefaultPath(Context context) {
        return context.getFilesDir().getPath() + "/singsound/";
    }

    /** The engine's callbacks; SingEngine delivers them on the main thread. */
    public interface ResultListener {
        void onBegin();

        void onResult(JSONObject result);

        void onEnd(int code, String message);

        void onUpdateVolume(int volume);

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onRecordingBuffer(byte[] buffer, int length);

        void onRecordLengthOut();

        void onReady();

        void onPlayCompeleted();

        void onRecordStop();
    }
}
