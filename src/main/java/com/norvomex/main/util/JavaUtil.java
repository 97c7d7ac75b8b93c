/*
 * A bridge object whose methods take plain ints and strings and hand back plain values: paths,
 * ids, flags and status codes. Most lookups read shared static state on Service and AppConst, and
 * build file paths under the app's download directories. Many return "" when the file or entity is
 * missing. Work that touches UI, activities or toasts is posted through Norvomex.execOnUiThread,
 * so callers on other threads can use these methods. Network work goes through RequestUtil,
 * OkhttpUtil or LogReport. startLiveByLessonId stores the chosen course and lesson in Service
 * before the UI step that refreshes the token.
 */
package com.norvomex.main.util;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.Classshow;
import com.norvomex.main.activity.cardbag.ShoppingWebview;
import com.norvomex.main.activity.user_center.UserService;
import com.norvomex.main.model.AnalysisBaseData;
import com.norvomex.main.model.ChannelEntity;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.CourseEntity;
import com.norvomex.main.model.Service;
import com.norvomex.main.model.ZhutiPatch;
import com.norvomex.main.net.LogReport;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JavaUtil {

    /**
     * Creates the shared instance lazily on the first call. getInstance and getInstance2 use the
     * same static field, so both return the same object; they differ only in the declared return
     * type.
     */
    public static Object getInstance() {
        if (instance == null) {
            instance = new JavaUtil();
        }
        return instance;
    }

    public static JavaUtil getInstance2() {
        if (instance == null) {
            instance = new JavaUtil();
        }
        return instance;
    }

    private static JavaUtil instance;

    /**
     * Time in milliseconds of the last startLiveByLessonId call that passed the one-second check.
     * It is static, so every instance shares it. It starts at 0, so the first call always passes
     * because the current time is far above 1000.
     */
    private static long clickTick = 0;

    /**
     * Created on the first getTrainId call and reused after that.
     */
    private SharedPreferencesPkg mSharedPreferencesPkg;

    /**
     * Builds the lookup key as channelId + "_" + type; for example, channelId 12 with type "bg"
     * gives "12_bg". The stored filename is prefixed with AppConst.MENU_LOGO. "" is returned if no
     * name is stored or the file is not on disk, so a non-empty result always names an existing
     * file.
     */
    public String getContentPopbgPath(int channelId, String type) {
        String filename = Utils.getXtimgStringinfo(channelId + "_" + type);
        if(TextUtils.isEmpty(filename)) {
            return "";
        }

        String path = AppConst.MENU_LOGO + filename;

        File file = new File(path);
        if(!file.exists()){
            return "";
        }
        return path;
    }

    /**
     * Same pattern as getContentPopbgPath, but with key "tglogo_" + contentId + "_" + type
     * (contentId 7, type "a" gives "tglogo_7_a"). The name resolves under MENU_INFO_DIRECTORY
     * instead of MENU_LOGO.
     */
    public String getContentLogoPathById(int contentId, String type) {
        String filename = Utils.getXtimgStringinfo("tglogo_" + contentId + "_" + type);
        if(TextUtils.isEmpty(filename)) {
            return "";
        }

        String path = AppConst.MENU_INFO_DIRECTORY + filename;

        File file = new File(path);
        if(!file.exists()) {
            return "";
        }
        return path;
    }

    public int getContentOrderNum(int channelId, int num) {
        return 0;
    }

    public int getContentSize(int type) {
        return 0;
    }

    public int getContentDecState(int type, int contentid) {
        return 0;
    }

    public String getContentId(int channelId, int num) {
        return "0";
    }

    public void copyStoryEndMapInOtherThread(int channelId, String path) {}

    public void playMusic(final String path) {
        // Only paths ending in lowercase ".mp3" are played, because endsWith is case-sensitive:
        // "song.MP3" is ignored. A null path is ignored as well.
        if(path == null || !path.endsWith(".mp3")) {
            return;
        }
        LogUtil.d("test", "musicUrl=" + path);
        // Playback is posted to the UI thread; path is final so the runnable can capture it.
        Norvomex.execOnUiThread(new Runnable(){
            @Override
            public void run() {
                SoundPool.play(path);
            }
        });
    }

    public int getIsfirst() {
        return Service.isfirst;
    }

    public void showVipAd(int style ,String url) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void startLoad(int dir, String path) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void stopLoad() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void longPressDelete(int dir, String path) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public long getUserId() {
        return Service.uid;
    }
    
    /**
     * A stored -1 is turned into 0 and written back to Service.watchLive, so later readers of that
     * field also see 0. Any other value is returned unchanged.
     */
    public int getWatchLive() {
        if (Service.watchLive == -1) {
            Service.watchLive = 0;
        }
        return Service.watchLive;
    }

    /**
     * Collapses the CheckNet result to 0 or 1: 0 stays 0, and any other value, for example 2,
     * becomes 1. notifyCocosNetworkState returns the raw value instead.
     */
    public int getNetState() {
        int net = CheckNet.checkNet(Norvomex.instance);
        if (net == 0) {
            Norvomex.execOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            return 0;
        }
        return 1;
    }
    
    /**
     * The type argument is ignored; every caller gets the same global AppConst.updateListState.
     */
    public int getListUpateStatus(int type){
       return AppConst.updateListState;
    }
    
    public void showVipAd() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public String getAndroidId(){
        return Service.udid;
    }

    public String getDeviceId() {
        return Service.deviceid;
    }

    public String getContentLogoPath(int channelId, final int contentId) {
        return "";
    }

    public int getContentPubtime(int channelId, int contentId) {
        return 0;
    }

    public int getContentDecState(int channelId, String contentid) {
        return 0;
    }

    public int getContentUpdateTime(int channelId, String contentid) {
        return 0;
    }

    public void updateLastTouchBagId(int type, String contentId) {}

    public void updateLastTouchBagIdByTime(int type, String contentId, int updateTime) {}

    public String getLastTouchBagId(int channelId) {
        return "";
    }

    public String getContentTuiGuangListInfo(int channelId, int contentId) {
        return "";
    }

    public void startPlay(final int type, final int channelId, final int contentId){}

    private File checkSizeFile = null;
    public int countFilesTotal(final String path){
    	return Utils.countFilesTotal(path);
    }
    public boolean getCheckThemePatchCover(String str){ return false;}
    public boolean getCheckWorldMapFolder(int contentId, String folderPath){
    	return true;
    }
    
    /**
     * Compares the leading integer before the first comma in each file's text. A missing or
     * unreadable new file gives false, and a missing old file gives true. For example, new "5,x"
     * against old "4,y" gives 5 > 4, so true. Equal numbers give false. A non-numeric field in
     * either file is caught and gives false.
     */
    private boolean isNewVersionMap(String newVerFilePath, String oldVerFilePath){
    	String newVerStr = FileUtils.getString(newVerFilePath);
    	if(null == newVerStr)
    		return false;
    	
    	String oldVerStr = FileUtils.getString(oldVerFilePath);
    	if(null == oldVerStr)
    		return true;
    	
    	int newVer = 0;
    	try{
    		newVer = Integer.parseInt(newVerStr.split(",")[0]);
        	Log.e("isNewVersionMap", "isNewVersionMap " + newVerStr.split(",")[0] + " n: " + newVer);
        	if(newVer > Integer.parseInt(oldVerStr.split(",")[0]))
        		return true;
    	}catch(NumberFormatException e){
    		e.printStackTrace();
    		Log.e("isNewVersionMap ", "isNewVersionMap error");
    		return false;
    	}
    	return false;
    }

    public String getAnalysisBaseData() {
        return AnalysisBaseData.getInstance().toJsonString();
    }

    /**
     * Returns "" when Service has no channel for the id or its label file name is empty. Unlike
     * getContentPopbgPath, it does not check that the file exists on disk.
     */
    public String getLabelByChannelId(int channelid) {
        ChannelEntity channelEntity = Service.getCourseBychannelId(channelid);
        if (null != channelEntity) {
            if(!TextUtils.isEmpty(channelEntity.getLabel_file())) {
                return AppConst.MENU_INFO_DIRECTORY + channelEntity.getLabel_file();
            }
        }

        return "";
    }

    public String getCoverByChannelId(int channelid) {
        ChannelEntity channelEntity = Service.getCourseBychannelId(channelid);
        if (null != channelEntity) {
            if (!TextUtils.isEmpty(channelEntity.getCover_file())) {
                return AppConst.MENU_INFO_DIRECTORY + channelEntity.getCover_file();
            }
        }

        return "";
    }

    /**
     * Same shape as the channel lookups, but it resolves a CourseEntity by lesson id and uses its
     * course cover file name.
     */
    public String getCoverByLessonId(int lessonid) {
        CourseEntity courseEntity = Service.getCourseBylessonId(lessonid);
        if (null != courseEntity) {
            if(!TextUtils.isEmpty(courseEntity.getCourse_cover_file())) {
                return AppConst.MENU_INFO_DIRECTORY + courseEntity.getCourse_cover_file();
            }
        }

        return "";
    }

    public void startDownloadFile(String url, String folderName, String filename, String downloadType){
        Utils.startDownloadFile(url, folderName, filename, downloadType);
    }
    public int  getMemory(){
        return BaseApplication.INSTANCE.memoryCap;
    }
    public int getMenuOpt(final int channelid,final int logo){return 0;}
    public int getContentBagType(final int channelid,final int contentid){return 0;}
    
    /**
     * Returns CheckNet's raw value without collapsing it to 0 or 1, and uses the application
     * context rather than Norvomex.instance.
     */
    public int notifyCocosNetworkState(){
        return CheckNet.checkNet(BaseApplication.getContext());
    }

    public void statisticsEvent(final String eventStr) {
        // Every event goes out with category "2" and a trailing 0, the same pair used by the c16,
        // c17, c20 and c21 reports in this class.
        LogReport.post("2", eventStr, 0);
    }

    public void openWxSubscribe() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * On the UI thread, the "c16" report is sent first and is sent even when Norvomex.instance is
     * null. Only the screen launch depends on that instance.
     */
    public void showMemberbuyView(final int nChannelId,final int nGoodId) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogReport.post("2", "c16", 0);
                if (null != Norvomex.instance) {
                    ShoppingWebview.startActivity(Norvomex.instance, nChannelId, nGoodId);
                }
            }
        });
    }
    
    public void toWeiXinSubscribe() {
    	 Norvomex.execOnUiThread(new Runnable() {
			@Override
			public void run() {
				 LogReport.post("2", "c17", 0);
			}
		});
    }

    /**
     * Clears the pay flag for one channel on the UI thread, so it runs after work already queued
     * there.
     */
    public void removePayFlag(final int channelid) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseApplication.INSTANCE.setPayflag(channelid, false);
            }
        });
    }

    /**
     * Maps view types to report codes: 1000 to "c17" (the same code toWeiXinSubscribe sends), 1001
     * to "c20", and 1002 to "c21". 1002 also opens UserService when Norvomex.instance exists. Any
     * other value does nothing.
     */
    public void showCustomView(final int viewtype) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch(viewtype) {
                case 1000:
                    LogReport.post("2", "c17", 0);
                    break;
                case 1001:
                    LogReport.post("2", "c20", 0);
                    break;
                case 1002:
                    LogReport.post("2", "c21", 0);
                    if (null != Norvomex.instance) {
                    	UserService.start(Norvomex.instance);
                	}
                    break;
                default:
                    break;
                }
            }
        });
    }

    public void startLiveByLessonId(int courseid, int lessonid, int lessontype, String lessondetail) {
        // ignore repeated clicks within one second
        long now_click_tick = System.currentTimeMillis();
        if (now_click_tick - clickTick < 1000) {
            return;
        }
        // The tick is updated before the arguments are checked, so a rejected call also starts the
        // one-second window. For example, an invalid call at t=10000 makes a valid call at t=10500
        // return silently.
        clickTick = now_click_tick;
        // Reset on every call that passes the click check, before any validation.
        AppConst.divideClassFlag = false;
        // Both ids must be positive. Otherwise an error toast with code 1004 is posted and
        // Norvomex.transSignal(1000) is sent, the same signal used by every failure path in this
        // method.
        if(courseid <= 0 || lessonid <= 0) {
            Norvomex.execOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Norvomex.instance, "1004 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                }
            });
            Norvomex.transSignal(1000);
            return;
        }

        JSONObject lessonjson = null;
        try {
            // An empty lesson detail fails with code 1018 and the same 1000 signal, before any
            // parsing.
            if(TextUtils.isEmpty(lessondetail)) {
                Norvomex.execOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Norvomex.instance, "1018 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                    }
                });
                Norvomex.transSignal(1000);
                return;
            }
            JSONTokener jsonParser = new JSONTokener(lessondetail);
            // Malformed JSON, or a top-level value that is not an object such as an array, throws
            // here. The empty catch leaves lessonjson null, and execution continues.
            lessonjson = (JSONObject) jsonParser.nextValue();
        } catch(Exception e) {

        }
        // These Service fields are written even when parsing failed. Whether the lesson goes ahead
        // then depends on what resolveLessonInfo returns.
        Service.courseId = courseid;
        Service.lessonId = lessonid;
        Service.lessontype = lessontype;
        Service.currentLessonDetail = Service.resolveLessonInfo(lessonjson);
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null resolved detail gives the 1005 toast. A non-null detail still needs a
                // live network before the enter animation and token refresh run; offline gives a
                // network toast and the 1000 signal.
                if (Service.currentLessonDetail != null) {
                    if(CheckNet.checkNet(AppConst.getActivity()) == 0){
                        Toast.makeText(Norvomex.instance, "当前网络异常，请检查网络", Toast.LENGTH_LONG).show();
                        Norvomex.transSignal(1000);
                        return;
                    }
                    Norvomex.instance.showEnterclassAnimation();
                    RequestUtil.refreshToken(Norvomex.instance);
                } else {
                    Toast.makeText(Norvomex.instance, "1005 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                    Norvomex.transSignal(1000);
                }
            }
        });
    }

    /**
     * Norvomex.instance must be non-null when the runnable runs, because it is the launch context.
     */
    public void toClassshow() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Norvomex.instance, Classshow.class);
                Norvomex.instance.startActivity(intent);
            }
        });
    }

    public void getLessonInfo(final int channelid, final int courseid, final String lessonid) {
        RequestUtil.getLessonInfo(Norvomex.instance, channelid, courseid, lessonid);
    }

    public void getLessonTips(final int channelid, final int courseid, final String lessonid) {
        RequestUtil.getLessonTips(Norvomex.instance, channelid, courseid, lessonid);
    }

    /**
     * requeststr is parsed into a JSONObject only when it is non-empty; otherwise reqjson stays
     * null and is still passed on. Codes 2000 to 2009 and 2011 to 2014 each reach exactly one
     * RequestUtil call. 2010 and any other code reach none. Any exception from parsing, the cast
     * or the request call ends the method with no result reported.
     */
    public void sendRequestCommand(final int requestCommand, final String requeststr, final String listenerstr) {
        JSONObject reqjson = null;
        try {
            if(!TextUtils.isEmpty(requeststr)) {
                JSONTokener jsonParser = new JSONTokener(requeststr);
                reqjson = (JSONObject) jsonParser.nextValue();
            }
            if(requestCommand == 2000) {
                RequestUtil.getNewlineAlldetail(Norvomex.instance, reqjson, listenerstr);
            } else if(requestCommand == 2001) {
                RequestUtil.getOneCourseInfo(Norvomex.instance, reqjson, listenerstr);
            } else if(requestCommand == 2002) {
                RequestUtil.getuserHasWatchInfo(Norvomex.instance, reqjson, listenerstr);
            } else if(requestCommand == 2003) {
                RequestUtil.refreshUserCoinExp(Norvomex.instance, reqjson, listenerstr);
            } else if(requestCommand == 2004) {
                RequestUtil.getCourseLastUpdateTime(Norvomex.instance, reqjson, listenerstr);
            } else if (requestCommand == 2005) {
            	 RequestUtil.getuserlucky(Norvomex.instance, reqjson, listenerstr);
			}else if (requestCommand == 2006) {
				RequestUtil.getowncourse(Norvomex.instance, reqjson, listenerstr);
			}else if (requestCommand == 2007) {
				RequestUtil.isHighLight(Norvomex.instance, reqjson, listenerstr);
			}else if (requestCommand == 2008) {
				RequestUtil.watchTeacherMsg(Norvomex.instance, reqjson, listenerstr);
			} else if (requestCommand == 2009) {
			    RequestUtil.getCourseDivideClasses(Norvomex.instance, reqjson, listenerstr);
			}
			
			// A separate if-chain from the one above. The codes are distinct, so a command still
			// matches at most one branch.
			if (requestCommand == 2011) {
				RequestUtil.getAllcampinfo(Norvomex.instance, reqjson, listenerstr);
			}else if (requestCommand == 2012) {
				RequestUtil.getTrainingCourse(Norvomex.instance, reqjson, listenerstr);
			}else if (requestCommand == 2013) {
				RequestUtil.getTraingingWatch(Norvomex.instance, reqjson, listenerstr);
			}else if (requestCommand == 2014) {
				RequestUtil.getClassinfo(Norvomex.instance, reqjson, listenerstr);
			}
        } catch (Exception e) {
            return;
        }
    }

    /**
     * An empty body sends null params. Text that is not a JSON object throws from the JSONObject
     * constructor, is printed, and no request is made.
     */
    public void cocosReqCommand(final String url, final String reqestStr, final String listener) {
        try {
            LogUtil.d("test", "url=" + url + ",key=" + listener + ",paramsJson=" + reqestStr);
            JSONObject params = !TextUtils.isEmpty(reqestStr) ? new JSONObject(reqestStr) : null;
            OkhttpUtil.cocosReqCommand(url, params, listener);
        }catch(Exception e) {
            e.printStackTrace();
        }


    }

    public String getDownloadDirectory(){
        return AppConst.MENU_INFO_DIRECTORY;
    }


    /**
     * For example, channelId 5 gives AppConst.SD + "/basechannel/5.txt". The existence of the file
     * is not checked.
     */
    public String getChannelLineFilePath(int channelId) {
        return AppConst.SD + "/basechannel/" + channelId + ".txt";
    }
    
    public String getChannelTaskFilePath(int mChaneid){
    	return AppConst.SD + "/baserwchannel/"+mChaneid+ ".txt";
    }
    
    public String getTaskuniturlPath(){
    	return AppConst.SD + "/baserwchannel/taskuniturl.txt";
    }
    
    public void refreshUserCoinExp() {
        RequestUtil.refreshUserCoinExp(Norvomex.instance);
    }
    
    /**
     * Returns "" when Service.trainName is empty. Otherwise the name is resolved under
     * MENU_INFO_DIRECTORY with no existence check.
     */
    public String getTrainImagepath(){
		String trainImageName=Service.trainName;
		if (TextUtils.isEmpty(trainImageName)) {
			return "";
		}
		return AppConst.MENU_INFO_DIRECTORY+trainImageName;
	}
	
	public int getTrainId(){
	    if (mSharedPreferencesPkg == null) {
	        mSharedPreferencesPkg = new SharedPreferencesPkg(
	                BaseApplication.getContext(), "user_center");
        }
	    // The key includes the user id, so uid 42 reads "KEY_TRAIN_ID42" and each user keeps a
	    // separate value in the "user_center" preferences.
	    int trainID = mSharedPreferencesPkg.getTrain("KEY_TRAIN_ID"+Service.uid);
	    LogUtil.e("tag21", "trainID = " + trainID);
	    return trainID;
	}

    public void checkVipResLeftTime(int channelId, String contentId) {}

    public int getVipResLeftTime(int channelId, int contentId) {
        return 0;
    }

    public int getMenuItemType(int menuId, int itemPos) {
        return 0;
    }

    public void resetTransfer() {}

    public void refreshListData(int menuId) {}

    public void startReloadMenuList(int menuId) {}

    public void setThemePatchAutoDownload(String cnName, boolean patchFlag) {}

    /**
     * Replaces a patch's installed folder with the contents of its temporary folder. The current
     * folder is first renamed to folder + ".laji", and that renamed copy is deleted on a
     * background thread. If the rename fails, the old folder stays and the copy writes over it.
     */
    class PatchCoverThread implements Runnable {
        ZhutiPatch vo;

        public PatchCoverThread(ZhutiPatch vo) {
            this.vo = vo;
        }

        @Override
        public void run() {
            if(vo == null) {
                return;
            }
            String folder = vo.getFolder();
            File f = new File(folder);
            if(f.exists()) {
                // Renaming first frees the folder path at once, so the copy below does not wait
                // for the slower recursive delete.
                final File deletefiles = new File(folder+".laji");
                if(f.renameTo(deletefiles)) {
                    new Thread(new Runnable() {
                        public void run() {
                            FileUtils.delete(deletefiles);
                            LogUtil.i("XBLTV_JNI", "delete old patchFile success--->");
                        }    
                    }).start();
                }
            }
            String tmpfolder = vo.getTmpFolder();
            f = new File(tmpfolder);
            // Nothing is copied and no end notice is sent when the temporary folder is missing.
            if(f.exists()) {
                // The counter key is type + "_" + id, for example "3_17", and it is reset to 0
                // before the copy.
                String key = vo.type + "_" + vo.getId();
                ContentVo.fileNumMap.put(key, 0);
                FileUtils.copyFolder(tmpfolder, folder);
                FileUtils.delete(f);
                // The end notice is posted to the GL thread only after the copy finishes and the
                // temporary folder has been deleted.
                Norvomex.execOnGLThread(new Runnable() {
                    public void run() {
                        Norvomex.coverThemePatchEnd(vo.getId());
                    }    
                });
            }
        }
    }
}
