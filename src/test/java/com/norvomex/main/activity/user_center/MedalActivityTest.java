package com.norvomex.main.activity.user_center;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.Service;

import org.junit.Test;

public class MedalActivityTest extends UserCenterTestCase {

    @Test
    public void showsTheElevenMedalsReachedByLevelAndTheExperienceStillNeeded() throws Exception {
        Norvomex main = loggedIn("expPoint", "10900");
        openUserCenter(main);
        waitFor("level", () -> Service.expPoint == 10900);
        UserCenterActivity center = openUserCenter(main); // drawn with the level's medal
        click(center, R.id.rl_medal_bg);
        RecyclerView medals = (RecyclerView) started(center, MedalActivity.class).findViewById(R.id.rcv_medal);
        medals.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        medals.layout(0, 0, 800, 20000);
        assertEquals(11, medals.getAdapter().getItemCount());
        assertEquals(37, Service.gradeLevel);
        assertEquals("6744 / 6744", medalText(medals, 3, R.id.tv_level_medal_item));
        assertEquals(View.VISIBLE, medalView(medals, 3, R.id.rl_portrait_medal_item).getVisibility());
        assertEquals("10900 / 12184", medalText(medals, 4, R.id.tv_level_medal_item));
        assertEquals(View.GONE, medalView(medals, 4, R.id.rl_portrait_medal_item).getVisibility());
        assertEquals("10900 / 78424", medalText(medals, 10, R.id.tv_level_medal_item));
    }

    private static View medalView(RecyclerView medals, int position, int id) {
        return medals.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String medalText(RecyclerView medals, int position, int id) {
        return ((TextView) medalView(medals, position, id)).getText().toString();
    }
}
