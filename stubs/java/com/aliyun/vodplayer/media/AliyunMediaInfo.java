// Stand-in for the Aliyun VOD player SDK 3.x: com.aliyun.vodplayer.media.AliyunMediaInfo, what the
// player knows of the prepared video.
package com.aliyun.vodplayer.media;

import java.util.List;

public class AliyunMediaInfo {

    private final List<String> qualities;

    AliyunMediaInfo(List<String> qualities) {
        this.qualities = qualities;
    }

    /** 这个视频可切换的清晰度 */
    public List<String> getQualities() {
        return qualities;
    }
}
