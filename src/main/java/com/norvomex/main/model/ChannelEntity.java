package com.norvomex.main.model;

/**
 * 可上线直播课渠道
 */
public class ChannelEntity {
    private int channelId;
    private String label_file, cover_file;

    public int getChannelId() {
        return channelId;
    }

    public String getLabel_file() {
        return label_file;
    }

    public String getCover_file() {
        return cover_file;
    }
}
