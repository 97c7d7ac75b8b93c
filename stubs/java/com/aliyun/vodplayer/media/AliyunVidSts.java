// Stand-in for the Aliyun VOD player SDK 3.x: com.aliyun.vodplayer.media.AliyunVidSts, a video id with
// the STS credentials to fetch it (setter names as in the SDK, setAkSceret included).
package com.aliyun.vodplayer.media;

public class AliyunVidSts {

    private String vid;
    /** 真播放器凭这三项向点播服务取播放地址；替身不联网，只保存 */
    private String acId;
    private String akSceret;
    private String securityToken;
    private String quality;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setAcId(String acId) {
        this.acId = acId;
    }

    public void setAkSceret(String akSceret) {
        this.akSceret = akSceret;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
