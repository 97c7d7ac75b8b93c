package com.norvomex.main.task;

import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.model.Service;
import com.norvomex.main.net.ImageUploader;
import com.norvomex.main.util.Utils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传跟读录音：扫描 USER_FILES_FOLDER 下录完的目录（名为 剩余时间_课程id_时间戳_0，录制中带 _tmp），
 * 逐个上传其中的 .amr，成功后删除；目录里不再有 .amr 时删除整个目录
 */
public class FileUploadTask {
    private static final String TAG = "FileUploadTask";
    private static FileUploadTask instance;
    private volatile boolean isRunning = false;

    public static synchronized FileUploadTask getInstance() {
        if (instance == null) {
            instance = new FileUploadTask();
        }
        return instance;
    }

    public synchronized void scanAndUpload() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scan();
                } finally {
                    isRunning = false;
                }
            }
        }).start();
    }

    private void scan() {
        File[] dirs = new File(AppConst.USER_FILES_FOLDER).listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            if (files == null || dir.getName().endsWith("_tmp")) {
                continue;
            }
            String[] info = dir.getName().split("_");
            boolean left = false;
            for (File f : files) {
                if (!f.getName().endsWith(".amr")) {
                    continue;
                }
                Map<String, String> params = new HashMap<String, String>();
                Utils.getBaseParms(params, BaseApplication.INSTANCE);
                params.put("uid", String.valueOf(Service.uid));
                params.put("lessonId", info.length > 1 ? info[1] : "");
                params.put("filename", f.getName());
                try {
                    String body = ImageUploader.upload(Service.baseUrl + "user/uploadrecord", f.getPath(), params);
                    if (new JSONObject(body).optInt("rc", -1) == 0) {
                        f.delete();
                        continue;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "upload " + f.getName() + " error " + e);
                }
                left = true;
            }
            if (!left) {
                Utils.clear(dir);
            }
        }
    }
}
