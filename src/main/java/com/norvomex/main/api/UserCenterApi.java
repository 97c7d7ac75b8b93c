/*
 * Declares form-encoded POST calls for binding a WeChat account, unbinding it, and binding a phone
 * number. Each one sends the same block of uid, app version and device fields before its own
 * arguments. Each returns the raw response body as an Observable and leaves parsing to the caller.
 * Field names come from the annotations, so the Java parameter names need not match what the
 * server sees.
 */
package com.norvomex.main.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UserCenterApi {

    /**
     * deviceId goes to the server as "deviceid", which is a separate field from "devid". Arguments
     * are matched by position, so swapping the two sends each value under the other's name.
     */
    @FormUrlEncoded
    @POST("account/bind/wxin")
    Observable<ResponseBody> getBDWechat(@Field("uid") int uid,
                                         @Field("version") String version,
                                         @Field("device") String device,
                                         @Field("udid") String udid,
                                         @Field("devid") String devid,
                                         @Field("deviceid") String deviceId,
                                         @Field("phoneMaker") String phoneMaker,
                                         @Field("phoneModel") String phoneModel,
                                         @Field("OSVersion") String OSVersion,
                                         @Field("scan") int scan,
                                         @Field("code") String code);

    /**
     * Unbinding takes no code, so only the shared uid and device fields are sent.
     */
    @FormUrlEncoded
    @POST("account/unbind/wxin")
    Observable<ResponseBody> getJBWechat(@Field("uid") int uid,
                                         @Field("version") String version,
                                         @Field("device") String device,
                                         @Field("udid") String udid,
                                         @Field("devid") String devid,
                                         @Field("deviceid") String deviceId,
                                         @Field("phoneMaker") String phoneMaker,
                                         @Field("phoneModel") String phoneModel,
                                         @Field("OSVersion") String OSVersion);

    /**
     * Retrofit leaves out any field whose value is null, so a null phone or code is missing from
     * the form body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("account/bind/phone")
    Observable<ResponseBody> getBDPhone(@Field("uid") int uid,
                                         @Field("version") String version,
                                         @Field("device") String device,
                                         @Field("udid") String udid,
                                         @Field("devid") String devid,
                                         @Field("deviceid") String deviceId,
                                         @Field("phoneMaker") String phoneMaker,
                                         @Field("phoneModel") String phoneModel,
                                         @Field("OSVersion") String OSVersion,
                                         @Field("phone") String phone,
                                         @Field("code") String code);
}
