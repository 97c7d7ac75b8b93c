/*
 * Builds the parameter map for joining a live lesson from the static fields of Service and hands
 * it to LiveRoom.joinLiveList. Before joining, it registers a LessonStatus callback so that lesson
 * enter and leave events reach Norvomex.instance and a finished video can open the end video. The
 * map is a static field created on the first enter call and reused by later calls, with each key
 * overwritten. A separate method installs activity lifecycle callbacks: they pair StatService
 * resume and pause calls for every activity except SplashActivity, and they toggle
 * Norvomex.isupdateBeat while VodPlayerActivity is in front, where the app may also be restarted
 * or a microphone prompt shown.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.garrora.abctimesdk.impl.LessonStatus;
import com.garrora.abctimesdk.impl.LiveRoom;
import com.garrora.abctimesdk.impl.ResponseData;
import com.garrora.abctimesdk.view.VodPlayerActivity;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.bunch_planting.VideoPlayActivity;
import com.norvomex.main.activity.live.view.CommonDialog;
import com.norvomex.main.model.LessonDetailEntity;
import com.norvomex.main.model.Service;

import java.util.HashMap;
import java.util.Map;

public class LiveClassHelper {
    /**
     * Shared by every enter call and guarded by that method's synchronized lock; entries from an
     * earlier lesson stay in the map until the same key is put again.
     */
    private static Map<String, String> map;

    //直播课信息初始化
    public static synchronized void enter(final Activity cxt) {
        if (map == null) {
            map = new HashMap<>();
        }

        // An empty or null baby name falls back to a fixed nickname, which is trimmed when it is
        // put into the map.
        String tempName = Service.babyName;
        if (TextUtils.isEmpty(tempName)) {
            tempName = "宝宝";
        }

        // An empty avatar falls back to a fixed default image URL.
        String headimg = Service.headimg;
        if (TextUtils.isEmpty(headimg)) {
            headimg = "https://cdn.example/default_headimg.png";
        }

        try {
            LessonDetailEntity currentLessonDetail = Service.currentLessonDetail;
            // This return leaves enter entirely, so with no current lesson no callback is
            // registered and no join is attempted.
            if (currentLessonDetail == null) return;
            // Records an expected end time 20 minutes from now: 1000 * 60 * 20 = 1,200,000 ms
            // added to the current time.
            Service.currentCourseEndtime = System.currentTimeMillis() + 1000 * 60 * 20;
            map.put("waiting_page", currentLessonDetail.getWaiting_page());
            map.put("start_at", currentLessonDetail.getStart_at());
            map.put("end_page", currentLessonDetail.getEnd_page());
            // Numeric Service values go through String.valueOf because the map only holds strings.
            map.put("lessonId", String.valueOf(Service.lessonId));
            map.put("slide_url", currentLessonDetail.getSlide_url());
            map.put("uid", Service.initLeapUid);
            map.put("token", Service.initLeapToken);
            map.put("vid", currentLessonDetail.getVid());
            map.put("event_url", currentLessonDetail.getEvent_url());
            map.put("app_id", String.valueOf(Service.appId));
            map.put("nick_name", tempName.trim());
            map.put("avatar", headimg);
            map.put("third_party_uid", String.valueOf(Service.uid));
            map.put("duration", String.valueOf(currentLessonDetail.getDuration()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered before joinLiveList so that events raised during or after the join reach this
        // listener.
        LiveRoom.getInstance().setLessonStatus(new LessonStatus() {
            @Override
            public void videoPlay() {
                LogUtil.i(LogUtil.LIVE, "live videoPlay--->");
            }

            @Override
            public void videoResume() {
                LogUtil.i(LogUtil.LIVE, "live videoResume--->");
            }

            @Override
            public void videoComplete() {
                LogUtil.i(LogUtil.LIVE, "live videoComplete--->");
                // The end video screen opens only when Service.endVideo is non-empty, but the
                // classroom is destroyed in both cases.
                if (!Utils.isEmpty(Service.endVideo)) {
                    Intent intent = new Intent(cxt, VideoPlayActivity.class);
                    intent.putExtra("type", 2);
                    cxt.startActivity(intent);
                }
                LiveRoom.destoryClassroom();

            }

            @Override
            public void enterLesson() {
                LogUtil.i(LogUtil.LIVE, "live enterLesson--->");
                Norvomex.instance.enterLesson();
            }

            @Override
            public void leaveLesson(boolean b) {
                LogUtil.i(LogUtil.LIVE, "live leaveLesson--->");
                Norvomex.instance.leaveLesson();
            }

            @Override
            public void watchDuration(int i) {
                //上课时长，测试用
                LogUtil.d("test", "watchDuration,i=" + i);
            }

            @Override
            public void viewReport(String s) {
                //查看报告，测试用
                LogUtil.d("test", "viewReport,s=" + s);
            }
        });
        LiveRoom.getInstance().setShowExitDialog(false);
        // Joins with the filled map and a fixed value of 1; LogUtil.DEBUG is passed through as the
        // SDK's debug flag.
        LiveRoom.joinLiveList(cxt, map, 1, new ResponseData() {
            @Override
            public void response(int i, String s) {
                // Code 200 is silent; any other code shows the code and message in a long toast
                // and sends RECEIVE_LEAP_ENVSET_ERROR through the in-process LocalBroadcast.
                if (i != 200) {
                    Toast.makeText(Norvomex.instance, "错误代码:" + i + "," + s, Toast.LENGTH_LONG).show();
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LEAP_ENVSET_ERROR"));
                }
            }
        }, LogUtil.DEBUG);
    }

    /**
     * Call once on the application; every activity then passes through these callbacks.
     */
    public static void registerActivityLifecycleCallbacks(Application norvomex){
        norvomex.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.i(LogUtil.BASE, activity.getClass().getName() + ":onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.i(LogUtil.BASE, activity.getClass().getName() + ":onActivityStarted");
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                boolean isVodPlayer = false;
                if (activity instanceof VodPlayerActivity) {
                    isVodPlayer = true;
                    try {
                        if (Norvomex.instance != null) {
                            Norvomex.instance.cancelKill();
                        }
                        // kjtime in the "user_center" preferences is 0 when unset; a value set
                        // more than 3 minutes (180,000 ms) ago triggers a relaunch. For example, a
                        // value 200,000 ms old relaunches, while one 100,000 ms old is only reset
                        // to 0.
                        Long swtich = SharedPreferencesPkg.getInstance(activity, "user_center").getLong("kjtime");
                        if (swtich != 0 && System.currentTimeMillis() - swtich > 1000 * 60 * 3) {
                            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
                            // The package's launch intent is started with CLEAR_TOP before the
                            // process is killed, so the app comes back at its entry screen.
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(mStartActivity);
                            // kjtime is reset before the kill so that the next resume does not
                            // restart again.
                            SharedPreferencesPkg.getInstance(activity, "user_center").putLong("kjtime", 0l);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            return;
                        } else {
                            SharedPreferencesPkg.getInstance(activity, "user_center").putLong("kjtime", 0l);
                        }
                        // The microphone check runs one second later on the main looper, and the
                        // isDestroyed guard skips it when the player has already closed.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.isDestroyed()) {
                                    return;
                                }
                                if (!CheckPermission.checkAudioPermission(activity)) {
                                    CommonDialog d = new CommonDialog(activity);
                                    d.setButtonText("好的");
                                    d.setMessage("上课需要开启麦克风访问权限。请在设备的“设置-应用管理-权限管理”选项中，允许小伴龙外教课访问你的麦克风");
                                    d.show();
                                }
                            }
                        }, 1000);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (isVodPlayer) {
                    Norvomex.isupdateBeat = true;
                }
                // SplashActivity is left out here and in onActivityPaused, which keeps the
                // StatService resume and pause calls paired.
                if (!(activity instanceof SplashActivity)) {
                    StatService.onResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.i(LogUtil.BASE, activity.getClass().getName() + ":onActivityPaused");

                if (!(activity instanceof SplashActivity)) {
                    StatService.onPause(activity);
                }

                // Clears the flag that onActivityResumed set for the player, so it stays true only
                // while VodPlayerActivity is resumed.
                if (activity instanceof VodPlayerActivity) {
                    Norvomex.isupdateBeat = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.i(LogUtil.BASE, activity.getClass().getName() + ":onActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtil.i(LogUtil.BASE, activity.getClass().getName() + ":onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.i(LogUtil.BASE, activity.getClass().getName() + ":onActivityDestroyed");
            }
        });
    }

}
