// Stand-in for the SingSound speech-evaluation SDK (com.xs, not served by Maven Central). It
// records 16 kHz mono 16-bit PCM from the microphone into a .wav file (or reads a given audio
// file) and answers like the engine: {"refText", "coreType", "result": {"overall", "duration"}}.
// There is no speech model here: "overall" is the loudness of the audio (RMS in dBFS, -60 dB and
// below = 0, 0 dB = 100), scaled to the request's "rank". Callbacks arrive on the main thread.
package com.xs;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class SingEngine extends BaseSingEngine {
    private static final String TAG = "SingEngine";
    /** onEnd codes: 0 the evaluation ended normally; the others are errors. */
    private static final int END_OK = 0, ERR_NOT_READY = 1, ERR_RECORDER = 2, ERR_AUDIO_FILE = 3, ERR_PLAYBACK = 4;
    private static final int SAMPLE_RATE = 16000;
    private static final int VOICE_VOLUME = 30; // a buffer at least this loud holds voice (for the VAD)

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResultListener listener;
    private JSONObject initCfg;
    private JSONObject startCfg;
    private CoreProvideTypeEnum serverType = CoreProvideTypeEnum.CLOUD;
    private AudioTypeEnum audioType = AudioTypeEnum.WAV;
    private boolean openVad;
    private long frontVadTime, backVadTime;
    private String wavPath, nativeZip, userNativeZipPath, serverAPI;
    private boolean openCheckResource;
    private long logEnable, logLevel, serverTimeout;
    private boolean ready;
    private volatile boolean recording, cancelled;
    private MediaPlayer player;

    private SingEngine(Context context) {
        this.context = context;
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
    }

    public void setNewCfg(JSONObject cfg) {
        initCfg = cfg;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setServerType(CoreProvideTypeEnum type) {
        serverType = type;
    }

    public void setOpenVad(boolean open, String vadResource) {
        openVad = open;
    }

    public void setFrontVadTime(long ms) {
        frontVadTime = ms;
    }

    public void setBackVadTime(long ms) {
        backVadTime = ms;
    }

    public void setNativeZip(String zip) {
        nativeZip = zip;
    }

    public void setUserNativeZipPath(String path) {
        userNativeZipPath = path;
    }

    public void setOpenCheckResource(boolean check) {
        openCheckResource = check;
    }

    public void setLogEnable(long enable) {
        logEnable = enable;
    }

    public void setLogLevel(long level) {
        logLevel = level;
    }

    public void setServerTimeout(long timeout) {
        serverTimeout = timeout;
    }

    public void setServerAPI(String api) {
        serverAPI = api;
    }

    public void setAudioType(AudioTypeEnum type) {
        audioType = type;
    }

    public void setWavPath(String path) {
        wavPath = path;
    }

    public String getWavPath() {
        return wavPath;
    }

    public String getVersion() {
        return "SingEngine stand-in 1.0";
    }

    /** Makes the engine from the init config; onReady, or onEnd(ERR_NOT_READY) without a config. */
    public void newEngine() {
        log("newEngine " + initCfg + " server " + serverType + " " + serverAPI + " timeout " + serverTimeout
                + " native " + nativeZip + " " + userNativeZipPath + " check " + openCheckResource + " log level " + logLevel);
        ready = initCfg != null;
        if (ready) {
            post(new Runnable() {
                public void run() {
                    listener.onReady();
                }
            });
        } else {
            end(ERR_NOT_READY, "no init config");
        }
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject()
                .put("coreProvideType", serverType.name().toLowerCase())
                .put("app", new JSONObject().put("userId", userId))
                .put("audio", new JSONObject().put("audioType", audioType.name().toLowerCase())
                        .put("sampleRate", SAMPLE_RATE).put("channel", 1).put("sampleBytes", 2))
                .put("request", request);
    }

    public void setStartCfg(JSONObject cfg) {
        startCfg = cfg;
    }

    /** Records from the microphone until stop(), or the VAD's time-outs when it is open. */
    public void start() {
        if (!ready) {
            end(ERR_NOT_READY, "engine not ready");
            return;
        }
        if (wavPath == null) {
            wavPath = getWavDefaultPath(context) + System.currentTimeMillis() + ".wav";
        }
        final File wav = new File(wavPath);
        wav.getParentFile().mkdirs();
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            end(ERR_RECORDER, "recorder not available");
            return;
        }
        recording = true;
        cancelled = false;
        post(new Runnable() {
            public void run() {
                listener.onBegin();
            }
        });
        new Thread("SingEngine-record") {
            @Override
            public void run() {
                record(recorder, wav);
            }
        }.start();
    }

    private void record(AudioRecord recorder, File wav) {
        Loudness total = new Loudness();
        try (RandomAccessFile out = new RandomAccessFile(wav, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            recorder.startRecording();
            long start = System.nanoTime() / 1000000, lastVoice = 0;
            byte[] buf = new byte[SAMPLE_RATE / 5]; // 100 ms
            while (recording) {
                final int n = recorder.read(buf, 0, buf.length);
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                total.add(buf, n);
                Loudness part = new Loudness();
                part.add(buf, n);
                final int volume = part.score();
                final byte[] data = Arrays.copyOf(buf, n);
                post(new Runnable() {
                    public void run() {
                        listener.onRecordingBuffer(data, n);
                        listener.onUpdateVolume(volume);
                    }
                });
                long now = System.nanoTime() / 1000000;
                long ahead = total.samples * 1000L / SAMPLE_RATE - (now - start);
                if (ahead > 0) { // keep to real time where read() does not wait for the microphone
                    try {
                        Thread.sleep(ahead);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (volume >= VOICE_VOLUME) {
                    lastVoice = now;
                }
                if (openVad && lastVoice == 0 && now - start > frontVadTime) {
                    post(new Runnable() {
                        public void run() {
                            listener.onFrontVadTimeOut();
                        }
                    });
                    break;
                }
                if (openVad && lastVoice > 0 && now - lastVoice > backVadTime) {
                    post(new Runnable() {
                        public void run() {
                            listener.onBackVadTimeOut();
                        }
                    });
                    break;
                }
            }
            recording = false;
            recorder.stop();
            writeWavHeader(out, total.samples * 2);
        } catch (IOException e) {
            recording = false;
            end(ERR_RECORDER, "cannot write " + wav + ": " + e.getMessage());
            return;
        } finally {
            recorder.release();
        }
        if (!cancelled) {
            post(new Runnable() {
                public void run() {
                    listener.onRecordStop();
                }
            });
            answer(total);
        }
    }

    /** Ends the recording; the result follows. */
    public void stop() {
        recording = false;
    }

    /** Ends the recording without a result. */
    public void cancel() {
        cancelled = true;
        recording = false;
    }

    public void deleteSafe() {
        cancel();
        stopPlayBack();
        ready = false;
    }

    /** Evaluates an audio file already recorded: 16-bit PCM, with or without a WAV header. */
    public void startWithPCM(String path) {
        if (!ready) {
            end(ERR_NOT_READY, "engine not ready");
            return;
        }
        Loudness total = new Loudness();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n = in.read(buf, 0, 44);
            if (n > 0 && !(n == 44 && new String(buf, 0, 4, "US-ASCII").equals("RIFF"))) {
                total.add(buf, n);
            }
            while ((n = in.read(buf)) > 0) {
                total.add(buf, n);
            }
        } catch (IOException e) {
            end(ERR_AUDIO_FILE, "cannot read " + path + ": " + e.getMessage());
            return;
        }
        post(new Runnable() {
            public void run() {
                listener.onBegin();
            }
        });
        answer(total);
    }

    public void playback(String path) {
        stopPlayBack();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayBack();
                    post(new Runnable() {
                        public void run() {
                            listener.onPlayCompeleted();
                        }
                    });
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            stopPlayBack();
            end(ERR_PLAYBACK, "cannot play " + path + ": " + e.getMessage());
        }
    }

    public void stopPlayBack() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** The evaluation's result, then the end of the evaluation. */
    private void answer(Loudness audio) {
        JSONObject request = startCfg == null ? new JSONObject() : startCfg.optJSONObject("request");
        if (request == null) {
            request = new JSONObject();
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("refText", request.optString("refText"));
            result.put("coreType", request.optString("coreType"));
            result.put("result", new JSONObject()
                    .put("overall", audio.score() * request.optInt("rank", 100) / 100)
                    .put("duration", (double) audio.samples / SAMPLE_RATE));
        } catch (JSONException e) {
            end(ERR_AUDIO_FILE, e.getMessage());
            return;
        }
        log("result " + result);
        post(new Runnable() {
            public void run() {
                listener.onResult(result);
            }
        });
        end(END_OK, "");
    }

    private void end(final int code, final String message) {
        log("end " + code + " " + message);
        post(new Runnable() {
            public void run() {
                listener.onEnd(code, message);
            }
        });
    }

    /** Runs a callback on the main thread, if there is a listener then. */
    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    callback.run();
                }
            }
        });
    }

    private void log(String message) {
        if (logEnable != 0) {
            Log.d(TAG, message);
        }
    }

    private static void writeWavHeader(RandomAccessFile out, long dataLength) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1)); // PCM
        out.writeShort(Short.reverseBytes((short) 1)); // mono
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataLength));
    }

    /** Loudness of 16-bit little-endian PCM, as a score 0..100. */
    private static class Loudness {
        long samples;
        double sumOfSquares;

        void add(byte[] pcm, int length) {
            for (int i = 0; i + 1 < length; i += 2) {
                int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                sumOfSquares += (double) sample * sample;
                samples++;
            }
        }

        int score() {
            if (samples == 0 || sumOfSquares == 0) {
                return 0;
            }
            double db = 20 * Math.log10(Math.sqrt(sumOfSquares / samples) / 32768);
            return (int) Math.round(Math.max(0, Math.min(100, (db + 60) * 100 / 60)));
        }
    }
}
