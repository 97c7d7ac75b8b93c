/*
 * Builds a tappable list of nickname candidates from the application's nickNames, lets the user
 * pick one (playing its audio from local storage), and on save pushes the pick into the
 * application, prunes the name-audio folder, queues playback, syncs to the server and moves on to
 * UserheadInfo. showNickName and Listener both write the selection fields namemp3, pinyin and
 * showDingzhi, which the save button then reads. Each row's icon, name and checkmark views get ids
 * 102+i, 202+i and 302+i so Listener can find them again later. Every route out goes through
 * finish(), which sends signal 1001.
 */
package com.norvomex.main.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.util.AudioPlayerController;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.SoundPool;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择小名页面
 */
@SuppressLint("ViewConstructor")
public class NickNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared application object that supplies nickNames and the mp3 URL, and receives the chosen
     * mp3, pinyin, name state and baby name.
     */
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private View view_back;
    private TextView tv_skip_button;
    private LinearLayout ll_namelist;
    private ScrollView sv_list;
    private TextView btn_savenickname;
    /**
     * Current selection's mp3 name and pinyin; either may be null if nothing was chosen or the
     * entry lacks it, and both are stored on save as they are.
     */
    private String namemp3;
    private String pinyin;
    /**
     * True when the selected entry has no mp3, meaning a custom-made name; on save this skips
     * queuing audio.
     */
    private boolean showDingzhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nickname);
        RelativeLayout nicknamelaybg = (RelativeLayout) findViewById(R.id.nicknamelaybg);
        tv_skip_button = (TextView) findViewById(R.id.tv_skip_button);
        view_back = findViewById(R.id.view_back);
        view_back.setOnClickListener(this);
        tv_skip_button.setOnClickListener(this);
        ll_namelist = (LinearLayout) findViewById(R.id.ll_namelist);
        sv_list = (ScrollView) findViewById(R.id.sv_list);
        btn_savenickname = (TextView) findViewById(R.id.btn_savenickname);
        btn_savenickname.setOnClickListener(this);
        Utils.adaptationLayer(nicknamelaybg);
        // Any exception while building rows is swallowed, so the screen still opens with whatever
        // rows were added before the failure.
        try {
            showNickName();
        } catch (Exception ignored) {

        }

        // Result code 2 is set up front, so the caller gets it whatever the user does here.
        setResult(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity returning, with any result, also closes this screen.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes to SettingBabyBirthdayActivity, unlike the on-screen back
        // view, which goes to SettingBabyNameActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent intent = new Intent();
            intent.setClass(NickNameActivity.this, SettingBabyBirthdayActivity.class);
            startActivity(intent);
            overridePendingTransition(0, R.anim.activity_start_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stays true until a default selection has been chosen during the current showNickName pass.
     */
    private boolean isFirstAblePlay = true;

    private void showNickName() {
        isFirstAblePlay = true;
        ll_namelist.removeAllViews();
        ViewGroup.LayoutParams params = sv_list.getLayoutParams();
        // First pass asks the application to resolve a URL for every entry that has an mp3; the
        // save button later reads the result through getBabyNameMp3Url.
        if (mBaseApplication.nickNames != null && mBaseApplication.nickNames.size() != 0) {
            for (int j = 0; j < mBaseApplication.nickNames.size(); j++) {
                String mp3 = mBaseApplication.nickNames.get(j).getNamemp3();
                if (mp3 != null && mp3.length() > 0) {
                    mBaseApplication.requestGetBabyNameMp3Url(mp3);
                }
            }
        }
        // Only a null list collapses the scroll view to height 0; an empty list just adds no rows
        // and keeps its height.
        if (mBaseApplication.nickNames != null) {
            final int count = mBaseApplication.nickNames.size();
            for (int i = 0; i < count; i++) {
                String mp3 = mBaseApplication.nickNames.get(i).getNamemp3();
                String pinyin = mBaseApplication.nickNames.get(i).getPinyin();
                final RelativeLayout view = new RelativeLayout(this);
                LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Sizes are design pixels scaled by X_DENSITY; with X_DENSITY 1.5 a row is 210 px
                // high and the icon 90 px square.
                para.height = (int) (140 * AppConst.X_DENSITY);
                view.setLayoutParams(para);
                ImageView img_icon = new ImageView(this);
                // Ids stay distinct across the three ranges only while there are at most 100 rows,
                // since row 100's icon id 202 equals row 0's name id.
                img_icon.setId(102 + i);
                img_icon.setScaleType(ImageView.ScaleType.FIT_XY);
                // Row 0 is highlighted by default; the block below moves the highlight if the
                // first entry with audio comes later.
                img_icon.setImageResource(i == 0 ? R.drawable.icon_sound_on : R.drawable.icon_sound_off);
                RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsImg.width = paramsImg.height = (int) (60 * AppConst.X_DENSITY);
                paramsImg.leftMargin = (int) (50 * AppConst.X_DENSITY);
                paramsImg.addRule(RelativeLayout.CENTER_VERTICAL);
                view.addView(img_icon, paramsImg);
                View line = new View(this);
                line.setBackgroundColor(Color.parseColor("#eeeeee"));
                RelativeLayout.LayoutParams paramsline = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsline.leftMargin = (int) (50 * AppConst.X_DENSITY);
                paramsline.rightMargin = (int) (50 * AppConst.X_DENSITY);
                paramsline.height = 1;
                paramsline.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                view.addView(line, paramsline);
                final TextView tv_name = new TextView(this);
                tv_name.setSingleLine(true);
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * AppConst.X_DENSITY);
                tv_name.setTextColor(getResources().getColor(R.color.ziticolor));
                tv_name.setText(mBaseApplication.nickNames.get(i).getPinyin());
                RelativeLayout.LayoutParams paramsu = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsu.width = (int) (400 * AppConst.X_DENSITY);
                paramsu.leftMargin = (int) (50 * AppConst.X_DENSITY);
                paramsu.addRule(RelativeLayout.RIGHT_OF, img_icon.getId());
                paramsu.addRule(RelativeLayout.CENTER_VERTICAL);
                tv_name.setId(202 + i);
                if (i == 0) {
                    tv_name.setTextColor(0xffff9800);
                } else {
                    tv_name.setTextColor(0xff999999);
                }

                view.addView(tv_name, paramsu);
                final ImageView img_select = new ImageView(this);
                img_select.setScaleType(ImageView.ScaleType.FIT_XY);
                img_select.setImageDrawable(null);
                img_select.setId(302 + i);
                RelativeLayout.LayoutParams paramselect = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramselect.height = paramselect.width = (int) (50 * AppConst.X_DENSITY);
                paramselect.rightMargin = (int) (25 * AppConst.X_DENSITY);
                paramselect.addRule(RelativeLayout.CENTER_VERTICAL);
                paramselect.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                view.addView(img_select, paramselect);

                // The first row with a non-empty mp3 becomes the default selection and gets the
                // checkmark. Example: entries [no mp3, "a.mp3", "b.mp3"]; row 0 is drawn
                // highlighted, then at i = 1 this block dims row 0 through ids 102 and 202,
                // highlights row 1 and sets namemp3 to "a.mp3"; row 2 is skipped because the flag
                // is now false.
                if (!TextUtils.isEmpty(mp3) && isFirstAblePlay) {
                    isFirstAblePlay = false;
                    namemp3 = mp3;
                    this.pinyin = pinyin;
                    showDingzhi = false;
                    img_select.setImageResource(R.drawable.icon_select2);
                    if (i != 0) {
                        ((ImageView) ll_namelist.findViewById(102)).setImageResource(R.drawable.icon_sound_off);
                        ((TextView) ll_namelist.findViewById(202)).setTextColor(0xff999999);
                        img_icon.setImageResource(R.drawable.icon_sound_on);
                        tv_name.setTextColor(0xffff9800);
                    }
                }
                final ImageView img_music = new ImageView(this);
                img_music.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (!TextUtils.isEmpty(mp3)) {
                    if (isFirstAblePlay) {
                        namemp3 = mp3;
                        this.pinyin = pinyin;
                        showDingzhi = false;
                    }
                    img_music.setImageDrawable(null);
                }
                RelativeLayout.LayoutParams paramsmusic = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsmusic.width = (int) (100 * AppConst.X_DENSITY);
                paramsmusic.addRule(RelativeLayout.RIGHT_OF, tv_name.getId());
                paramsmusic.addRule(RelativeLayout.LEFT_OF, img_select.getId());
                paramsmusic.addRule(RelativeLayout.CENTER_VERTICAL);
                view.addView(img_music, paramsmusic);
                ll_namelist.addView(view);
                // After the last row, if no entry had audio, entry 0 becomes the selection as a
                // custom-made name, with no checkmark shown.
                if (i == mBaseApplication.nickNames.size() - 1) {
                    try {
                        if (isFirstAblePlay) {
                            namemp3 = mBaseApplication.nickNames.get(0).getNamemp3();
                            this.pinyin = mBaseApplication.nickNames.get(0).getPinyin();
                            showDingzhi = true;
                            isFirstAblePlay = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each row's listener captures its own index, which later selects the matching
                // nickNames entry and view ids.
                Listener listener = new Listener(i);
                view.setOnClickListener(listener);
            }
        } else if (params != null) {
            params.height = 0;
        }
    }

    /**
     * Row tap handler: re-styles every row by id so only the tapped one shows the sound-on icon,
     * checkmark and orange text, then updates the selection fields.
     */
    class Listener implements View.OnClickListener {

        int postion;

        public Listener(int postion) {
            super();
            this.postion = postion;
        }

        @Override
        public void onClick(View v) {
            // Ids are looked up through the activity's whole view tree; null checks cover rows
            // whose views are not found.
            for (int i = 0; i < mBaseApplication.nickNames.size(); i++) {
                ImageView img_icon = (ImageView) findViewById(102 + i);
                TextView tv_name = (TextView) findViewById(202 + i);
                ImageView img_select = (ImageView) findViewById(302 + i);
                if (i == postion) {
                    if (img_icon != null) {
                        img_icon.setImageResource(R.drawable.icon_sound_on);
                    }
                    if (img_select != null) {
                        img_select.setImageResource(R.drawable.icon_select2);
                    }
                    if (tv_name != null) {
                        tv_name.setTextColor(Color.parseColor("#ff9800"));
                    }

                } else {
                    if (img_icon != null) {
                        img_icon.setImageResource(R.drawable.icon_sound_off);
                    }
                    if (img_select != null) {
                        img_select.setImageDrawable(null);
                    }
                    if (tv_name != null) {
                        tv_name.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
            // The selection always follows the tapped entry, even one with no mp3, so saving
            // afterwards stores a null or empty mp3.
            namemp3 = mBaseApplication.nickNames.get(postion).getNamemp3();
            pinyin = mBaseApplication.nickNames.get(postion).getPinyin();
            if (!TextUtils.isEmpty(namemp3)) {
                showDingzhi = false;
                // Audio is played from the local file named after the mp3 under SDPATH's 13
                // folder, not from the resolved URL.
                SoundPool.play(AppConst.SDPATH + "/dorronex/.xblwjk/13/" + namemp3);
            } else {
                showDingzhi = true;
                // Tapping an entry without audio marks it custom-made and shows the custommade
                // string as a toast.
                Toast.makeText(NickNameActivity.this, NickNameActivity.this.getResources().getString(R.string.custommade), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                // The on-screen back view returns to SettingBabyNameActivity and closes this
                // screen.
                startActivity(new Intent(NickNameActivity.this, SettingBabyNameActivity.class));
                finish();
                break;
            case R.id.tv_skip_button:
                // Skip leaves without saving anything and goes where save goes.
                startActivity(new Intent(NickNameActivity.this, UserheadInfo.class));
                finish();
                break;
            case R.id.btn_savenickname:
                mBaseApplication.setNameMp3(namemp3);
                mBaseApplication.setPinyin(pinyin);
                // With an mp3 chosen, every file in NAMEMP3PATH except one named exactly namemp3
                // is deleted and the name state becomes 2; the path joins rely on NAMEMP3PATH
                // ending in a separator.
                if (namemp3 != null && namemp3.length() > 0) {
                    AppConst.mIsNeedShowBabyNameTips = true;
                    File path = new File(FileUtils.NAMEMP3PATH);
                    // list() gives null when the folder is missing or unreadable, which the
                    // following check covers.
                    String[] filelist = path.list();
                    if (path.exists() && filelist != null && filelist.length != 0) {
                        for (int i = 0; i < filelist.length; i++) {
                            if (!filelist[i].equals(namemp3)) {
                                File temp = new File(FileUtils.NAMEMP3PATH + filelist[i]);
                                temp.delete();
                            }
                        }
                    }
                    mBaseApplication.setNameState(2);

                } else {
                    AppConst.mIsNeedShowBabyNameTips = false;
                    File path = new File(FileUtils.NAMEMP3PATH);
                    String[] filelist = path.list();
                    if (path.exists() && filelist != null && filelist.length != 0) {
                        for (int i = 0; i < filelist.length; i++) {
                            File temp = new File(FileUtils.NAMEMP3PATH + filelist[i]);
                            temp.delete();
                        }
                    }
                    mBaseApplication.setNameState(1);
                }
                // The baby name comes from AppConst.tempBabyName, not from anything picked on this
                // screen.
                mBaseApplication.setBabyName(AppConst.tempBabyName);
                // For a name with audio, the queue holds the resolved name URL, if there is one,
                // then "other/x.mp3", and playback starts at the first item.
                if (!showDingzhi) {
                    List<String> musicUrls = new ArrayList<>();
                    String babyNameMp3Url = mBaseApplication.getBabyNameMp3Url();
                    if (babyNameMp3Url != null) {
                        musicUrls.add(babyNameMp3Url);
                    }
                    musicUrls.add("other" + File.separator + "x.mp3");
                    AudioPlayerController.getInstance().setMusicUrls(musicUrls);
                    AudioPlayerController.getInstance().playNextMusic();
                }
                RequestUtil.saveBabyInfo2Server(this, true);// 修改宝宝信息后立即与服务器同步
                Toast.makeText(NickNameActivity.this, "保存小名成功", Toast.LENGTH_SHORT).show();

                // After saving, the flow continues to UserheadInfo, the same target as skip.
                startActivity(new Intent(NickNameActivity.this, UserheadInfo.class));
                finish();
                break;
        }
    }

    /**
     * Every exit from this screen, including the back key, buttons and onActivityResult, passes
     * through here and sends signal 1001 after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        Norvomex.transSignal(1001);
    }

    /**
     * Returns the fixed name "p10" that BaseActivity asks for.
     */
    @Override
    protected String getUiName() {
        return "p10";
    }

}
