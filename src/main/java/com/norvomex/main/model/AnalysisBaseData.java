/*
 * Gathers device and user-profile values into one shared object whose fields are serialised to
 * JSON. getInstance creates that object lazily with double-checked locking. When the application
 * instance exists, each call then copies current values from Service and AppConst statics into it.
 * Some fields are filled only once: model, os, res and ch while they are empty, cap while it is
 * zero, and mno once per process. Network type, profile values and age are refreshed on every
 * call. toJsonString emits the public instance fields and then clears the one-shot coupon.
 */
package com.norvomex.main.model;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Method;
import java.util.Calendar;

public class AnalysisBaseData {
    /**
     * The field is volatile so that the double-checked creation hands a fully built object to
     * other threads.
     */
    private volatile static AnalysisBaseData INSTANCE = null;
    
    //公共数据
    public int uid = 0, vipflag = 0, age = 0, score = 0, isFirst = 0, customer_num = -1, mno = 0, cap = 0, net = 0;
    public String nick = "", sex = "boy", name = "", headpath = "", model = "", os = "", res = "", ch = "", coupon = "", hhtip= "",htitle="",hvoice="", haction="", cardname="", coursebg_def="";
    /**智能币**/
    public int wiseCoin=0, level=0, expPoint=0 ,currentLevelPoint=0, nextLevelPoint=0,studyDays=0;
    public String trainingname="";
    public long tm = 0;
    
    /**
     * The sentinel -1 means the operator has not been queried yet. After the first query any
     * result, including 0, is kept, so the lookup runs once per process.
     */
    private static int _mno = -1;
    
    /**
     * Gson skips static fields by default, so this field, INSTANCE and _mno never appear in the
     * JSON; only the public instance values do.
     */
    private static Gson mGson;
    
    private AnalysisBaseData(){
        
    }
    
    public static AnalysisBaseData getInstance(){
        
        if(INSTANCE == null){
            synchronized(AnalysisBaseData.class){
                if(INSTANCE == null){
                    
                    INSTANCE = new AnalysisBaseData();
                }
            }
        }
        
        // Without an application instance, the object is returned unchanged with whatever values
        // the last refresh left.
        BaseApplication context = BaseApplication.INSTANCE;
        
        if(context!=null){
            if(TextUtils.isEmpty(INSTANCE.model)){
                INSTANCE.model = Utils.getPhoneModel(context);
            }
            if(TextUtils.isEmpty(INSTANCE.os)){
                INSTANCE.os = Utils.getPhoneOsversion(context);
            }
            // The resolution is stored as width*height, for example 1280*720, and only once both
            // screen sizes are known.
            if(TextUtils.isEmpty(INSTANCE.res) && AppConst.SCREEN_WIDTH != 0 && AppConst.SCREEN_HEIGHT != 0)
                INSTANCE.res =  AppConst.SCREEN_WIDTH+"*"+AppConst.SCREEN_HEIGHT;
            if(TextUtils.isEmpty(INSTANCE.ch) && !TextUtils.isEmpty( Service.BaiduMobAd_CHANNEL))
                INSTANCE.ch = Service.BaiduMobAd_CHANNEL;
                INSTANCE.headpath = Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY+"babyhead.jpg",true) ? AppConst.MENU_INFO_DIRECTORY+"babyhead.jpg":"";
                INSTANCE.uid = Service.uid;
                INSTANCE.nick = Service.nickname;
                   
                INSTANCE.name = Service.babyName;
                // Gender 1 maps to boy, 0 to girl, and any other value to unknow.
                INSTANCE.sex = Service.gender==1?"boy":(Service.gender==0?"girl":"unknow");
                INSTANCE.vipflag = Service.vip;
                    
                INSTANCE.score = Service.star_count;
                INSTANCE.isFirst = AppConst.isFirstLogin?1:0;
                INSTANCE.customer_num = Service.customer_num;
                INSTANCE.hhtip = Service.hhtip;
                INSTANCE.htitle = Service.htitle;
                INSTANCE.hvoice = Service.hvoice;
                INSTANCE.haction = Service.haction;
                INSTANCE.cardname = Service.cardname;
            
                INSTANCE.wiseCoin = Service.wiseCoin;
                INSTANCE.level = Service.gradeLevel;
                INSTANCE.expPoint = Service.expPoint;
                INSTANCE.currentLevelPoint = Service.currentLevelPoint;
                INSTANCE.nextLevelPoint = Service.nextLevelPoint;
                INSTANCE.studyDays = Service.studyDays;
                INSTANCE.tm = AppConst.lastServerTick;
                INSTANCE.trainingname = Service.trainingname;
                INSTANCE.coursebg_def = TextUtils.isEmpty(Service.himage_name)||!Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY+Service.himage_name)?"":AppConst.MENU_INFO_DIRECTORY+Service.himage_name;
                
                // An empty birthday, or the literal checked here, gives age 0. Otherwise the age
                // is the current calendar year minus the year part of a ten-character
                // dash-separated birthday, and a year part that does not parse falls back to 2017
                // through strTryInt. A birthday of any other length leaves the previous age
                // unchanged.
                if(TextUtils.isEmpty(Service.birthday)||Service.birthday.equals("1970-01-01")){
                    INSTANCE.age = 0;
                }
                else if(!TextUtils.isEmpty(Service.birthday)&&Service.birthday.length()==10){
                    String[] temp = Service.birthday.split("\\-");
                    if(temp!=null&&temp.length==3){
                        Calendar calendar = Calendar.getInstance();
                        INSTANCE.age =  calendar.get(Calendar.YEAR) - Utils.strTryInt(temp[0], 2017);
                    }
                }
                
            // A failed reading returns 0, so the capacity is tried again on the next call.
            if(INSTANCE.cap == 0)
               INSTANCE.cap = readStorageSize(context);
            
            if(_mno==-1){
                INSTANCE.mno = getSimOperator(context);
                _mno = INSTANCE.mno;
            }
            
            int netType = CheckNet.checkNet(context);
            // Any CheckNet result other than 1 or 2 is reported as 0.
            INSTANCE.net = netType==2?2:(netType==1?1:0);
        }

        return INSTANCE;
    }
    
    public String toJsonString(){
        
        // disableHtmlEscaping keeps characters such as <, > and & literal in the output instead of
        // writing them as unicode escapes.
        if(mGson==null)
            mGson = new GsonBuilder().disableHtmlEscaping().create();
        
        String result = mGson.toJson(this);
        
        // The JSON string is built before the reset, so the coupon appears in exactly one
        // serialised result.
        if(!TextUtils.isEmpty(coupon))//一次性的，记好要置空
            coupon = "";
        
        return result;
    }
    
    /**
     * 获取网络供应商
     * @return 移动:1, 电信:2, 联通:3, 其它:0
     */
    private static int getSimOperator(BaseApplication app){
        
        // Only the listed operator codes map to 1, 2 or 3. A null operator string, an unlisted
        // code or any exception gives 0.
        try{
            String IMSI= ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            if(IMSI != null)
            {
                if(IMSI.equals("46000") ||IMSI.equals("46002")|| IMSI.equals("46007")) { return 1;// 中国移动
                }
                else if(IMSI.equals("46001")) { return 3;// 中国联通
                }
                else if(IMSI.equals("46003")) { return 2;// 中国电信
                }
            }
        }catch(Exception ex){
        }
        
        return 0;
    }
    
    private static int readStorageSize(BaseApplication app) {
        final StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        
        try {
            
            // getVolumePaths is reached through reflection, and only the first returned volume is
            // measured.
            final Method method = StorageManager.class.getMethod("getVolumePaths");
            method.setAccessible(true);
            
            final Object volumePaths = method.invoke(sm);
            
            String[] temp = (String[])volumePaths;
            
            if(temp.length>0){
                StatFs statFs = new StatFs(temp[0]);
                // Casting to long before multiplying keeps the block product from overflowing int.
                long capacity = (long) statFs.getBlockCount() * statFs.getBlockSize();
                
                // Dividing by 1073741824 (2^30) and rounding up gives whole gibibytes, so a 15.2
                // GiB volume reports 16.
                return (int) Math.ceil(capacity / 1073741824.0F);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
