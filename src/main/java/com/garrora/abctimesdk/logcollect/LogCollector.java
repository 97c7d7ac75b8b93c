package com.garrora.abctimesdk.logcollect;

import com.garrora.abctimesdk.net.HttpUtils;

/**
 * 上传无网络时保存在本地的错误日志
 */
public class LogCollector {

    /**
     * @param isWifiOnly true:仅在WIFI下上传
     */
    public static void upload(boolean isWifiOnly) {
        if (isWifiOnly && HttpUtils.getNetworkState() != HttpUtils.NETWORK_WIFI) {
            return;
        }
        MyLogHttp.send2YunSuccess();
    }
}
