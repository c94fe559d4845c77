/*
 * Wraps the Closeli token endpoint. The first getInstance call builds one Retrofit from a string
 * resource. getAccessTokenByUserId turns that Retrofit into a CloseliService proxy and enqueues
 * the form post, so the result reaches the caller's callback asynchronously.
 */
package com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp;

import android.content.Context;

import com.brilavel.smartknorns.biz.RetrofitService.CloseliService;
import com.brilavel.smartknorns.commonutil.RetrofitUtil;
import com.eques.plug.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Lazily created singleton for the Closeli partner endpoints. The shared Retrofit is built once,
 * in getInstance, against url_closeli_sever.
 */
public class CloseliServiceImpl {
    private static CloseliServiceImpl instance;
    private static Retrofit retrofit;

    public static synchronized CloseliServiceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new CloseliServiceImpl();
            retrofit = RetrofitUtil.getRetrofit(context.getString(R.string.url_closeli_sever));
        }
        return instance;
    }

    /**
     * Drops only the instance; the static Retrofit keeps its value, and the next getInstance
     * rebuilds it anyway.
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
        CloseliService closeliService = retrofit.create(CloseliService.class);
        // The boolean is sent as its text form, true or false, in the userToken form field.
        Call<ResponseBody> getTokenBymail = closeliService.getAccessToken(mail, userToken);
        getTokenBymail.enqueue(responseBodyCallback);
    }
}
