/*
 * Hands out one shared instance of each API interface, created on first request. All three getters
 * lock the same monitor, so concurrent first calls build each service only once.
 */
package com.norvomex.main.api;

public class ApiFactory {

    protected static final Object monitor = new Object();

    static UserinfoApi mUserinfoApi = null;
    public static UserinfoApi getUserinfoApi() {
        synchronized (monitor) {
            if (mUserinfoApi == null) {
                // Each first call builds a whole new ApiRetrofit, which replaces all three
                // services held there, but this getter caches only its own result.
                mUserinfoApi = new ApiRetrofit().getUserinfoApi();
            }
            return mUserinfoApi;
        }
    }

    static UserCenterApi mUserCenterApi = null;
    public static UserCenterApi getUserCenterApi() {
        synchronized (monitor) {
            if (mUserCenterApi == null) {
                mUserCenterApi = new ApiRetrofit().getUserCenterApi();
            }
            return mUserCenterApi;
        }
    }

    static ClassApi mClassApi = null;
    public static ClassApi getClassApi() {
        synchronized (monitor) {
            if (mClassApi == null) {
                mClassApi = new ApiRetrofit().getClassApi();
            }
            return mClassApi;
        }
    }

}
