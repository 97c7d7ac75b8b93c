package com.garrora.abctimesdk.logcollect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvomex.main.consistent.PushTestCase;

import org.junit.Test;

import java.io.File;

/** The SDK's bug reports reach its log collector (on mobile data too); one made offline is kept and follows the next. */
public class MyLogHttpTest extends PushTestCase {

    @Test
    public void bugReportsReachTheCollectorAndOneMadeOfflineFollows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MyLogHttp.uploading("live", "error", "1001", "offline", "https://api.example/v1/a", "x=1");
        File kept = new File(app().getFilesDir(), LogCollectorUtility.getMid(app()) + "_info.log");
        assertTrue(kept.exists());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile); // mobile data only
        MyLogHttp.uploading("live", "error", "1002", "online", "https://api.example/v1/b", "x=2");
        waitFor("both reports", () -> !kept.exists());
        String state = stub("GET", "state");
        assertTrue(state.contains("\"error-code\":\"1001\"") && state.contains("\"error-code\":\"1002\""));
    }
}
