/*
 * Wraps HubRCService calls for brands, model types and button codes of the cloud code library, and
 * hands every reply to the caller's callback as a raw body. Each public method builds a service
 * proxy from the shared Retrofit and enqueues one call, so nothing is returned and results arrive
 * only through the callback.
 */
package com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp;

import com.brilavel.smartknorns.biz.RetrofitService.HubRCService;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.RetrofitUtil;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Singleton for the cloud code library, built in getInstance against CommonMap.URL_CLOUD_CODE.
 * Each call is enqueued; the callback gets the raw body or the failure.
 */
public class HubRCServiceImpl {
    private static HubRCServiceImpl instance;

    /**
     * Static and assigned only together with instance, so it holds the URL_CLOUD_CODE base that
     * was current when getInstance last built the singleton.
     */
    private static Retrofit retrofit;

    public static synchronized HubRCServiceImpl getInstance() {
        if (instance == null) {
            instance = new HubRCServiceImpl();
            retrofit = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_CODE);
        }
        return instance;
    }

    /**
     * Nulls only instance. The next getInstance call sees null and builds a new instance and a new
     * Retrofit, so a changed CommonMap.URL_CLOUD_CODE takes effect then.
     */
    public static void clear() {
        instance = null;
    }

    /**
     * Creates the interface proxy anew on every call rather than keeping one.
     */
    private HubRCService service() {
        return retrofit.create(HubRCService.class);
    }

    /** Body: {"brandAll":{"commonList":[BrandInfo],"brandList":[BrandInfo]}}. */
    public void getBrandAllByCategory(int category, Callback<ResponseBody> callback) {
        service().getBrandAllByCategory(category).enqueue(callback);
    }

    /** Body: {"stateCode":200,"content":[TypeBean]}. */
    public void getTypeNameByBrandId(int brandId, Callback<ResponseBody> callback) {
        service().getTypeNameByBrandId(brandId).enqueue(callback);
    }

    /** Body: a TypeInfo. */
    public void getTypeByBrandId(int brandId, Callback<ResponseBody> callback) {
        service().getTypeByBrandId(brandId).enqueue(callback);
    }

    /** Body: a CodeInfo. */
    public void getButtonCodeByType(int typeId, Callback<ResponseBody> callback) {
        service().getButtonCodeByType(typeId).enqueue(callback);
    }

    public void upload(int brandId, int typeId, Callback<ResponseBody> callback) {
        service().upload(brandId, typeId).enqueue(callback);
    }
}
