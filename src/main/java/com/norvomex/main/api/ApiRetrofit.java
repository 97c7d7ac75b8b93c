/*
 * Builds the HTTP client and the Retrofit instance, then creates the three API services and stores
 * them in static fields that the getters return. The getters return null until a constructor has
 * run, and each construction overwrites all three fields.
 */
package com.norvomex.main.api;

import com.norvomex.main.model.Service;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRetrofit {

    static UserinfoApi mUserinfoApi;
    static UserCenterApi mUserCenterApi;
    static ClassApi mClassApi;

    public UserinfoApi getUserinfoApi() {
        return mUserinfoApi;
    }
    public UserCenterApi getUserCenterApi() {
        return mUserCenterApi;
    }
    public ClassApi getClassApi() {
        return mClassApi;
    }

    ApiRetrofit() {

        // A connection may take up to 6 seconds, and a read or write may stall up to 5 seconds
        // before the call fails.
        final OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Service.baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mUserinfoApi = retrofit.create(UserinfoApi.class);
        mUserCenterApi = retrofit.create(UserCenterApi.class);
        mClassApi = retrofit.create(ClassApi.class);
    }
}
