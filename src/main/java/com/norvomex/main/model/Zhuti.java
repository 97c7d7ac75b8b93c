/*
 * Content item of type 6 whose folder, logo path and file-count check are all built from its id,
 * with the folder placed under AppConst.SD only when isSdcard() is true.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.Utils;

import java.io.File;

public class Zhuti extends ContentVo {
    public Zhuti() {
        this.type = 6;
    }

    /**
     * Items not on the SD card count as present; for SD items BaseApplication is asked by id.
     */
    public boolean isFileExist() {
        if (!isSdcard()) {
            return true;
        }
        return BaseApplication.INSTANCE.haveZhutiSdcard(getId());
    }

    public boolean isFileGood() {
        boolean good = true;
        if (!this.isSdcard()) {
            return good;
        }
        // Cache key joins type and id, e.g. type 6 and id 12 give "6_12", so the folder is counted
        // once and the count reused on later calls.
        String key = this.type + "_" + this.getId();
        if (!fileNumMap.containsKey(key)) {
            int fileCount = Utils.countFilesTotal(this.getFolder());
            fileNumMap.put(key, Integer.valueOf(fileCount));
        }
        // A cached count of -1 skips the comparison and leaves the item good; otherwise fewer
        // files than getCheckFileNum() marks it bad.
        if (fileNumMap.get(key).intValue() != -1 && this.getCheckFileNum() > fileNumMap.get(key).intValue()) {
            good = false;
        }
        return good;
    }

    public String getFolder() {
        if (this.isSdcard()) {
            return AppConst.SD + "theme" + "/" + "list" + File.separator + this.getId();
        }
        return "theme" + "/" + "list" + File.separator + this.getId();
    }

    public String getCompitableLogo() {
        return "compatiblelogo" + "/" + "theme" + "/" + "list" + "_" + this.getId() + ".png";
    }

    public int getOldFileNum() {
        return 0x7FFFFFFF;
    }
}
