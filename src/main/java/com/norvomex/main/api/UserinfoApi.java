/*
 * Declares form-encoded POST calls for updating the user's profile and for fetching spelling data
 * for a baby name. Unlike the other API interfaces here, uid is sent as a long. Both calls return
 * the raw response body as an Observable.
 */
package com.norvomex.main.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UserinfoApi {

    /**
     * Interface fields are implicitly public static final. This is an op value that callers can
     * pass to update.
     */
    int OP_SET_SEX_BIRTH = 2;

    /**
     * One call sends every profile field at once: gender, the birthday string, babyname, pinyin,
     * namemp3 and mtime, plus the device block, with op alongside them.
     */
    @FormUrlEncoded
    @POST("user/info/update")
    Observable<ResponseBody> update(@Field("uid") long uid,
                                    @Field("op") int op,
                                    @Field("gender") int gender,
                                    @Field("birthday") String birthdayStr,
                                    @Field("babyname") String babyName,
                                    @Field("pinyin") String pinyin,
                                    @Field("namemp3") String namemp3,
                                    @Field("mtime") long mtime,
                                    @Field("device") String device,
                                    @Field("version") String version,
                                    @Field("udid") String udid,
                                    @Field("devid") String devid,
                                    @Field("deviceid") String deviceId,
                                    @Field("phoneMaker") String phoneMaker,
                                    @Field("phoneModel") String phoneModel,
                                    @Field("OSVersion") String OSVersion
    );

    @FormUrlEncoded
    @POST("user/info/getbbnamepy")
    Observable<ResponseBody> getSpellingInfo(@Field("uid") long uid ,@Field("babyname") String name,@Field("device") String device ,@Field("version") String version
            ,@Field("udid") String udid ,@Field("devid") String devid ,@Field("deviceid") String deviceid ,@Field("phoneMaker") String phoneMaker
            ,@Field("phoneModel") String phoneModel ,@Field("OSVersion") String OSVersion);
}
