/*
 * Holds relative directory names and resolves one of them under a storage root, creating the
 * directory when needed. getCachePath uses external storage when it is mounted and the
 * application's internal files directory otherwise.
 */
package com.garrora.abctimesdk.utils;

import android.os.Environment;

import com.garrora.abctimesdk.application.BaseApplication;

import java.io.File;

public class SDcardUtils {

    /**
     * Each constant starts with a slash, so it can be appended directly to an absolute root path.
     */
    public static final String rootDir = "/com.garrora.abctimesdk/.nomedia/cache";

    public static final String imageCache = "/cacheImg";

    public static final String photoCache = "/photos";

    public static final String audioCache = "/cacheMusic";

    public static final String LOG_FILE = "/com.garrora.abctimesdk/tallog/";

    public static final String ASYNC_FILE = "/async/";

    public static final String xmladdress = "/xml/";


    public static final String imageUpLoad = "/imageUpLoad";

    /**
     * 得到缓存的文件地址
     *
     * @return String 缓存的文件(根目录/)地址
     */
    public static String getCachePath(String pathAdd) {
        File dir;
        String sd1 = android.os.Environment.getExternalStorageState();
        String sdcardPath;
        if (android.os.Environment.MEDIA_MOUNTED.equals(sd1)) {
            sdcardPath = android.os.Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            try {
                // Reached when external storage isn't mounted; BaseApplication.getApplication()
                // supplies the Context for getFilesDir.
                sdcardPath = BaseApplication.getApplication().getFilesDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                // If the application lookup throws, the external storage path is used even though
                // it is not mounted.
                sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }
        dir = new File(sdcardPath + pathAdd);
        if (!dir.exists()){
            // The result of mkdirs is not checked, so the returned path may not exist if creation
            // fails.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

}
