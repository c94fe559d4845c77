/*
 * Declares account, device, room and remote-control endpoints as Retrofit calls. Each takes a
 * header map and a RequestMessageDTO, sent as the JSON body, and returns the raw ResponseBody for
 * the caller to parse. Every path is relative, so it is appended to the base URL the Retrofit was
 * built with. KAccountServiceImpl builds a separate base for each group, which is why the same
 * path can serve several operations. Nothing here runs until a caller enqueues or executes the
 * returned Call.
 */
package com.brilavel.smartknorns.biz.RetrofitService;

import com.brilavel.smartknorns.activity.account.model.dto.RequestMessageDTO;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface KAccountService {
    /**
     * The path has no leading slash. Against a base ending in v1.0/user/ it resolves to
     * v1.0/user/check, while a leading slash would resolve from the host root and drop the
     * versioned path.
     */
    @POST("check")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> checkUsername(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("register")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> doRegister(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("login")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> doLogin(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("send")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> sendCode(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("validate")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> checkCode(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("password")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> forgetPassword(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("update/password")
    Call<ResponseBody> updatePassword(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("uploadPortrait")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> uploadUserIcon(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("downloadPortrait")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getUserIcon(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("modifyName")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> modifyDeviceName(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("update/info")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> updateUserInfo(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("info")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getUserInfo(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    /**
     * Shares the path upload with saveRemoteControlButton, and only the base URL tells them apart:
     * v2.0/device/upload here versus v1.0/device/button/upload there.
     */
    @POST("upload")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> saveDevice(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    /**
     * The device list comes back inside the raw ResponseBody, so the callback must read and parse
     * it, and it can read it only once.
     */
    @POST("getAllDevices")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getDeviceList(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("upload")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> saveRemoteControlButton(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("remotedownload")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getRemoteControlList(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    /**
     * This is one of three methods on the path remove, along with removeDevice and removeRoom. A
     * base of v1.0/device/button/ selects this one, so the caller must pair the method with the
     * right base.
     */
    @POST("remove")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> removeRemoteControlButton(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("create")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> createRoom(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("managerDevice")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> updateDeviceInRoom(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("managerRoom")
    Call<ResponseBody> updateRoom(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("remove")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> removeDevice(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("universalUpload")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> uploadUniversal(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);

    @POST("transfer")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> transferDataOfLowVersion(@HeaderMap Map<String, String> map, @Body RequestMessageDTO requestMessageDTO);

    /**
     * The impl resolves this against v1.0/room/, giving v1.0/room/remove.
     */
    @POST("remove")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> removeRoom(@HeaderMap Map<String, String> headerStrings, @Body RequestMessageDTO requestMessageDTO);
}
