/*
 * Lets the user pick the child's sex on one screen, then moves on to the birthday screen. onCreate
 * binds the three views, makes this activity their click listener and shows the sex currently held
 * in Service.gender. Taps on the two pictures only change the local gender field and the
 * highlighted picture. Only the next button writes a changed value to BaseApplication and the
 * server, then starts SettingBabyBirthdayActivity. Every way out of the screen goes through the
 * overridden finish.
 */
package com.norvomex.main.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.model.Service;
import com.norvomex.main.net.LogReport;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

public class ChooseBabySexActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.view_boy)
    View view_boy;

    @BindView(R.id.view_girl)
    View view_girl;

    @BindView(R.id.next)
    View next;

    /**
     * The sex currently highlighted on screen: 1 means boy, and any other value shows the girl
     * picture as chosen; it is set only through refreshSex.
     */
    private int gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_baby_sex);
        ButterKnife.bind(this);

        Utils.adaptationLayer(findViewById(R.id.activity_choose_baby_sex));
        view_boy.setOnClickListener(this);
        view_girl.setOnClickListener(this);
        next.setOnClickListener(this);

        refreshSex(Service.gender);
        // Logs the screen's event name with a 0L value each time the activity is created.
        LogReport.post("2", "loggin_baby_sex",0L);
    }

    /**
     * Takes a View so it can serve as a click handler; closing here also runs the overridden
     * finish and its signal.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_boy:
                refreshSex(1);
                break;
            case R.id.view_girl:
                refreshSex(0);
                break;
            case R.id.next:
                Utils.playClickSound();

                // Saving is skipped when the choice matches Service.gender. For example, with
                // Service.gender 0 and the girl picture still selected, the code goes straight to
                // the birthday screen with no toast and no server request.
                if(gender != Service.gender){
                    BaseApplication.INSTANCE.setGender(gender);
                    RequestUtil.saveBabyInfo2Server(this,true);
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                }

                startActivity(new Intent(this, SettingBabyBirthdayActivity.class));
                finish();
                break;

        }
    }

    private void refreshSex(int sex) {
        gender = sex;
        // With gender 1 the boy picture gets its _sel drawable and the girl picture its plain one;
        // with 0 or any other value it is the reverse.
        view_boy.setBackgroundResource(gender == 1 ? R.drawable.picture_boy_sel : R.drawable.picture_boy);
        view_girl.setBackgroundResource(gender == 1 ? R.drawable.picture_girl : R.drawable.picture_girl_sel);
    }

    @Override
    public void finish() {
        // Runs for both back and next, and sends signal 1001 only after the activity has been
        // marked as finishing.
        super.finish();
        Norvomex.transSignal(1001);
    }
}
