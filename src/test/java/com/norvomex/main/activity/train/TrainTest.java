package com.norvomex.main.activity.train;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.AppTestCase;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JavaUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TrainTest extends AppTestCase {
    private TrainActivity trains;
    private RecyclerView list;

    /** The app as a visitor with these coins (and trains) on the server; the game opens the garage. */
    private void openTrains(int coins, String owned) throws Exception {
        Norvomex main = startAsVisitor();
        stub("POST", "coins", "uid", "" + Service.uid, "wiseCoin", "" + coins);
        stub("POST", "trains", "uid", "" + Service.uid, "owned", owned);
        openTrains(main);
    }

    private void openTrains(Norvomex main) throws Exception {
        main.startChangeTrain();
        trains = started(TrainActivity.class);
        list = (RecyclerView) trains.findViewById(R.id.rv_train);
        waitFor("the trains", () -> list.getAdapter() != null);
    }

    private View row(int pos) throws Exception {
        list.scrollToPosition(pos);
        waitFor("row " + pos, () -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row of the list: the garage opens on that train. */
    private CarportActivity carport(int pos, String name) throws Exception {
        row(pos).performClick();
        CarportActivity c = started(CarportActivity.class);
        idle(10);
        assertEquals(name, c.mTvNameFmTrain.getText());
        return c;
    }

    @Test
    public void theGameOpensTheTrainListOwnedFirstAndATapOpensTheGarage() throws Exception {
        openTrains(120, "2");
        assertEquals("120", text(trains, R.id.tv_coin_train));
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(received("goods/gettrainu").contains("\"op\":\"1\""));
        View owned = row(0);
        assertEquals("小伴龙号", ((TextView) owned.findViewById(R.id.tv_carname_item_train)).getText());
        assertEquals(View.VISIBLE, owned.findViewById(R.id.iv_buyed_item_train).getVisibility());
        assertEquals(View.VISIBLE, owned.findViewById(R.id.iv_drive_item_train).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.iv_buyed_item_train).getVisibility());
        CarportActivity c = carport(3, "森林号");
        assertEquals("300", c.mTvCarport.getText());
    }

    @Test
    public void afterARestartTheGarageMarksTheTrainTheGameDrives() throws Exception {
        Norvomex main = startAsVisitor();
        BaseApplication.INSTANCE.loadSettings(); // the next launch reads back what the login stored
        openTrains(main);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_drive_item_train).getVisibility());
        assertEquals("驾驶中", carport(0, "小伴龙号").mTvCarport.getText());
    }

    @Test
    public void anOwnedTrainIsDrivenAndTheGameReadsIt() throws Exception {
        openTrains(0, "2,5");
        CarportActivity c = carport(1, "海洋号");
        assertEquals("驾驶", c.mTvCarport.getText());
        c.findViewById(R.id.ll_buy_carport).performClick();
        idle(10);
        assertTrue(c.isFinishing());
        assertTrue(gameTold("transSignalToCocos(1013)"));
        assertEquals(5, JavaUtil.getInstance2().getTrainId());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_drive_item_train).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_drive_item_train).getVisibility());
    }

    @Test
    public void aLockedTrainIsBoughtWithCoinsAndDriven() throws Exception {
        openTrains(250, "2");
        CarportActivity c = carport(2, "彩虹号");
        c.findViewById(R.id.ll_buy_carport).performClick();
        idle(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();
        waitFor("bought", () -> gameTold("transSignalToCocos(1013)"));
        assertTrue(received("goods/buytrainu").contains("\"trainID\":\"3\""));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, JavaUtil.getInstance2().getTrainId());
        waitFor("coins refreshed", () -> Service.wiseCoin == 50);
        waitFor("the list again", () -> "50".equals(text(trains, R.id.tv_coin_train)));
        View bought = row(1);
        assertEquals("彩虹号", ((TextView) bought.findViewById(R.id.tv_carname_item_train)).getText());
        assertEquals(View.VISIBLE, bought.findViewById(R.id.iv_drive_item_train).getVisibility());
        assertTrue(stub("GET", "trains?uid=" + Service.uid).contains("\"owned\":[2,3],\"driven\":3"));
    }

    @Test
    public void tooFewCoinsBuyNothing() throws Exception {
        openTrains(150, "2");
        CarportActivity c = carport(2, "彩虹号");
        c.findViewById(R.id.ll_buy_carport).performClick();
        idle(10);
        assertEquals("智慧币不足，无法购买", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", received("goods/buytrainu"));
        // coins spent elsewhere since the list came: the server refuses
        stub("POST", "coins", "uid", "" + Service.uid, "wiseCoin", "50");
        c.findViewById(R.id.iv_left_train).performClick();
        idle(10);
        assertEquals("蒸汽号", c.mTvNameFmTrain.getText());
        c.findViewById(R.id.ll_buy_carport).performClick();
        idle(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();
        waitFor("refused", () -> "购买失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gameTold("transSignalToCocos(1013)"));
        assertEquals(2, JavaUtil.getInstance2().getTrainId());
    }
}
