package com.norvomex.main;

import com.norvomex.main.model.Service;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

/** The app started and logged in as a visitor, as the game finds it when it has loaded. */
public abstract class GameTestCase extends AppTestCase {

    /**
     * Each test's app is a new process on Android; here statics stay: forget those that the code
     * sets once a process (Glide allows its tag id once, AppConst keeps the first Norvomex, the
     * customer-service link is asked once, the game may have switched recording on).
     */
    @Before
    @After
    public void forgetTheProcess() throws Exception {
        setStatic(com.bumptech.glide.request.target.ViewTarget.class, "tagId", null);
        setStatic(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
        setStatic(AppConst.class, "mActivity", null);
        setStatic(com.norvomex.main.util.OkhttpUtil.class, "isCustomerUrlObtained", false);
        com.norvomex.main.util.UtilsRecord.needRecordSound = false;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Norvomex startLoggedIn() throws Exception {
        Norvomex main = startApp();
        main.setAllReady();
        waitFor("visitor login", () -> Service.uid > 0 && gameTold("transSignalToCocos(1001)"));
        return main;
    }

    /** The line of setUrlCallBack(listener, ...) the game was given, null until then. */
    protected static String callBack(String listener) throws Exception {
        for (String line : gameLines()) {
            if (line.startsWith("setUrlCallBack(\"" + listener + "\", ")) {
                return line.substring(listener.length() + 20, line.length() - 2);
            }
        }
        return null;
    }
}
