/*
 * Declares one Retrofit endpoint that posts a form-encoded mail address and userToken flag to
 * post/token and returns the raw response body.
 */
package com.brilavel.smartknorns.biz.RetrofitService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CloseliService {
    /**
     *<P>方法描述：根据用户注册信息获取token</P>
     */
    @FormUrlEncoded
    @POST("post/token")
    Call<ResponseBody> getAccessToken(@Field("mail") String mail, @Field("userToken") boolean userToken);
}
