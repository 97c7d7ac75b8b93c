package com.norvomex.main;

import com.norvomex.main.model.Service;

/** The app started and logged in as a visitor, as the game finds it when it has loaded. */
public abstract class GameTestCase extends AppTestCase {

    protected static Norvomex startLoggedIn() throws Exception {
        Norvomex main = startAsVisitor();
        waitFor("1001", () -> gameTold("transSignalToCocos(1001)"));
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
