/*
 * Declares the scene-cloud endpoints as Retrofit calls. Each takes one DTO, serialised as the JSON
 * request body, and returns the reply as an unparsed ResponseBody that the caller must read and
 * close. Writes (save, update, remove, rename, enable), phone registration and reads (scene list,
 * logs) all use POST.
 */
package com.brilavel.smartknorns.biz.RetrofitService;

import com.brilavel.smartknorns.activity.scene.model.dto.EnableSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RegisterPhoneMacMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RemoveSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RenameSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RequestLogsDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RequestMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.UserIdDTO;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Scenes on the scene cloud. Paths are relative, appended to the base URL SceneServiceImpl is
 * built with (CommonMap.URL_CLOUD_SCENE).
 */
public interface SceneService {
    /**
     * Save and update take the same body type, so only the method chosen decides which path
     * receives it.
     */
    @POST("scene/save")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> saveScene(@Body RequestMessageDTO requestMessageDTO);

    @POST("scene/update")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> updateScene(@Body RequestMessageDTO requestMessageDTO);

    @POST("scene/remove")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> removeScene(@Body RemoveSceneMessageDTO removeSceneMessageDTO);

    @POST("scene/rename")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> renameScene(@Body RenameSceneMessageDTO renameSceneMessageDTO);

    @POST("scene/enable")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> enableScene(@Body EnableSceneMessageDTO enableSceneMessageDTO);

    /**
     * These two paths sit under phone/ rather than scene/, yet resolve against the same base URL.
     */
    @POST("phone/register")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> registerPhoneMac(@Body RegisterPhoneMacMessageDTO registerPhoneMacMessageDTO);

    @POST("phone/unregister")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> unregisterPhoneMac(@Body RegisterPhoneMacMessageDTO registerPhoneMacMessageDTO);

    /**
     * Reads still use POST and carry the user id in the body instead of a query string.
     */
    @POST("scene/get")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getScene(@Body UserIdDTO userIdDTO);

    @POST("scene/logs")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getSceneLogs(@Body RequestLogsDTO requestLogsDTO);
}
