// Stand-in for DSBridge-Android (x5-3.0, JitPack only): wendu.dsbridge.OnReturnValue.
package wendu.dsbridge;

/** 接收页面处理函数的返回值（DWebView.callHandler） */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
