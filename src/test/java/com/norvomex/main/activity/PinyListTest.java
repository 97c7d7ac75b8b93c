package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dorronex.xblwjk.R;
import com.norvomex.main.activity.user_center.UserCenterActivity;
import com.norvomex.main.activity.user_center.UserCenterTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PinyListTest extends UserCenterTestCase {

    @Test
    public void refusesAnEmptyNameAndOneWithSpecialCharacters() throws Exception {
        UserCenterActivity center = openUserCenter(loggedIn());
        click(center, R.id.rl_nick_bg);
        PinyList names = started(center, PinyList.class);
        EditText name = (EditText) names.findViewById(R.id.et_nickname);
        name.setText(" ");
        click(names, R.id.view_next_button);
        assertEquals("请输入宝宝小名", ShadowToast.getTextOfLatestToast());
        name.setText("乐@乐");
        click(names, R.id.view_next_button);
        assertEquals("不能包含特殊字符和表情", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("user/info/getbbnamepy"));
    }
}
