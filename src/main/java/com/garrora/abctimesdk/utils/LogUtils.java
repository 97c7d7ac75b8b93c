package com.garrora.abctimesdk.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 日志输出及日志文件保存
 */
public class LogUtils {
    private static final String TAG = "abctimesdk";
    private static boolean debug = false;

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * 课程日志保存到 tallog 目录，文件名为 thirdPartyUid_lessonId
     *
     * @return 文件路径，失败返回null
     */
    public static String saveLogFile2SDcard(String content, String fileName, boolean append) {
        return saveFile(SDcardUtils.getCachePath(SDcardUtils.LOG_FILE), content, fileName, append);
    }

    /**
     * 语音评测结果保存到音频缓存目录（退出教室时删除）
     *
     * @return 文件路径，失败返回null
     */
    public static String saveAudioLogFile2SDcard(String content, String fileName, boolean append) {
        return saveFile(SDcardUtils.getCachePath(SDcardUtils.audioCache), content, fileName + ".json", append);
    }

    private static String saveFile(String dir, String content, String fileName, boolean append) {
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(content.getBytes("UTF-8"));
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
