package com.norvomex.main.net;

/**
 * 网络请求结果回调 status: 100 无网络, 101 成功(HTTP 200), 102 失败
 */
public interface NetHandler {
    void handle(int status, String result);
}
