package com.garrora.ailab.speech.entity;

/**
 * 评测服务类型：本地 / 云端
 */
public enum ServerTypeEnum {
    SERVER_TYPE_NATIVE,
    SERVER_TYPE_CLOUD
}
