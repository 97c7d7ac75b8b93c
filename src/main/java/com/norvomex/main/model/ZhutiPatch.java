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

    public boolean isTmpFileGood() {
        if (this.getCheckTmpFileNum() > Utils.countFilesTotal(this.getTmpFolder())) {
            return false;
        }
        return true;
    }

    public boolean isFileGood() {
        boolean b = true;
        if (!this.isSdcard()) {
            return b;
        }

        int tcount;
        String v2 = this.type + "_" + this.getId();
        int v0 = this.getCheckFileNum();
        if (!fileNumMap.containsKey(v2)) {
            tcount = Utils.countFilesTotal(this.getFolder());
            if (v0 > tcount) {
                b = false;
            }

            return b;
        }
        tcount = fileNumMap.get(v2).intValue();
        if (tcount == 0) {
            tcount = Utils.countFilesTotal(this.getFolder());
            fileNumMap.put(v2, Integer.valueOf(tcount));
        }
        if (tcount != -1 && v0 > tcount) {
            b = false;
        }

        return b;
    }

    public int getOldFileNum() {
        return 0x7FFFFFFF;
    }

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
