/*
 * Declares form-encoded POST calls that fetch train data and buy a train by trainID. Each returns
 * the raw response body, so callers parse it themselves.
 */
package com.norvomex.main.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ClassApi {

    /**
     * The returned Observable sends nothing until something subscribes to it.
     */
    @FormUrlEncoded
    @POST("goods/gettrainu")
    Observable<ResponseBody> getTrain(@Field("uid") int uid, @Field("version") String version, @Field("udid") String udid,
                                      @Field("devid") String devid, @Field("device") String device, @Field("op") int op);

    @FormUrlEncoded
    @POST("goods/buytrainu")
    Observable<ResponseBody> buyTrain(@Field("uid") int uid, @Field("version") String version, @Field("udid") String udid,
                                      @Field("devid") String devid, @Field("device") String device, @Field("op") int op, @Field("trainID") int trainID);

}
