/*
 * Collects the baby's birthday as the onboarding step between choosing the sex and naming the
 * baby. The stored Service.birthday seeds a dash-separated year-month-day string and a Chinese
 * label shown in tv_birth_memo. Tapping the label opens a date picker bounded by today, and a pick
 * rewrites both values. The next button refuses an empty birthday or "1970-01-01", which the code
 * treats as unset. It then pushes a changed value to the application and server and opens the name
 * screen.
 */
package com.norvomex.main.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.model.Service;
import com.norvomex.main.net.LogReport;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.picker.DatePickerDialog;
import com.norvomex.main.widgit.picker.DateUtil;
import com.dorronex.xblwjk.R;

import java.util.Calendar;
import java.util.List;

/**
 * 设置宝宝的生日
 *
 */
public class SettingBabyBirthdayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Dash-separated year-month-day value that next compares with Service.birthday and saves. It
     * is set by onCreate, setTodayAsBirth or the picker.
     */
    private String birthday;

    private String birthdayZH;

    private Dialog dateDialog;

    @BindView(R.id.tv_birth_memo)
    TextView tv_birth_memo;

    @BindView(R.id.next)
    TextView next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_baby_birthday);
        ButterKnife.bind(this);
        Utils.adaptationLayer(findViewById(R.id.activity_setting_baby_birthday));
        tv_birth_memo.setOnClickListener(this);
        next.setOnClickListener(this);

        birthday = Service.birthday;
        // A stored "1970-01-01" counts as no birthday, so the prompt text is shown instead of a
        // date.
        if (!TextUtils.isEmpty(birthday) && !birthday.equals("1970-01-01")) {
            String[] dateParts = birthday.split("\\-");
            if (dateParts != null && dateParts.length == 3) {
                int year = Utils.strTryInt(dateParts[0], 2017);
                // Month and day are taken modulo 13 and 32, so a month part that parses to 14
                // becomes 1 in the label.
                int month = Utils.strTryInt(dateParts[1], 1) % 13;
                int day = Utils.strTryInt(dateParts[2], 1) % 32;
                birthdayZH = year + "年" + month + "月" + day + "日";
            } else {
                // A stored value without exactly three dash parts is replaced by today's date.
                // Because it then differs from Service.birthday, next would save it.
                setTodayAsBirth();
            }
        } else {
            birthdayZH = "请设置宝宝生日";
        }
        tv_birth_memo.setText(birthdayZH);

        LogReport.post("2", "loggin_baby_birth", 0L); // 宝宝生日
    }

    /**
     * Builds both forms from the current calendar, adding 1 because Calendar.MONTH is zero-based.
     * Only the dash form is zero-padded, so month 3 day 5 gives "-03-05" but "3月5日".
     */
    private void setTodayAsBirth() {
        Calendar c = Calendar.getInstance();
        birthday = c.get(Calendar.YEAR) + "-" + String.format("%02d", c.get(Calendar.MONTH) + 1) + "-" + String
                .format("%02d", c.get(Calendar.DAY_OF_MONTH));
        birthdayZH =

                c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c
                        .get(Calendar.DAY_OF_MONTH) + "日";
    }

    public void back(View v) {
        this.startActivity(new Intent(this, ChooseBabySexActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_birth_memo:
                // The picker starts on the current birthday, or on today's date when none is set.
                if (!TextUtils.isEmpty(birthday) && !birthday.equals("1970-01-01")) {
                    showDateDialog(DateUtil.getDateForString(birthday));
                } else {
                    showDateDialog(DateUtil.getDateForString(Utils.getCurrDateStr()));
                }
                break;
            case R.id.next:
                Utils.playClickSound();
                if (TextUtils.isEmpty(birthday) || birthday.equalsIgnoreCase("1970-01-01")) {
                    Toast.makeText(this, "宝宝生日不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The application update, server call and success toast happen only when the value
                // differs from Service.birthday, ignoring case. An unchanged birthday moves on
                // without a request.
                if (!TextUtils.isEmpty(birthday) && !birthday.equalsIgnoreCase(Service.birthday)) {
                    BaseApplication.INSTANCE.setBirthday(birthday);
                    RequestUtil.saveBabyInfo2Server(this, true);
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                }
                Intent nameIntent = new Intent(this, SettingBabyNameActivity.class);
                this.startActivity(nameIntent);
                finish();
                break;
        }
    }

    /**
     * 显示选择日期的dialog
     */
    private void showDateDialog(List<Integer> list) {
        // 选择日期
        final DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        // list holds year, month and day at indexes 0 to 2, read through
        // DateUtil.getDateForString, and each is passed to the builder minus one.
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] date) {
                // Months and days below 10 get a leading zero, so a pick of 7 gives "07" while 12
                // stays "12". This matches the form setTodayAsBirth writes.
                birthday =

                        date[0] + "-" + (date[1] > 9 ? date[1] : 0 + "" + date[1]) + "-" + (date[2] > 9 ?
                                date[2] :

                                "0" + date[2]);
                birthdayZH = date[0] + "年" + date[1] + "月" + date[2] + "日";

                tv_birth_memo.setText(birthdayZH);
            }

            @Override
            public void onCancel() {
            }
        }).setSelectYear(list.get(0) - 1).setSelectMonth
                (list.get(1) - 1).setSelectDay(list.get(2) - 1);

        // The upper bounds are today's year, month and day, each taken from DateUtil.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dateDialog = builder.create();
        dateDialog.show();
    }
}
