/*
 * Models one downloadable content bag, identified by a type code and an id, for subclasses that
 * supply the folder, logo and file-count rules. parseFromJs fills the fields from a server JSON
 * entry and calls initData, which builds the remote URL and chooses a local logo path. Values that
 * must survive restarts (download, update, open-expiry and last-use times, and folder file counts
 * and sizes) are stored through BaseApplication and Utils under keys built from type and id, so
 * both must be set before any of those accessors run. compareTo orders bags by the stored last-use
 * time.
 */
package com.norvomex.main.model;

import android.text.TextUtils;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentVo implements Comparable<ContentVo> {
    private static final int MIN_IMAGE_SIZE = 4096;
    private static final String SOURCE_DOWNLOAD_TIME = "SOURCE_DOWNLOAD_TIME";
    private static final String SOURCE_UPDATE_TIME = "SOURCE_UPDATE_TIME";
    private static final String SOURCE_VIP_OPEN_TIME = "SOURCEVIPOPENTIME";
    private static final String TAG = "ContentVo";
    public static final int TYPE_BAOXIANG = 4;
    public static final int TYPE_GEWU = 1;
    public static final int TYPE_GUSHI = 2;
    public static final int TYPE_TANGSHI = 3;
    public static final int TYPE_XUETANG = 5;
    public static final int TYPE_ZHUTI = 6;
    public static final int TYPE_ZHUTI_PATCH = 7;
    public static String baseUrl1;
    public static String baseUrl2;
    public static int[] oldGewuFileNums = {-1, 15, 18, 20, 18, 17, 18, 17, 17, 16, 17, 18, -1, 17, 18, 20, 17, 18, 18,
            17, 19, 18, 17, 16};
    public static int[] oldTangshiFileNums = {-1, 57, 57, -1, 66, 57, 58, 54, 56, 55, 55, 54, 56, 58, 55, 54, 56, 55,
            58};
    public static int[] oldGushiFileNums = {-1, -1, -1, -1, -1, 236, 210, 195, 201, 199, 259, 255, 342, 306, 281, 238,
            266, 318, 301, 303};
    public static int[] oldPlayBoxNums = {-1, 119, 96};
    public static int[] oldXuetangFileNums = {-1, 57, 57, -1, 66, 57, 58, 54, 56, 55, 55, 54, 56, 58, 55, 54, 56, 55,
            58};
    public static int[] oldHdGewuFileNums = {-1, -1, 19, 18, 19, 17, 19, 18, 17, 16, 18, 19, 17, 18, 18, 18, 18, 19, 19,
            20, 20, 19, 18, 17};
    public static int[] oldHdTangshiFileNums = {-1, 56, 54, -1, 70, 59, 62, 57, 57, 57, 57, 53, 55, 57, 54, 56, 54, 54,
            56};
    public static int[] oldHdGushiFileNums = {-1, -1, -1, -1, -1, 248, 226, 191, 210, 212, 260, 267, 357, 318, 294, 245,
            277, -1, 316, 316};
    public static int[] oldHdPlayboxNums = {-1, -1, -1};
    public static int[] oldHdXuetangFileNums = {-1, 57, 57, -1, 66, 57, 58, 54, 56, 55, 55, 54, 56, 58, 55, 54, 56, 55,
            58};
    /**
     * Maps "type_id" to the largest file count isFileGood accepts for that bag; -1, as written by
     * clearFileCheckNum, means any count passes.
     */
    public static HashMap<String, Integer> fileNumMap = new HashMap<>();
    public int bagType;
    public String banbagdesc;
    private int ck;
    public int opt;
    public int pubTime;
    public int type;
    private String localLogoPath;
    private String remoteUrl;
    private boolean _isSdcard;
    /**
     * Last-use time in milliseconds; it stays -1 until getSortWeight or setDefaultSortTime loads
     * it from the application store.
     */
    public long sortTime = -1L;
    public int bagNum = 1;
    protected String id;
    public String img = "";
    public int typeid = 0;
    public String audio = "";
    public String ml = "";
    public String vipLogoName;
    public String netLogoName;
    public String webview_url;
    public String filesize;
    /**
     * Cached folder statistics; zero in either field means unknown, and readFolderInfo then
     * recounts the folder.
     */
    public int filesNum = 0;
    public long filesBytes = 0;

    public abstract String getCompitableLogo();

    public abstract String getFolder();

    public abstract int getOldFileNum();

    public abstract boolean isFileExist();

    public void setPubtime(int time) {
        this.pubTime = time;
    }

    /**
     * The caller must set type beforehand, because initData is passed this.type. hashMap maps a
     * bag id to a catalog publish time, and the later of the two publish times wins.
     */
    public void parseFromJs(JSONObject json, boolean fromServer, HashMap<String, Integer> hashMap) throws JSONException {
        this.id = Utils.jsTryStr("bid", json);
        this.netLogoName = Utils.jsTryStr("bl", json);
        // Runs after bid and bl are read so the logo path uses the server's logo name; the
        // setFileUrl call below then replaces the API URL that initData built with baseUrl2 plus
        // the "fn" value.
        initData(this.type, this.id, true);
        LogUtil.d(TAG, "banbag:banbagid = " + this.id);
        // Unlike the jsTry helpers, getString throws JSONException when "fn" is missing, which
        // aborts the parse after initData has already run.
        String realFn = json.getString("fn");
        setFileUrl(baseUrl2 + realFn);
        LogUtil.d(TAG, "banbag:filename = " + realFn);
        long updatetime = Utils.jsTryInt("ut", json);
        setUpdatetime(updatetime, false);
        // Keeps a per-type maximum update time; for example, a stored maximum of 100 and ut 150
        // raises it to 150 and records this id as the last touched bag, while a second entry with
        // ut 150 changes nothing because the test is strict.
        if (BaseApplication.INSTANCE.getMaxBagUpdateTime(this.type) < updatetime) {
            BaseApplication.INSTANCE.setMaxBagUpdateTime(this.type, updatetime);
            BaseApplication.INSTANCE.updateLastTouchBagIdOnNetDataOk(this.type, this.id);
        }
        LogUtil.d(TAG, "banbag:updatetime = " + updatetime);
        this.bagNum = Utils.jsTryInt("nu", json);
        this.bagType = Utils.jsTryInt("tp", json);
        this.pubTime = Utils.jsTryInt("pt", json);
        if (hashMap != null && hashMap.containsKey(this.id)) {
            int pubtimeFromCatalog = hashMap.get(this.id).intValue();
            // For example, pt 200 against a catalog value of 250 leaves pubTime at 250.
            this.pubTime = this.pubTime > pubtimeFromCatalog ? this.pubTime : pubtimeFromCatalog;
        }
        this.typeid = Utils.jsTryInt("typeid", json);
        this.ml = Utils.jsTryStr("ml", json);
        if (!TextUtils.isEmpty(this.ml)) {
            // Relative paths are prefixed with baseUrl2, while absolute http or https URLs are
            // kept as given; img and audio follow the same rule below.
            if (!this.ml.startsWith("http://") && !this.ml.startsWith("https://")) {
                this.ml = baseUrl2 + this.ml;
            }
            String icon_local = AppConst.MENU_INFO_DIRECTORY + "s_icon_" + this.type + "_" + this.id + ".png";
            File file = new File(icon_local);
            String sizeKey = "S_ICON_" + this.type + "_" + this.id;
            String savedIconUrl = Utils.getXtimgStringinfo(sizeKey);
            if (file.exists() && file.length() < 4096 && Utils.isImageType(icon_local)) {
            }
            if (this.ml.equalsIgnoreCase(savedIconUrl)) {
            }
        }
        // img, url and audio are read only when the entry carries an "opt" value.
        if (!json.isNull("opt")) {
            this.opt = Utils.jsTryInt("opt", json);
            if (!json.isNull("img")) {
                String imgUrl = Utils.jsTryStr("img", json);
                if (!TextUtils.isEmpty(imgUrl)) {
                    this.img = !imgUrl.startsWith("http://") && !imgUrl.startsWith("https://") ? baseUrl2 + imgUrl : imgUrl;
                    // Local logo names join type, id and the URL's last path segment; type 1, id
                    // "9" and an img ending in "/a/b.png" give "1_9_b.png".
                    String logoName = this.type + "_" + this.id + "_" + this.img.substring(this.img.lastIndexOf("/") + 1);
                    File file2 = new File(AppConst.MENU_LOGO + logoName);
                    if (file2.exists() && Utils.getXtimgLonginfo(this.type + "_" + this.id + "_size") == file2.length()
                            && Utils.getXtimgLonginfo(this.type + "_" + this.id + "_tick") == file2.lastModified()
                            && file2.length() < 4096 && Utils.isImageType(AppConst.MENU_LOGO + logoName)) {
                    }
                }
            }
            if (!json.isNull("url")) {
                this.webview_url = Utils.jsTryStr("url", json);
            }
            if (!json.isNull("audio")) {
                this.audio = Utils.jsTryStr("audio", json);
                if (!TextUtils.isEmpty(this.audio) && !this.audio.startsWith("http://") && !this.audio.startsWith("https://")) {
                    this.audio = baseUrl2 + this.audio;
                }
                if (!TextUtils.isEmpty(this.audio)) {
                    File file3 = new File(AppConst.MENU_INFO_DIRECTORY + "tg_" + this.type + "_" + this.id + ".mp3");
                    String sizeKey2 = "tg_" + this.type + "_" + this.id + "_url";
                    String audio_url = Utils.getXtimgStringinfo(sizeKey2);
                    if (audio_url.equals(this.audio) && file3.exists()) {
                        String sizeKey3 = "tg_" + this.type + "_" + this.id + "_size";
                        long audio_size = Utils.getXtimgLonginfo(sizeKey3);
                        if (audio_size == file3.length()) {
                            String sizeKey4 = "tg_" + this.type + "_" + this.id + "_tick";
                            long audio_ticks = Utils.getXtimgLonginfo(sizeKey4);
                            long filetimes = file3.lastModified();
                            if (audio_ticks == filetimes) {
                                if (audio_ticks < filetimes) {
                                }
                            }
                            if (audio_ticks != filetimes && audio_ticks > filetimes) {
                            }
                        }
                    }
                }
            }
        }
        // Runs last so the sort time can use the pubTime parsed above.
        setDefaultSortTime(false);
    }

    private void getFolderDetail() {
        this.filesBytes = Utils.getEjpackageLonginfo(this.type + "_" + this.id + "_filesBytes");
        this.filesNum = Utils.getEjpackageIntinfo(this.type + "_" + this.id + "_filesNum");
    }

    private void setFolderDetail() {
        Utils.setEjpackageLonginfo(this.type + "_" + this.id + "_filesBytes", this.filesBytes);
        Utils.setEjpackageIntinfo(this.type + "_" + this.id + "_filesNum", this.filesNum);
    }

    private void clearFolderDetail() {
        this.filesNum = 0;
        this.filesBytes = 0L;
        Utils.setEjpackageLonginfo(this.type + "_" + this.id + "_filesBytes", this.filesBytes);
        Utils.setEjpackageIntinfo(this.type + "_" + this.id + "_filesNum", this.filesNum);
    }

    /**
     * Applies only to bags on the sdcard. With no cached statistics, an existing folder is
     * recounted and saved; with cached statistics and an existing folder, they are only logged;
     * with cached statistics but a missing folder, they are reset to zero.
     */
    public void readFolderInfo() {
        if (this._isSdcard) {
            getFolderDetail();
            File file = new File(getFolder());
            boolean fileExist = file.exists();
            if (this.filesBytes == 0 || this.filesNum == 0) {
                if (fileExist) {
                    long[] result2 = Utils.countFilesTotal(file);
                    setFolderInfo(result2);
                }
            } else if (fileExist) {
                logToList();
            } else {
                clearFolderDetail();
            }
        }
    }

    public void clearFolderInfo() {
        clearFolderDetail();
        AppConst.ejpInfoMap.remove(this.type + "_" + this.id);
    }

    /**
     * Expects {fileCount, totalBytes}. Results are stored only when both are positive, so an empty
     * folder is never cached and readFolderInfo will count it again on its next call.
     */
    public void setFolderInfo(long[] caculateResult) {
        if (caculateResult != null && caculateResult.length == 2) {
            this.filesNum = (int) caculateResult[0];
            this.filesBytes = caculateResult[1];
            if (this.filesNum > 0 && this.filesBytes > 0) {
                logToList();
                setFolderDetail();
            }
        }
    }

    private void logToList() {
        // Builds a debug summary only; the size is rounded to one decimal megabyte, so 1572864
        // bytes shows as 1.5M, and getSortWeight also refreshes sortTime as a side effect.
        if (LogUtil.DEBUG) {
            Date updatetime = new Date();
            updatetime.setTime(getSortWeight());
            AppConst.ejpInfoMap.put(this.type + "_" + this.id, getTypeName() + ",id:" + this.id + ",文件数:" + this.filesNum + ",大小:" + (Math.round((this.filesBytes / 1048576.0f) * 10.0f) / 10.0f) + "M,时间:" + updatetime.toLocaleString());
        }
    }

    private String getTypeName() {
        // Type 3 shares the default label with every unlisted type, including 6 and 7.
        switch (this.type) {
            case 1:
                return "歌舞";
            case 2:
                return "去哪";
            case 3:
            default:
                return "其他";
            case 4:
                return "宝箱";
            case 5:
                return "学堂";
        }
    }


    /**
     * The base getCfgReleaseTime returns 0, so the stored download time is read only when a
     * subclass returns -1.
     */
    public long getDowntime() {
        long cfgReleaseTime = getCfgReleaseTime();
        if (cfgReleaseTime == -1) {
            cfgReleaseTime = BaseApplication.INSTANCE.getSourceDownLoadTime("SOURCE_DOWNLOAD_TIME_" + this.type + "_" + getId());
        }

        Log.e("getDowntime ", "getDowntime " + cfgReleaseTime);
        return cfgReleaseTime;
    }

    public void setDowntime(long time) {
        BaseApplication.INSTANCE.saveDownLoadTime("SOURCE_DOWNLOAD_TIME_" + this.type + "_" + getId(), time);
    }


    /**
     * Reads and writes under "SOURCE_UPDATE_TIME_type_id"; the flags are passed through to
     * BaseApplication unchanged.
     */
    public long getUpdatetime(boolean withZeroCheck) {
        return BaseApplication.INSTANCE.getUpdatetimeTime("SOURCE_UPDATE_TIME_" + this.type + "_" + getId(), withZeroCheck);
    }

    public void setUpdatetime(long updatetime, boolean allowMinus) {
        BaseApplication.INSTANCE.saveUpdateTime("SOURCE_UPDATE_TIME_" + this.type + "_" + getId(), updatetime, allowMinus);
    }


    public int getIfClick() {
        return this.ck;
    }

    public void setIfClick(int ck) {
        this.ck = ck;
    }

    public long getLocalOpenTime() {
        return BaseApplication.INSTANCE.getSourceVipOpenTime("SOURCEVIPOPENTIME_" + this.type + "_" + getId());
    }

    /**
     * Stores an absolute expiry in seconds: with the clock at 1000 s and cfgLeftSecond 60 it saves
     * 1060, while 0 saves -1, which setDefaultSortTime treats as having no open time.
     */
    private void setVipResLeftTime(long cfgLeftSecond) {
        if (cfgLeftSecond == 0) {
            BaseApplication.INSTANCE.saveSourceVipOpenTime("SOURCEVIPOPENTIME_" + this.type + "_" + getId(), -1L);
        } else {
            BaseApplication.INSTANCE.saveSourceVipOpenTime("SOURCEVIPOPENTIME_" + this.type + "_" + getId(), (System.currentTimeMillis() / 1000) + cfgLeftSecond);
        }


    }

    /**
     * Remaining seconds are the stored expiry minus the current time in seconds, so a past expiry
     * or the -1 marker gives a negative result.
     */
    public int getVipResLeftTimeSecond() {
        return (int) (BaseApplication.INSTANCE.getSourceVipOpenTime("SOURCEVIPOPENTIME_" + this.type + "_" + getId()) - (System.currentTimeMillis() / 1000));
    }

    public String getId() {
        return this.id;
    }

    public boolean isSdcard() {
        return this._isSdcard;
    }


    public String getFileUrl() {
        return this.remoteUrl;
    }

    /**
     * Embeds the device id, device, version, requested type, HD flag and this.id in the query, so
     * id must already be set; initData assigns it before calling this.
     */
    public void setFileUrlByTypeId(int newtype) {
        String apiDomain = "http://api.kidsapp.example/";
        this.remoteUrl = apiDomain + "phonexbl/getV56BagData.php?udid=" + Utils.getAndroidId(BaseApplication.INSTANCE) + "&device=" + Service.device + "&version=" + AppConst.CURRENT_VERSION + "&type=" + newtype + "&hdtype=" + Service.isHd + "&bagid=" + this.id;
    }

    public void setFileUrl(String url) {
        this.remoteUrl = url;
    }

    /**
     * Reads the store on every call and overwrites sortTime, so compareTo always sees the latest
     * persisted value.
     */
    public long getSortWeight() {
        this.sortTime = BaseApplication.INSTANCE.getContentLastUseTime(getFolder());
        return this.sortTime;
    }

    /**
     * Derives a last-use time and persists it. A non-sdcard bag with no stored time gets now, and
     * a bag with an open time gets now minus one second. The result is then raised to the update
     * time and the publish time, both converted from seconds to milliseconds, and capped at now.
     */
    public void setDefaultSortTime(boolean force) {
        this.sortTime = BaseApplication.INSTANCE.getContentLastUseTime(getFolder());
        long now = System.currentTimeMillis();
        // setLastUseTime also assigns sortTime, so after each of these branches sortTime equals
        // the value just written.
        if (!isSdcard() && this.sortTime == 0) {
            if (this.sortTime == 0) {
                this.sortTime = now;
            }
            setLastUseTime(now, force);
        }
        if (getLocalOpenTime() > -1) {
            if (this.sortTime == 0) {
                this.sortTime = now - 1000;
            }
            setLastUseTime(now - 1000, force);
        }
        long upt = getUpdatetime(true) * 1000;
        long pub = this.pubTime * 1000L;
        // For example, a stored 0, an update time of 0 and pubTime 500 give 500000 ms, provided
        // that is not later than now.
        this.sortTime = Math.max(this.sortTime, Math.max(upt, pub));
        // The cap keeps a publish or update time in the future from being stored as a last-use
        // time ahead of the clock.
        if (this.sortTime > now) {
            this.sortTime = now;
        }
        setLastUseTime(this.sortTime, force);
    }

    public void refreshLastUseTime() {
        this.sortTime = System.currentTimeMillis();
        BaseApplication.INSTANCE.setContentLastUseTime(getFolder(), this.sortTime, true);
    }

    public void setLastUseTime(long time, boolean force) {
        this.sortTime = time;
        BaseApplication.INSTANCE.setContentLastUseTime(getFolder(), this.sortTime, force);
    }

    /**
     * Falls back to the name generated by getNetLogoName when the server supplied no "bl" value.
     */
    public String getNetLogoUrl() {
        return baseUrl2 + (TextUtils.isEmpty(this.netLogoName) ? getNetLogoName() : this.netLogoName);
    }


    public String getLocalLogoPath() {
        return this.localLogoPath;
    }

    public void setLocalLogoPath(String localLogoPath) {
        this.localLogoPath = localLogoPath;
    }

    public String getFakeLogo() {
        if (getNetLogoUrl() == null) {
            return null;
        }
        String fileName = Utils.getFileNameByUrlPath(getNetLogoUrl());
        return AppConst.FAKE_LOGO + fileName;
    }

    public boolean needUpdate() {
        return false;
    }

    /**
     * Only sdcard bags with a fileNumMap entry are checked: the limit passes when it is -1 or when
     * getCheckFileNum, which is 0 in this class, does not exceed it. Any exception also counts as
     * good.
     */
    public boolean isFileGood() {
        try {
            if (!isSdcard()) {
                return true;
            }
            String key = this.type + "_" + getId();
            if (!fileNumMap.containsKey(key)) {
                return true;
            }
            int maxFileNum = fileNumMap.get(key);
            return maxFileNum == -1 || getCheckFileNum() <= maxFileNum;
        } catch (Exception e) {
            LogUtil.e("XBLTV_CONTENTVO", "isFileGood exception:" + e.getMessage());
            return true;
        }
    }

    protected int getCheckFileNum() {
        return 0;
    }

    public long getCfgReleaseTime() {
        return 0L;
    }

    /**
     * Picks a per-type prefix; type 2 with id "7" gives "GS50_7.png", while an unlisted type
     * leaves the prefix empty and gives "_7.png".
     */
    protected String getNetLogoName() {
        int i = this.type;
        String name = "";
        if (i == 1) {
            name = "GW50";
        } else if (i == 2) {
            name = "GS50";
        } else if (i != 3) {
            if (i == 5) {
                name = "XT50";
            } else if (i == 6) {
                name = "ZT50";
            } else if (i == 4) {
                name = "PB50";
            }
        } else {
            name = "GX50";
        }
        return name + "_" + this.id + ".png";
    }

    /**
     * Sets type, id and storage flag first, because the URL, logo name and folder below all depend
     * on them. Type 7 stops right after that, so its remote URL and logo path stay unchanged.
     */
    public void initData(int type, String id, boolean sdcard) {
        this.type = type;
        this._isSdcard = sdcard;
        this.id = id;
        if (type == 7) {
            return;
        }
        // Type 6 skips the API URL, so its remoteUrl is left as it was unless setFileUrl sets it.
        if (type != 6 && type != 7) {
            setFileUrlByTypeId(type);
        }
        if (sdcard) {
            String logoName = TextUtils.isEmpty(this.netLogoName) ? getNetLogoName() : this.netLogoName;
            this.localLogoPath = AppConst.MENU_LOGO + logoName;
            File file = new File(this.localLogoPath);
            boolean needFakeLogo = true;
            // A downloaded logo is kept when it exists and is either at least 4096 bytes or passes
            // isImageType; otherwise the folder's background/logo.png is used, or an empty path
            // when that is also missing.
            if (file.exists() && (file.length() >= 4096 || Utils.isImageType(this.localLogoPath))) {
                needFakeLogo = false;
            }
            if (needFakeLogo) {
                LogUtil.i("XBLTV_MENUINFO", "LogoLoadAsync add type:" + type + ",id:" + id + ",logoName:" + logoName);
                this.localLogoPath = getFolder() + File.separator + "background" + File.separator + "logo.png";
                if (!new File(this.localLogoPath).exists()) {
                    this.localLogoPath = "";
                }
            }
        } else {
            // Non-sdcard bags always use the folder logo and force a sort time so they have a
            // stored last-use value from the start.
            this.localLogoPath = getFolder() + File.separator + "background" + File.separator + "logo.png";
            setDefaultSortTime(true);
        }
    }

    /**
     * Writing -1 makes isFileGood accept any file count for this bag.
     */
    public static void clearFileCheckNum(int type, String id) {
        fileNumMap.put(type + "_" + id, -1);
    }

    @Override
    public int compareTo(ContentVo another) {
        long myWeight = getSortWeight();
        long otherWeight = another.getSortWeight();
        if (myWeight > otherWeight) {
            return -1;
        }
        return myWeight == otherWeight ? 0 : 1;
    }
}
