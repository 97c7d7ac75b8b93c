/*
 * Shows a class ranking list for the signed-in user, or only a login prompt when Service.loginType
 * is 1. init sets up a vertical RecyclerView whose RankAdapter is given the list field, then
 * getData posts user and device parameters to user/getcourseclass. The response is parsed into
 * RankBean entries: image paths get the server base URL, the user's own 1-based position is
 * recorded, and the list is padded toward 30 entries from a bundled raw resource before the
 * adapter is refreshed. A loading layout covers the request and the audio download in playMusic,
 * and playback is stopped on pause and released on destroy.
 */
package com.norvomex.main.activity.rank.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.norvomex.main.AppConst;
import com.norvomex.main.activity.login.PhoneLoginActivity;
import com.norvomex.main.activity.rank.RankRootActivity;
import com.norvomex.main.activity.rank.adapter.RankAdapter;
import com.norvomex.main.activity.rank.bean.AudioBean;
import com.norvomex.main.activity.rank.bean.RankBean;
import com.norvomex.main.activity.user_center.fragment.BaseFragment;
import com.norvomex.main.activity.user_center.view.StudyReportShare;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.DownloadUtil;
import com.norvomex.main.util.ErrorLogSave;
import com.norvomex.main.util.JeffUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MD5;
import com.norvomex.main.util.OkhttpRequest;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankFragment extends BaseFragment {

    @BindView(R.id.rank_defult)
    View rank_defult;
    @BindView(R.id.default_text)
    TextView default_text;
    @BindView(R.id.go_buy)
    TextView go_buy;
    @BindView(R.id.go_register)
    TextView go_register;
    @BindView(R.id.rank_recycleview)
    RecyclerView rank_recycleview;
    RankAdapter rankAdapter = null;
    @BindView(R.id.btn_login_user)
    Button mBtnLoginUser;
    @BindView(R.id.rl_default_rank)
    AutoRelativeLayout mRlDefaultRank;
    @BindView(R.id.ll_root_rank)
    LinearLayout mLlRootRank;
    @BindView(R.id.ll_load_rank)
    LinearLayout mLlLoadRank;

    /**
     * This is the instance handed to RankAdapter in init, so getData refills it in place rather
     * than replacing it.
     */
    List<RankBean> list = new LinkedList<>();

    int tag = 0;

    int line_id;
    int line_status;
    private int mGoodId;
    /**
     * Both keep these defaults until a getData response with rc 0 arrives.
     */
    private int weekTime = -1;
    private String reporturl = null;
    StudyReportShare studyReportShare = null;
    private boolean needFresh;
    /**
     * Created in onCreateView and released in onDestroyView; ButterKnife's unbind throws if it is
     * called a second time.
     */
    Unbinder unbinder;
    AudioBean audioBean = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout named by getLayoutName, and the views are bound to
        // this fragment's fields right after.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected int getLayoutName() {
        return R.layout.rank_fragment;
    }

    @Override
    protected void init() {
        ButterKnife.bind(mRootView);
        JeffUtils.adaptationLayer(mRootView);
        // Login type 1 gets only the login prompt; the early return skips reading arguments and
        // building the adapter, so rankAdapter stays null and no request is made.
        if (Service.loginType == 1) {
            mLlRootRank.setVisibility(View.GONE);
            mRlDefaultRank.setVisibility(View.VISIBLE);
            mBtnLoginUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent loginintent = new Intent(mContext, PhoneLoginActivity.class);
                    loginintent.putExtra("intoType", 3);
                    mContext.startActivity(loginintent);
                }
            });
            return;
        }
        // Requires an arguments Bundle; a missing goodId key reads as 0.
        mGoodId = getArguments().getInt("goodId");
        // These are set before the adapter is built because tag is passed to its constructor by
        // value; line_id also feeds the padding stride in getData.
        tag = 1;
        line_status = 1;
        line_id = 1;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rank_recycleview.setLayoutManager(linearLayoutManager);
        rankAdapter = new RankAdapter(mContext, tag, list);
        rank_recycleview.setAdapter(rankAdapter);
        if (Service.vip == 1 || line_status == 1) {
            getData();
        } else {
            rank_defult.setVisibility(View.VISIBLE);
            rank_recycleview.setVisibility(View.GONE);
            default_text.setText("你还没有购买这里的课程哟~ ,");
            go_buy.setVisibility(View.VISIBLE);
            go_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    String babyName;

    /**
     * Plays playAudio from a local copy under MENU_INFO_DIRECTORY named by
     * Utils.resolveWebfileName, downloading it there first when the file is absent, with the
     * loading layout shown during the download.
     */
    private void playMusic() {
        if (new File(AppConst.MENU_INFO_DIRECTORY, Utils.resolveWebfileName(playAudio)).exists()) {
            PlayMusic.getInstrance().play(AppConst.MENU_INFO_DIRECTORY + Utils.resolveWebfileName(playAudio));
        } else {
            mLlLoadRank.setVisibility(View.VISIBLE);
            DownloadUtil.get().download(playAudio, AppConst.MENU_INFO_DIRECTORY, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    mLlLoadRank.setVisibility(View.GONE);
                    PlayMusic.getInstrance().play(AppConst.MENU_INFO_DIRECTORY + Utils.resolveWebfileName(playAudio));
                }

                @Override
                public void onDownloading(int progress) {
                }

                // The failure callback switches to the UI thread before touching views, which
                // requires mContext to be an Activity.
                @Override
                public void onDownloadFailed() {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLlLoadRank.setVisibility(View.GONE);
                            ToastUtils.show(mContext, "加载音频失败,请稍后再试");
                        }
                    });
                }
            });
        }
    }

    /**
     * playMusic derives both the download source and the cached file name from this value.
     */
    String playAudio = "";

    /**
     * One-based position of the current user in the server list, set by getData; it is -1 until an
     * entry matching Service.uid is seen.
     */
    int rank = -1;

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + Service.uid);
        params.put("device", Service.device);
        // deviceid is the MD5 of the device id concatenated with the Android id, while udid and
        // devid send those same two values unhashed.
        params.put("deviceid", MD5.md5(Utils.getDeviceId(mContext) + Utils.getAndroidId(mContext)));
        params.put("version", AppConst.CURRENT_VERSION);
        params.put("channelId", "" + Service.channelId);
        params.put("lessonId", "" + Service.channelId);
        params.put("lineId", "0");
        params.put("udid", Utils.getAndroidId(mContext));
        params.put("devid", Utils.getDeviceId(mContext));
        params.put("phoneMaker", Utils.getPhoneManufacturer(mContext));
        params.put("phoneModel", Utils.getPhoneModel(mContext));
        params.put("OSVersion", Utils.getPhoneOsversion(mContext));
        params.put("op", "2");
        mLlLoadRank.setVisibility(View.VISIBLE);
        // Callbacks can arrive after onDestroyView, when unbind has set the view fields to null,
        // which is why mLlLoadRank is checked before use.
        OkhttpRequest.getInstance().post("user/getcourseclass", params, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                if (mLlLoadRank != null) {
                    mLlLoadRank.setVisibility(View.GONE);
                }
                ErrorLogSave.logSave("getcourseclass onFailure " + errorMsg);
                ToastUtils.show(mContext, "获取数据失败，请稍后再试");
            }

            @Override
            public void onSuccess(String str) {
                LogUtil.e("tag21", "str = " + str);
                if (mLlLoadRank != null) {
                    mLlLoadRank.setVisibility(View.GONE);
                }
                try {
                    JSONObject object = new JSONObject(str);
                    int rc = object.optInt("rc");
                    if (rc == 0) {
                        // A missing result object makes these chained calls throw, and the outer
                        // catch turns that into the failure toast.
                        String baseurl = object.optJSONObject("result").optString("baseurl");
                        weekTime = object.optJSONObject("result").optInt("weekTm");
                        reporturl = object.optJSONObject("result").optString("reporturl");
                        rankAdapter.setTime(object.optJSONObject("result").optInt("classCreateTime"));
                        LogUtil.d("tag", "" + weekTime);

                        JSONArray array = object.optJSONObject("result").optJSONArray("info");
                        if (array != null && array.length() > 0) {
                            rank_recycleview.setVisibility(View.VISIBLE);
                            rank_defult.setVisibility(View.GONE);
                            List<RankBean> moreList = new LinkedList<>();
                            for (int i = 0; i < array.length(); i++) {
                                RankBean one = new Gson().fromJson(array.optJSONObject(i).toString(), RankBean.class);
                                if (one.getHeadimg() != null && !one.getHeadimg().startsWith("https://")) {
                                    one.setHeadimg(baseurl + one.getHeadimg());
                                }
                                moreList.add(one);
                            }
                            // Only server entries are searched and the first match wins; a user at
                            // index 4 gets rank 5.
                            for (int i = 0; i < moreList.size(); i++) {
                                if (moreList.get(i).getUid() == Service.uid) {
                                    rank = i + 1;
                                    babyName = moreList.get(i).getBabyname();
                                    break;
                                }
                            }
                            // A failure here, such as an unreadable raw resource, is swallowed, so
                            // the server entries are still shown without padding.
                            try {
                                // Fill the list up to 30 entries with bundled placeholder entries
                                if (moreList.size() < 30) {
                                    // k is a stride from 1 to 4 taken from the class creation day
                                    // (seconds converted to milliseconds) plus line_id, so the
                                    // padding changes with the day; entries are read at indices
                                    // k-1, 2k-1, 3k-1 and so on. Example: 12 server entries and k
                                    // of 3 read indices 2, 5, up to 53, adding 18 entries, and the
                                    // loop stops early once an index passes the array's end.
                                    int k = (Utils.getDay(object.optJSONObject("result").optLong("classCreateTime") * 1000L, true) + line_id) % 4 + 1;
                                    JSONArray jsonArray = new JSONArray(Utils.getFromRaw(mContext, R.raw.babyheads));
                                    for (int i = 1; moreList.size() < 30; i++) {
                                        if (i * k - 1 >= jsonArray.length()) {
                                            break;
                                        }
                                        RankBean newOne = new Gson().fromJson(jsonArray.optJSONObject(i * k - 1).toString(), RankBean.class);
                                        moreList.add(newOne);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clearing and refilling the same list lets the adapter see the new
                            // entries when it is notified.
                            list.clear();
                            list.addAll(moreList);
                            rankAdapter.notifyDataSetChanged();

                        } else {
                            rank_recycleview.setVisibility(View.GONE);
                            rank_defult.setVisibility(View.VISIBLE);
                            // With no entries, the message is chosen by
                            // RankRootActivity.mIsReview: 0 gives the first text, any other value
                            // the second.
                            if (RankRootActivity.mIsReview == 0) {
                                default_text.setText("需要上完整节课，才能生成排行榜哟");
                            } else {
                                default_text.setText("你还没有要复习的课程，\n赶快去上课吧！");
                            }
                            go_buy.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.show(mContext, "服务器在努力统计中，请稍后再查看");
                        ErrorLogSave.logSave("getcourseclass id " + str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(mContext, "获取数据失败，请稍后再试");
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps audio from continuing once the fragment is off screen; onDestroy
        // then releases the player singleton.
        PlayMusic.getInstrance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayMusic.getInstrance().onDestory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound view field, and a second call would throw
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    protected boolean isNeedShowLoadingView() {
        return false;
    }
}
