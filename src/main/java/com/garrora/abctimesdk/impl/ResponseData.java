package com.garrora.abctimesdk.impl;

public interface ResponseData {
    //进入教室的结果回调
    //responsecode 与 responseinfo都会被赋值
    void response(int responseCode, String responseInfo);
}
