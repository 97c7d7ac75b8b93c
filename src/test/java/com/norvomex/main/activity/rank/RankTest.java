package com.norvomex.main.activity.rank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.AppTestCase;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.PhoneLoginActivity;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.SharedPreferencesPkg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RankTest extends AppTestCase {
    private Norvomex main;

    private void visitor() throws Exception {
        main = startAsVisitor();
    }

    private static String name(RecyclerView list, int pos) {
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tv_name_item_rank)).getText().toString();
    }

    @Test
    public void theGameOpensTheClassRankingPaddedToThirty() throws Exception {
        visitor();
        Service.loginType = 2; // an account, as after a WeChat or phone login (another job)
        stub("POST", "score", "lessonId", "" + Service.channelId, "babyname", "小明", "score", "90");
        stub("POST", "score", "lessonId", "" + Service.channelId, "uid", "" + Service.uid, "score", "80");
        main.startRankList("", 0, 7);
        RecyclerView list = (RecyclerView) started(RankRootActivity.class).findViewById(R.id.rank_recycleview);
        waitFor("the class", () -> list.getAdapter().getItemCount() == 30 && list.findViewHolderForAdapterPosition(1) != null);
        assertTrue(received("user/getcourseclass").contains("\"op\":\"2\""));
        assertEquals("小明", name(list, 0));
        assertEquals("", name(list, 1));
        assertFalse(name(list, 2).isEmpty());

        SharedPreferencesPkg prefs = new SharedPreferencesPkg(RuntimeEnvironment.getApplication(), "user_center");
        String key = "rankTime_new_" + Service.uid + "_" + Service.channelId;
        main.setRankState();
        idle(10);
        long first = prefs.getLong(key);
        assertTrue(first > 0);
        Thread.sleep(5);
        main.setRankState();
        idle(10);
        assertTrue(prefs.getLong(key) > first);
    }

    @Test
    public void aVisitorIsOfferedTheLogin() throws Exception {
        visitor();
        main.startRankList("", 1, 7);
        RankRootActivity root = started(RankRootActivity.class);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_default_rank).getVisibility());
        root.findViewById(R.id.btn_login_user).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("intoType", 0));
        assertEquals("[]", received("user/getcourseclass"));
    }
}
