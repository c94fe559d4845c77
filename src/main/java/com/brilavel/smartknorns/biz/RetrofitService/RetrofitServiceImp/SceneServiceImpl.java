/*
 * Wraps SceneService so screens can save, update, remove, rename, enable and read scenes, register
 * or unregister the phone, and fetch scene logs without touching Retrofit. Each public method
 * builds a service proxy from the shared static Retrofit, enqueues one call and returns at once.
 * Results and network failures reach the caller only through its Callback. getInstance must run
 * before any call, because it is what sets retrofit.
 */
package com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp;

import android.util.Log;

import com.brilavel.smartknorns.activity.scene.model.dto.EnableSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RegisterPhoneMacMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RemoveSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RenameSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RequestLogsDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RequestMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.UserIdDTO;
import com.brilavel.smartknorns.biz.RetrofitService.SceneService;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.RetrofitUtil;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Singleton for the scene-cloud scene calls, built in getInstance against
 * CommonMap.URL_CLOUD_SCENE. Each call is enqueued; the callback gets the raw body or the failure.
 */
public class SceneServiceImpl {
    /**
     * Log tag used by saveScene and updateScene, the two calls that write a debug line before
     * sending.
     */
    private static final String TAG = "SceneService";
    private static SceneServiceImpl instance;

    private static Retrofit retrofit;

    /**
     * Synchronized so that two threads calling it first at the same moment cannot build two
     * instances and overwrite retrofit in between.
     */
    public static synchronized SceneServiceImpl getInstance() {
        if (instance == null) {
            instance = new SceneServiceImpl();
            retrofit = RetrofitUtil.getRetrofit(CommonMap.URL_CLOUD_SCENE);
        }
        return instance;
    }

    /**
     * Drops the singleton but leaves retrofit set. The next getInstance sees instance as null and
     * rebuilds both, so a changed CommonMap.URL_CLOUD_SCENE takes effect then.
     */
    public static void clear() {
        instance = null;
    }

    private SceneService service() {
        return retrofit.create(SceneService.class);
    }

    public void saveScene(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> callback) {
        Log.d(TAG, "saveScene");
        service().saveScene(requestMessageDTO).enqueue(callback);
    }

    public void updateScene(RequestMessageDTO requestMessageDTO, Callback<ResponseBody> callback) {
        Log.d(TAG, "updateScene");
        service().updateScene(requestMessageDTO).enqueue(callback);
    }

    public void removeScene(RemoveSceneMessageDTO messageDTO, Callback<ResponseBody> callback) {
        service().removeScene(messageDTO).enqueue(callback);
    }

    public void renameScene(RenameSceneMessageDTO messageDTO, Callback<ResponseBody> callback) {
        service().renameScene(messageDTO).enqueue(callback);
    }

    public void enableScene(EnableSceneMessageDTO messageDTO, Callback<ResponseBody> callback) {
        service().enableScene(messageDTO).enqueue(callback);
    }

    /**
     * Register and unregister send the same DTO type and differ only in the endpoint they call.
     */
    public void registerPhoneMac(RegisterPhoneMacMessageDTO messageDTO, Callback<ResponseBody> callback) {
        service().registerPhoneMac(messageDTO).enqueue(callback);
    }

    public void unregisterPhoneMac(RegisterPhoneMacMessageDTO messageDTO, Callback<ResponseBody> callback) {
        service().unregisterPhoneMac(messageDTO).enqueue(callback);
    }

    public void getScene(UserIdDTO userIdDTO, Callback<ResponseBody> callback) {
        service().getScene(userIdDTO).enqueue(callback);
    }

    public void getSceneLogs(RequestLogsDTO requestLogsDTO, Callback<ResponseBody> callback) {
        service().getSceneLogs(requestLogsDTO).enqueue(callback);
    }
}
