package com.norvomex.main.util;

import android.text.TextUtils;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.model.Service;

/**
 * 用户数据初始化：有宝宝信息时写到 SD 上的 babyinfo 文件
 * （Norvomex 启动时由 readBabyInfoLocal 读回，空信息不覆盖已有的备份）
 */
public class DataInitUtil {

    public static void initData() {
        if (!TextUtils.isEmpty(Service.babyName)) {
            BaseApplication.INSTANCE.saveBabyInfoToLocal();
        }
    }
}
