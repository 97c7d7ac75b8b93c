/*
 * Carries a dialog's display options as a key/value map, plus click hooks that callers override.
 * Dialogs read the options through the typed getters in show() and call the hooks on button, close
 * and dismiss events.
 */
package com.norvomex.main.dialog;

import java.util.HashMap;
import java.util.Map;

public class DialogAdapter {

    public static final String KEY_PROMPT = "prompt";

    public static final String KEY_PROMPT_RID = "promptRId";

    public static final String KEY_PROMPT_TITLE = "promptTitle";

    public static final String KEY_LEFT_COMMAND = "leftCommand";

    public static final String KEY_LEFT_COMMAND_RID = "leftCommandRid";

    public static final String KEY_RIGHT_COMMAND = "rightCommand";

    public static final String KEY_RIGHT_COMMAND_RID = "rightCommandRid";

    public static final String KEY_HIDE_ONEBUTTON = "hideOneButton";

    public static final String KEY_HAS_TITLE = "hasTitle";

    public static final String KEY_LEFT_COLOR = "leftColor";

    public static final String KEY_RIGHT_COLOR = "rightColor";

    public static final String KEY_PROMPT_SIZE = "promptSize";

    public static final String KEY_FONT_BOLD = "fontBold";

    public static final String KEY_CLOSE_ENABLED = "closeEnabled";

    /**
     * Created on the first put; while null, every getter reports the key as absent.
     */
    private Map<String, Object> params;

    /**
     * Returns this for chaining; putting an existing key overwrites its value.
     */
    public DialogAdapter putParameter(String key, Object value) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        params.put(key, value);
        return this;
    }

    public boolean containsKey(String key) {
        if (params != null) {
            return params.containsKey(key);
        }
        return false;
    }

    /**
     * An absent key gives 0. A present value must be an Integer, or the cast throws; a stored null
     * throws on unboxing.
     */
    public int getInt(String key) {
        int result = 0;
        if (params != null && params.containsKey(key)) {
            result = (Integer) params.get(key);
        }
        return result;
    }

    /**
     * An absent key gives "", but a null stored under the key is returned as null.
     */
    public String getString(String key) {
        String result = "";
        if (params != null && params.containsKey(key)) {
            result = (String) params.get(key);
        }
        return result;
    }

    /**
     * An absent key gives false; a stored null throws on unboxing.
     */
    public boolean getBoolean(String key) {
        boolean result = false;
        if (params != null && params.containsKey(key)) {
            result = (Boolean) params.get(key);
        }
        return result;
    }

    /**
     * Empty hooks, called by the dialogs; subclass the adapter to react.
     */
    public void onLeftClick() {

    }

    public void onRightClick() {

    }

    public void onCloseClick() {

    }

    public void onDismissDialog() {

    }

}
