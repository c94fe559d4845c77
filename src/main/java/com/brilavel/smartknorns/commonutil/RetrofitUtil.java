/*
 * Builds a Retrofit instance for a base URL whose requests carry a timestamp header and a
 * signature header, with Gson handling JSON bodies.
 */
package com.brilavel.smartknorns.commonutil;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public  class RetrofitUtil {

    private final static String APP_KEY = "YOUR_APP_KEY";
    /**
     * Shared by every client built here; no level is set, so it logs at its default of NONE.
     */
    private static HttpLoggingInterceptor mLoggingInterceptor= new HttpLoggingInterceptor();

    public static Retrofit getRetrofit(String baseUrl) {

        // Each call builds a new OkHttpClient and Retrofit.
        OkHttpClient client = new OkHttpClient.Builder()
                //添加通用拦截器（自定义的拦截器）
                .addInterceptor((Interceptor.Chain chain) -> {
                        Request original = chain.request();
                        //添加签名
                        Request.Builder requestBuilder = original.newBuilder();

                        long timeStamp = System.currentTimeMillis();
                        // The signature is the SHA-256 of the millisecond timestamp, an ampersand
                        // and APP_KEY, e.g. t&key, and the same t is sent as the timestamp header
                        // so the signed value can be recomputed from the headers plus the key.
                        String sign = SHA.getSHA256StrJava(timeStamp + "&" + APP_KEY);
                        requestBuilder.addHeader("sign", sign);
                        requestBuilder.addHeader("timestamp", "" + timeStamp);

                    Request request = requestBuilder.build();
                    Response response = chain.proceed(request);
                    return response;

                })
                .addNetworkInterceptor(mLoggingInterceptor)
                .retryOnConnectionFailure(true)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

}
