// Stand-in for DSBridge-Android x5-3.0 (com.github.wendux:DSBridge-Android:x5-3.0-SNAPSHOT, JitPack only):
// wendu.dsbridge.DWebView, the X5 WebView with the DSBridge 3 bridge. It speaks the protocol of the
// page's dsbridge.js (3.x):
//  page -> Java: _dsbridge.call("namespace.method", '{"data":arg,"_dscbstub":"dscbN"}') answers
//    '{"code":0,"data":ret}'; an async method's CompletionHandler.complete(v) calls window.dscbN(v).
//  Java -> page: window._handleMessageFromNative({method, callbackId, data:"[args]"}); the page answers
//    with _dsb.returnValue {id, data, complete}; _dsb.dsinit tells that its handlers are registered,
//    calls made before that (after a page load) wait for it.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DWebView extends WebView {

    private static final String TAG = "dsBridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 只在主线程读写 */
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private List<String> callInfoList;
    private int callID;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
    }

    /** 页面以 namespace.method 调用 object 中带 @JavascriptInterface 的方法 */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /** 调用页面注册的处理函数 method(args...)，返回值交给 handler */
    public <T> void callHandler(final String method, final Object[] args, final OnReturnValue<T> handler) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int id = ++callID;
                if (handler != null) {
                    handlerMap.put(id, handler);
                }
                JSONObject info = new JSONObject();
                try {
                    info.put("method", method);
                    info.put("callbackId", id);
                    info.put("data", (args == null ? new JSONArray() : new JSONArray(Arrays.asList(args))).toString());
                } catch (JSONException e) {
                    Log.e(TAG, "callHandler " + method, e);
                }
                String script = "window._handleMessageFromNative(" + info + ")";
                if (callInfoList != null) {
                    callInfoList.add(script);
                } else {
                    evaluateJavascript(script, null);
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            callInfoList = new ArrayList<>();
        }
        super.loadUrl(url);
    }

    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = methodName.substring(dot + 1);
            JSONObject args = new JSONObject(argStr);
            Object data = args.opt("data");
            if ("_dsb".equals(namespace)) {
                if (bridgeCall(name, data)) {
                    ret.put("code", 0);
                }
                return ret.toString();
            }
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) {
                Log.e(TAG, "no Java object for namespace \"" + namespace + "\" (" + methodName + ")");
                return ret.toString();
            }
            final String cb = args.optString("_dscbstub", null);
            Method method;
            boolean async = true;
            try {
                method = target.getClass().getMethod(name, Object.class, CompletionHandler.class);
            } catch (NoSuchMethodException e) {
                method = target.getClass().getMethod(name, Object.class);
                async = false;
            }
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                Log.e(TAG, methodName + " is not annotated with @JavascriptInterface");
                return ret.toString();
            }
            if (async) {
                method.invoke(target, data, new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        if (cb != null) {
                            returnToPage(cb, retValue);
                        }
                    }
                });
            } else {
                ret.put("data", JSONObject.wrap(method.invoke(target, data)));
            }
            ret.put("code", 0);
        } catch (Exception e) {
            Log.e(TAG, "call " + methodName + " failed", e);
        }
        return ret.toString();
    }

    /** 桥自身的方法（命名空间 _dsb） */
    private boolean bridgeCall(String name, final Object data) {
        if ("dsinit".equals(name)) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    List<String> calls = callInfoList;
                    callInfoList = null;
                    if (calls != null) {
                        for (String script : calls) {
                            evaluateJavascript(script, null);
                        }
                    }
                }
            });
            return true;
        }
        if ("returnValue".equals(name) && data instanceof JSONObject) {
            final JSONObject ret = (JSONObject) data;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int id = ret.optInt("id");
                    OnReturnValue handler = handlerMap.get(id);
                    if (ret.optBoolean("complete", true)) {
                        handlerMap.remove(id);
                    }
                    if (handler != null) {
                        Object value = ret.opt("data");
                        handler.onValue(value == JSONObject.NULL ? null : value);
                    }
                }
            });
            return true;
        }
        Log.e(TAG, "_dsb." + name + " is not supported");
        return false;
    }

    private void returnToPage(String cb, Object retValue) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("data", JSONObject.wrap(retValue));
        } catch (JSONException e) {
            Log.e(TAG, "complete " + cb, e);
        }
        final String script = "try{window." + cb + "(JSON.parse(" + JSONObject.quote(ret.toString())
                + ").data);delete window." + cb + ";}catch(e){}";
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
