package com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp;

import com.brilavel.smartknorns.biz.RetrofitService.CloseliService;
import com.brilavel.smartknorns.commonutil.RetrofitUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Lazily created singleton for the Closeli partner endpoints. The shared Retrofit is built once,
 * in getInstance, against BASE_URL.
 */
public class CloseliServiceImpl {
    private final static String BASE_URL = "https://www.cloud-service.example:8084/kk_closeli_api/v1.0/partner/closeli/";
    private static CloseliServiceImpl instance;
    private static Retrofit retrofit;

    public static synchronized CloseliServiceImpl getInstance() {
        if (instance == null) {
            instance = new CloseliServiceImpl();
            retrofit = RetrofitUtil.getRetrofit(BASE_URL);
        }
        return instance;
    }

    /**
     * Drops only the instance; the static Retrofit is kept until the next getInstance call builds
     * a new one.
     */
    public static void clear() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     *<P>方法描述：根据用户注册信息获取token</P>
     */
    public void getAccessTokenByUserId(String mail, boolean userToken, Callback<ResponseBody> responseBodyCallback){
        // retrofit is assigned only inside getInstance, so this relies on an instance obtained
        // from it. A new service proxy is created on each call.
        CloseliService closeliService = retrofit.create(CloseliService.class);
        Call<ResponseBody> getTokenBymail = closeliService.getAccessToken(mail, userToken);
        // Asynchronous: this returns at once, and the response or failure arrives through the
        // callback.
        getTokenBymail.enqueue(responseBodyCallback);
    }
}
