package com.norvomex.main;

import static org.junit.Assert.*;

import com.norvomex.main.model.Service;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void splashLeadsToNorvomexAndStartRequestsReachTheServer() throws Exception {
        Norvomex main = startApp();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        main.setAllReady();
        waitFor("uid", () -> Service.uid > 0);
        waitFor("1001", () -> gameTold("transSignalToCocos(1001)"));
        System.out.println(gameLines());
    }
}
