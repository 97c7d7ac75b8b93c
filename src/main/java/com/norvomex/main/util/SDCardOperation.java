/*
 * Checks that external storage is mounted, gives its root path ending in a slash, and reads or
 * writes whole files. Failures come back as null or false, with the exception printed instead of
 * thrown.
 */
package com.norvomex.main.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardOperation {

    /***
     * 检查SD卡是否存在存在 true 存在 false不存在
     *
     * @return
     */
    public static boolean isSdCardExist() {
        // Only the writable MEDIA_MOUNTED state counts, so storage mounted read-only reports
        // false.
        boolean isSdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        return isSdCardExist;
    }

    /**
     * 取手机外部存储卡的路径
     *
     * @return String
     */
    public static String getSdCardPath() {
        // Stays null, and so does the returned path, when external storage is not mounted.
        File sdcardDir = null;
        // 判断sd卡是否存在
        boolean sdcardExist = isSdCardExist();
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();// 获取根目录
        }

        String path = null;
        if (sdcardDir != null) {
            path = sdcardDir.toString();
            // A trailing slash is added so that callers can append a file name directly.
            if (!path.endsWith("/")) {
                path += "/";
            }
        }
        return path;
    }

    // 读取文件
    public static String readSimplelyFile(File file) {
        // A missing file returns null before any stream is opened.
        if (!file.exists()) return null;
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream(1024 * 4);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1024-byte reads into a buffer that starts at 4 KB and grows as needed, so
            // the whole file is held in memory.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // toString decodes the bytes with the platform default charset.
            return out.toString();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Errors while closing are ignored, so a successful read still returns its text.
            if (in != null) try {
                in.close();
            } catch (IOException e) {
            }
            if (out != null) try {
                out.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    // 写入文件
    public static boolean writeSimplyFile(File file, byte[] data) {
        // A missing file is created first, and a failure to create it returns false straight away.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        FileOutputStream out = null;
        try {
            // Opening without append truncates any existing content, so data replaces the whole
            // file.
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) try {
                out.close();
            } catch (IOException e) {
            }
        }
        // Reached only when opening or writing failed; the file may then be left empty or partly
        // written.
        return false;
    }

}
