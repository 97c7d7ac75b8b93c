// Stand-in for DSBridge-Android (x5-3.0, JitPack only): wendu.dsbridge.CompletionHandler.
package wendu.dsbridge;

/** 异步 JS 接口的结果回传：complete 把结果交给页面调用时传入的回调 */
public interface CompletionHandler<T> {
    void complete(T retValue);
}
