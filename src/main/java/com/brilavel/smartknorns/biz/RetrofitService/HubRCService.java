package com.brilavel.smartknorns.biz.RetrofitService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The cloud library of remote-control codes: brands, their types and each type's button codes.
 * Paths are relative, appended to the base URL HubRCServiceImpl is built with
 * (CommonMap.URL_CLOUD_CODE).
 */
public interface HubRCService {
    @GET("brand/all")
    Call<ResponseBody> getBrandAllByCategory(@Query("category") int category);

    @GET("type/name")
    Call<ResponseBody> getTypeNameByBrandId(@Query("brandId") int brandId);

    @GET("type/list")
    Call<ResponseBody> getTypeByBrandId(@Query("brandId") int brandId);

    @GET("code/list")
    Call<ResponseBody> getButtonCodeByType(@Query("typeId") int typeId);

    @FormUrlEncoded
    @POST("brand/upload")
    Call<ResponseBody> upload(@Field("brandId") int brandId, @Field("typeId") int typeId);
}
