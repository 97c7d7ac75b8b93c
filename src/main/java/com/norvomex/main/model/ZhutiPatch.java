/*
 * Content item of type 7 with a final folder under theme/patch and a temporary folder under
 * theme/patch_tmp, both keyed by id and placed under AppConst.SD when the item is on the SD card.
 * Its folder checks compare getCheckFileNum or getCheckTmpFileNum against Utils.countFilesTotal,
 * with counts cached in fileNumMap under a type_id key. getContentDecState runs the checks in a
 * fixed order and returns the code of the first that matches.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.Utils;

import java.io.File;

public class ZhutiPatch extends ContentVo {
    public ZhutiPatch() {
        this.type = 7;
    }

    public boolean isFileExist() {
        if (!isSdcard()) {
            return true;
        }
        return BaseApplication.INSTANCE.haveZhutiPatchSdcard(getId());
    }

    public String getFolder() {
        if (isSdcard()) {
            return AppConst.SD + "theme" + "/" + "patch" + File.separator + getId();
        }
        return "theme" + "/" + "patch" + File.separator + getId();
    }

    public String getTmpFolder() {
        if (isSdcard()) {
            return AppConst.SD + "theme" + "/" + "patch_tmp" + File.separator + getId();
        }
        return "theme" + "/" + "patch_tmp" + File.separator + getId();
    }

    public String getCompitableLogo() {
        return "compatiblelogo" + "/" + "theme" + "/" + "patch" + "_" + this.getId() + ".png";
    }

    /**
     * Fails only when the tmp folder holds fewer files than getCheckTmpFileNum() requires.
     */
    public boolean isTmpFileGood() {
        if (this.getCheckTmpFileNum() > Utils.countFilesTotal(this.getTmpFolder())) {
            return false;
        }
        return true;
    }

    public boolean isFileGood() {
        boolean good = true;
        if (!this.isSdcard()) {
            return good;
        }

        int fileCount;
        String key = this.type + "_" + this.getId();
        int checkFileNum = this.getCheckFileNum();
        // With no cached entry the folder is counted fresh and the count is not stored, so every
        // such call counts again.
        if (!fileNumMap.containsKey(key)) {
            fileCount = Utils.countFilesTotal(this.getFolder());
            if (checkFileNum > fileCount) {
                good = false;
            }

            return good;
        }
        fileCount = fileNumMap.get(key).intValue();
        // A cached 0 is treated as not yet counted: the folder is recounted and the new value
        // stored, e.g. 0 cached and 8 files now gives 8 stored and compared.
        if (fileCount == 0) {
            fileCount = Utils.countFilesTotal(this.getFolder());
            fileNumMap.put(key, Integer.valueOf(fileCount));
        }
        // A count of -1 skips the comparison, so good stays true.
        if (fileCount != -1 && checkFileNum > fileCount) {
            good = false;
        }

        return good;
    }

    public int getOldFileNum() {
        return 0x7FFFFFFF;
    }

    /**
     * Returns 5 when the tmp check passes, else 1 when isFileExist() is false, 3 when the folder
     * is short of files, 2 when needUpdate() is true, else 0; an earlier match hides every later
     * check.
     */
    public int getContentDecState() {
        if (this.isTmpFileGood()) {
            return 5;
        }
        if (!this.isFileExist()) {
            return 1;
        }
        if (!this.isFileGood()) {
            return 3;
        }
        if (this.needUpdate()) {
            return 2;
        }
        return 0;
    }

    private int getCheckTmpFileNum() {
        return 0;
    }

    public boolean needUpdate() {
        return false;
    }
}
