package com.norvomex.main.util;

import android.content.Context;
import android.os.Environment;

import com.norvomex.main.AppConst;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * 宝宝名字mp3目录 (HttpDownLoader.downloadMp3 的保存目录), 由 makeRootPath 设定
     */
    public static String NAMEMP3PATH;

    private static FileUtils instance;

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * 建立应用的根目录及各数据目录 (AppConst.initBasePath 之后调用)
     */
    public static void makeRootPath() {
        NAMEMP3PATH = AppConst.SDPATH + AppConst.SAVE_DIRECTROY + AppConst.BAOBAONAME_MP3_URL_ID + "/";
        String[] dirs = {AppConst.SD, AppConst.MENU_INFO_DIRECTORY, AppConst.MENU_LOGO, AppConst.FAKE_LOGO,
                AppConst.CATCH_LOGO, AppConst.LOADING_IMAGE_DIRECTORY, AppConst.WEB_PRIVATE_DIRECTORY,
                AppConst.USER_FILES_FOLDER, AppConst.CRASH_LOG, NAMEMP3PATH, AppConst.SD_DOWNLOAD_PATH};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
        try {
            new File(AppConst.SD, AppConst.HIDEFILE).createNewFile();
        } catch (IOException ignore) {
        }
    }

    /**
     * 写入(覆盖)文本文件
     */
    public static void saveBabyInfo(String path, String content) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        SDCardOperation.writeSimplyFile(file, content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return 文件内容, 文件不存在或读失败时 null
     */
    public static String getString(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            copy(fis, bos);
            return bos.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(fis);
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * 复制目录 src 下的全部内容到 dst
     */
    public static void copyFolder(String src, String dst) {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        File[] children = srcFile.listFiles();
        if (children == null) {
            return;
        }
        dstFile.mkdirs();
        for (File child : children) {
            File target = new File(dstFile, child.getName());
            if (child.isDirectory()) {
                copyFolder(child.getPath(), target.getPath());
            } else {
                FileInputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new FileInputStream(child);
                    out = new FileOutputStream(target);
                    copy(in, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    close(in);
                    close(out);
                }
            }
        }
    }

    /**
     * 下载图片保存到相册 (DCIM)
     */
    public static void saveImagebyUrl(Context context, String url) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
        Utils.saveImg2Phone(context, url, path);
    }

    /**
     * @param relPath 相对 AppConst.SDPATH 的路径
     */
    public File getFile(String relPath) {
        return new File(AppConst.SDPATH + relPath);
    }

    public boolean isExist(String relPath) {
        return getFile(relPath).exists();
    }

    /**
     * 把输入流写到 AppConst.SDPATH + dir + fileName
     *
     * @param length 期望的最少字节数 (<=0 不检查)
     * @return 文件路径, 失败 null
     */
    public String writeToSDPATHFromInput(String dir, String fileName, InputStream input, long length) {
        File file = getFile(dir + fileName);
        FileOutputStream fos = null;
        try {
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
            long written = copy(input, fos);
            fos.close();
            fos = null;
            if (length > 0 && written < length) {
                file.delete();
                return null;
            }
            return file.getPath();
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            close(fos);
        }
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        long sum = 0;
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
            sum += len;
        }
        return sum;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }
}
