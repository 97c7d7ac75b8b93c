package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.Utils;

import java.io.File;

public class Zhuti extends ContentVo {
    public Zhuti() {
        this.type = 6;
    }

    public boolean isFileExist() {
        if (!isSdcard()) {
            return true;
        }
        return BaseApplication.INSTANCE.haveZhutiSdcard(getId());
    }

    public boolean isFileGood() {
        boolean b = true;
        if (!this.isSdcard()) {
            return b;
        }
        String v1 = this.type + "_" + this.getId();
        if (!fileNumMap.containsKey(v1)) {
            int v0 = Utils.countFilesTotal(this.getFolder());
            fileNumMap.put(v1, Integer.valueOf(v0));
        }
        if (fileNumMap.get(v1).intValue() != -1 && this.getCheckFileNum() > fileNumMap.get(v1).intValue()) {
            b = false;
        }
        return b;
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
