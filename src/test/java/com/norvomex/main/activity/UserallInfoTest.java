package com.norvomex.main.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.activity.user_center.UserCenterTestCase;
import com.norvomex.main.widgit.picker.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UserallInfoTest extends UserCenterTestCase {

    @Test
    public void savesTheAvatarSexBirthdayAndNicknameFromItsThreePanels() throws Exception {
        startAsVisitor();
        UserallInfo info = Robolectric.buildActivity(UserallInfo.class).setup().get(); // nothing in the app opens it
        shown(info, R.id.iv_babyhead).performClick();
        choosePictureInGallery(info);
        waitFor("avatar uploaded", () -> !stored("headimg").isEmpty());

        shown(info, R.id.view_right_button).performClick();
        shown(info, R.id.rl_boy_bg).performClick();
        shown(info, R.id.tv_birth_memo).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2019, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        shown(info, R.id.tv_next_step).performClick();
        waitFor("sex and birthday saved", () -> stored("gender").equals("1") && stored("birthday").equals("2019-05-06"));

        ((EditText) shown(info, R.id.et_nickname)).setText("乐乐");
        shown(info, R.id.view_getpy_button).performClick();
        LinearLayout rows = (LinearLayout) info.findViewById(R.id.ll_namelist);
        waitFor("readings", () -> rows.getChildCount() > 1);
        rows.getChildAt(1).performClick();
        String reading = ((TextView) info.findViewById(203)).getText().toString();
        shown(info, R.id.tv_nickname_button).performClick();
        waitFor("name saved", () -> stored("babyname").equals("乐乐") && stored("pinyin").equals(reading));
        assertTrue(info.isFinishing());
    }

    /** The view with that id on the panel shown (the three panels repeat ids). */
    private static View shown(Activity a, int id) {
        View found = find(a.getWindow().getDecorView(), id);
        assertNotNull(found);
        return found;
    }

    private static View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
