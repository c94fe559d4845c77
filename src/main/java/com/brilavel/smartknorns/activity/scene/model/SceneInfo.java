/*
 * Keeps the app's in-memory scene list, builds it from the local scene database, and sends scene
 * changes and log queries to the scene web service. One shared instance caches the list:
 * getSceneVOList loads it lazily, refreshSceneVOList reloads it in place, and clear drops both the
 * list and the shared instance. Most web calls pass their reply through handleResponse, which
 * stores the server's last modify time before telling the caller. downloadAllScenes rewrites the
 * local scene, trigger and action tables but leaves the cached list as it is, so the list shows
 * the new data only after refreshSceneVOList or a fresh load.
 */
package com.brilavel.smartknorns.activity.scene.model;

import android.content.Context;
import android.os.Handler;

import com.eques.plug.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brilavel.smartknorns.activity.scene.model.database.SceneModel;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneActionDao;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneDao;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneTriggerDao;
import com.brilavel.smartknorns.activity.scene.model.dto.EnableSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RegisterPhoneMacMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RemoveSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RenameSceneMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RequestLogsDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.RequestMessageDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.ResponseDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.UserIdDTO;
import com.brilavel.smartknorns.activity.scene.model.dto.factory.RequestFactory;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneLogVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneFactory;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.RetrofitService.RetrofitServiceImp.SceneServiceImpl;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every callback-based web method here, except the two phone registration calls, dereferences its
 * callback on failure without a null check, so callers must pass a non-null callback.
 */
public class SceneInfo {

    private final static String TAG = "SceneInfo";

    /**
     * Used for database access, preferences and string resources; in the shared instance it is the
     * context passed to the first getInstance call.
     */
    private Context context;

    /**
     * Shared instance handed out by getInstance; set back to null by clear so the next getInstance
     * builds a new one.
     */
    private static SceneInfo instance;

    /**
     * Null until first read; getSceneVOList fills it from the local tables on demand, and clear
     * resets it to null.
     */
    private List<SceneVO> sceneVOList;

    /**
     * Unlike the scene list, the action and trigger lists are never loaded here; they hold only
     * what the setters last stored.
     */
    private List<SceneActionVO> sceneActionVOList;

    private List<SceneTriggerVO> sceneTriggerVOList;

    public SceneInfo(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls ignore their argument and return the same
     * object until clear runs.
     */
    public static synchronized SceneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new SceneInfo(context);
        }
        return instance;
    }

    /**
     * Empties the cached scene list before dropping it, so callers still holding that list see it
     * become empty; the action and trigger lists are left as they are.
     */
    public void clear(){
        if (sceneVOList != null) {
            sceneVOList.clear();
            sceneVOList = null;
        }
        instance = null;
        Log.INSTANCE.d(TAG, "clear SceneInfo");
    }

    /**
     * Lazy load: the first read builds the list from the database, and later reads return the same
     * object, so changes to the tables show only after refreshSceneVOList.
     */
    public List<SceneVO> getSceneVOList() {
        if (null == sceneVOList) {
            sceneVOList = getSceneListFromLocal();
        }
        return sceneVOList;
    }

    public void setSceneVOList(List<SceneVO> sceneVOList) {
        this.sceneVOList = sceneVOList;
    }

    public List<SceneActionVO> getSceneActionVOList() {
        return sceneActionVOList;
    }

    public void setSceneActionVOList(List<SceneActionVO> sceneActionVOList) {
        this.sceneActionVOList = sceneActionVOList;
    }

    public List<SceneTriggerVO> getSceneTriggerVOList() {
        return sceneTriggerVOList;
    }

    public void setSceneTriggerVOList(List<SceneTriggerVO> sceneTriggerVOList) {
        this.sceneTriggerVOList = sceneTriggerVOList;
    }


    //获取app本地保存的场景信息
    public List<SceneVO> getSceneListFromLocal() {
        // The user id from the userinfo preferences is the prefix of the three default scene ids
        // looked up below.
        String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
        List<SceneVO> sceneVOList = new ArrayList<>();
        //默认场景的id分别为userid_0、userid_1和userid_2，与其他场景按类型穿插加入列表
        addDefaultSceneByType(userId + "_0", sceneVOList, 2);
        addDefaultSceneByType(userId + "_1", sceneVOList, 3);
        // Worked example: with two type 0 scenes and one type 1 scene in the database, the list is
        // default _0, default _1, both type 0 scenes, default _2, then the type 1 scene, six
        // entries in all.
        addSceneByType(sceneVOList, 0);
        addDefaultSceneByType(userId + "_2", sceneVOList, 4);
        addSceneByType(sceneVOList, 1);
        Log.INSTANCE.d(TAG, "getSceneListFromLocal size = " + sceneVOList.size());
        return sceneVOList;
    }

    //按类型将本地数据库中的场景加入列表
    private void addSceneByType(List<SceneVO> sceneVOList, int sceneType) {
        // A null or empty result from the table adds nothing, so the list keeps its current size.
        List<SceneModel> sceneModelList = SceneDao.findByType(context, sceneType);
        if (null != sceneModelList && sceneModelList.size() > 0) {
            for (SceneModel sceneModel : sceneModelList) {
                sceneVOList.add(SceneFactory.createSceneVOBySceneModel(context, sceneModel, sceneType));
            }
        }
    }

    /**
     * Exactly one entry is added per call, whether or not findById returns a model, so the three
     * defaults always take three list slots.
     */
    private void addDefaultSceneByType(String defaultSceneId, List<SceneVO> sceneVOList, int sceneType) {
        SceneModel sceneModel = SceneDao.findById(context, defaultSceneId);
        sceneVOList.add(SceneFactory.createSceneVOBySceneModel(context, sceneModel, sceneType));
    }

    /*****************************************************
     *********************** WEB *************************
     *****************************************************/

    public void saveSceneToSever(String userId, String optType, SceneVO sceneVO,
                                 List<SceneTriggerVO> triggerVOS,
                                 List<SceneActionVO> actionVOS,
                                 List<SceneTriggerVO> stopTriggerVOS,
                                 final OnWebResponse callback) {
        // The request is built from the scene together with its trigger, action and stop trigger
        // lists; a transport failure reports an empty message, and any reply goes through
        // handleResponse.
        RequestMessageDTO requestMessageDTO = RequestFactory.createRequestMessageDTO(
                context,userId, optType, sceneVO, triggerVOS, actionVOS, stopTriggerVOS);
        SceneServiceImpl.getInstance().saveScene(requestMessageDTO, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResponseFailed("");
            }
        });
    }

    public void updateSceneToSever(String userId, String optType, SceneVO sceneVO,
                                   List<SceneTriggerVO> triggerVOS,
                                   List<SceneActionVO> actionVOS,
                                   List<SceneTriggerVO> stopTriggerVOS,
                                   final OnWebResponse callback) {
        // Builds the same request as saveSceneToSever and differs only in calling updateScene on
        // the service.
        RequestMessageDTO requestMessageDTO = RequestFactory.createRequestMessageDTO(
                context,userId, optType, sceneVO, triggerVOS, actionVOS, stopTriggerVOS);
        SceneServiceImpl.getInstance().updateScene(requestMessageDTO, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResponseFailed("");
            }
        });
    }

    //同步内存中的场景列表
    public void refreshSceneVOList() {
        // Reloads the list into the existing cached object when there is one, so references handed
        // out earlier by getSceneVOList see the new contents instead of a stale copy.
        List<SceneVO> list = getSceneListFromLocal();
        if (sceneVOList == null) {
            sceneVOList = list;
        } else {
            sceneVOList.clear();
            sceneVOList.addAll(list);
        }
    }

    /*****************************************************
     ********************** MINA *************************
     *****************************************************/
    public void executeManualScene(SceneVO sceneVO) {
        // 执行手动场景
        MinaService minaService = new MinaService(context, new Handler(), sceneVO);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        minaService.requestMina(MinaService.CMD_EXECUTE_SCENE);
    }


    /*****************************************************
     ********************** RETROFIT *********************
     *****************************************************/

    public interface OnWebResponse {
        /**
         * target is null for the save, update, remove, rename and enable calls, and a List of
         * SceneLogVO for getSceneLogsByDate.
         */
        void onResponseSuccess(Object target);
        void onResponseFailed(String message);
    }

    /**
     * These sub-interfaces add no methods, so any of them can be passed wherever an OnWebResponse
     * is expected.
     */
    public interface OnSaveSceneCallback extends OnWebResponse {
    }
    public interface OnRemoveSceneCallback extends OnWebResponse {
    }
    public interface OnRenameSceneCallback extends OnWebResponse {
    }
    public interface OnEnableSceneCallback extends OnWebResponse {
    }
    public interface OnGetSceneLogsCallback extends OnWebResponse {
    }


    /**
     * The remove request is built from the scene and the user id; the reply goes through
     * handleResponse, so a successful removal also updates the stored last modify time.
     */
    public void removeScene(String userId, SceneVO sceneVO, final OnWebResponse callback) {
        RemoveSceneMessageDTO messageDTO = RequestFactory.createSceneRemoveDTO(sceneVO, userId);
        SceneServiceImpl.getInstance().removeScene(messageDTO, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResponseFailed("");
            }
        });
    }

    /**
     * Takes the old and new ids plus the new name as plain strings, so no SceneVO is needed to
     * rename.
     */
    public void renameScene(String oldId, String newId, String
            name, final OnWebResponse callback) {
        RenameSceneMessageDTO messageDTO = RequestFactory.createRenameSceneMessageDTO(oldId, newId, name);
        SceneServiceImpl.getInstance().renameScene(messageDTO, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResponseFailed("");
            }
        });
    }

    /**
     * The enable flag is sent as given, so the same call both enables and disables a scene.
     */
    public void enableScene(String userId, SceneVO sceneVO, boolean enable, final OnWebResponse callback) {
        EnableSceneMessageDTO messageDTO = RequestFactory.createEnableSceneMessageDTO(userId, sceneVO, enable);
        SceneServiceImpl.getInstance().enableScene(messageDTO, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResponseFailed("");
            }
        });
    }

    /**
     * No callback: success shows only as registerPhoneFlag set to true in the scene preferences,
     * and a failed call, a missing body or an unparsable reply leaves the flag unchanged.
     */
    public void registerPhoneMacToSceneServe(String userId, String phoneMac) {
        RegisterPhoneMacMessageDTO messageDTO = RequestFactory.createRegisterPhoneMacMessageDTO(userId, phoneMac);
        SceneServiceImpl.getInstance().registerPhoneMac(messageDTO, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (null == response || null == response.body()) {
                    return;
                }
                try {
                    String res = response.body().string();
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    // Any status other than the exact text successful leaves the stored flag as it
                    // was.
                    if ("successful".equals(status)) {
                        LocalInfoUtil.saveValue(context, "scene",
                                "registerPhoneFlag", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Mirrors the registration call, using the same request type, and on success stores
     * registerPhoneFlag as false.
     */
    public void unregisterPhoneMacToSceneServe(String userId, String phoneMac) {
        RegisterPhoneMacMessageDTO messageDTO = RequestFactory.createRegisterPhoneMacMessageDTO(userId, phoneMac);
        SceneServiceImpl.getInstance().unregisterPhoneMac(messageDTO, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (null == response || null == response.body()) {
                    return;
                }
                try {
                    String res = response.body().string();
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    if ("successful".equals(status)) {
                        LocalInfoUtil.saveValue(context, "scene",
                                "registerPhoneFlag", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Used only by downloadAllScenes; a refresh reports success or failure with no data, since the
     * results go straight into the local tables.
     */
    public interface OnSceneRefreshCallback{
        void onSceneRefreshSuccess();
        void onSceneRefreshFail();
    }

    /**
     * A null response or body and any status other than successful return without calling the
     * callback at all, so a caller waiting on it gets neither success nor failure.
     */
    public void downloadAllScenes(String userId, String optType, final OnSceneRefreshCallback callback) {
        UserIdDTO userIdDTO = RequestFactory.createUserIdDTO(userId, optType);
        SceneServiceImpl.getInstance().getScene(userIdDTO, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (null == response || null == response.body()) {
                    return;
                }
                try {
                    String res = response.body().string();
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    if ("successful".equals(status)) {
                        // When code is 000010, the local tables are left untouched and only
                        // success is reported; any other code replaces all local scenes with the
                        // server's list.
                        if (!"000010".equals(jsonObject.getString("code"))) {
                            // All three tables are emptied before the reply is read further, so if
                            // timestamp or scenes is missing, getString or getJSONArray throws
                            // after the wipe and the caller gets onSceneRefreshFail with the
                            // tables empty.
                            SceneDao.deleteAll(context);
                            SceneTriggerDao.deleteAll(context);
                            SceneActionDao.deleteAll(context);
                            // org.json's getString turns a JSON null into the text null, which is
                            // why the saved value is checked against that text further down.
                            String lastModifyTime = jsonObject.getString("timestamp");
                            JSONArray scenesJSONArray = jsonObject.getJSONArray("scenes");
                            if (null != scenesJSONArray && scenesJSONArray.length() > 0) {
                                for (int i = 0; i < scenesJSONArray.length(); i++) {
                                    JSONObject sceneJSONObject = scenesJSONArray.getJSONObject(i);
                                    Gson gson = new Gson();
                                    // Each scene is decoded into the same DTO used for sending,
                                    // and saveToLocal writes it into the local tables.
                                    RequestMessageDTO requestMessageDTO = gson.fromJson(sceneJSONObject.toString(), RequestMessageDTO.class);
                                    requestMessageDTO.saveToLocal(context);
                                }
                            }
                            // 保存本地last modify time
                            if (!"null".equalsIgnoreCase(lastModifyTime)) {
                                // Keeping the server's timestamp lets later web replies compare
                                // against it; it is stored only when it is real text, not null.
                                LocalInfoUtil.saveValue(context, "scene", "last_modify_time", lastModifyTime);
                            }
                        }

                        // Reached for both the 000010 case and a full replace, so success does not
                        // tell the caller whether the tables changed.
                        if(callback!=null){
                            callback.onSceneRefreshSuccess();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(callback!=null){
                        callback.onSceneRefreshFail();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if(callback!=null){
                        callback.onSceneRefreshFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(callback!=null){
                    callback.onSceneRefreshFail();
                }
            }
        });
    }

    /**
     * day and max go into the request as given; the reply is expected to be a bare JSON array of
     * log entries.
     */
    public void getSceneLogsByDate(String userid, Date day, int max, final OnWebResponse callback) {
        RequestLogsDTO requestLogsDTO = RequestFactory.createRequestLogsDTO(userid, day, max);
        SceneServiceImpl.getInstance().getSceneLogs(requestLogsDTO, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Unlike downloadAllScenes, a missing body here is reported as a failure.
                if (response == null || response.body() == null) {
                    callback.onResponseFailed("");
                    return;
                }
                try {
                    String res = response.body().string();
                    // A reply that is not a JSON array, such as an object, makes this throw
                    // JSONException, which is reported as a failure with an empty message.
                    JSONArray jsonArray = new JSONArray(res);
                    List<SceneLogVO> sceneLogVOList = new ArrayList<>();
                    if (jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            sceneLogVOList.add(gson.fromJson(
                                    jsonArray.getString(i), SceneLogVO.class));
                        }
                    }
                    // An empty array still counts as success and hands back an empty list, not
                    // null.
                    callback.onResponseSuccess(sceneLogVOList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResponseFailed("");
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onResponseFailed("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResponseFailed("");
            }
        });
    }

    /**
     * Counts only user scenes of types 0 and 1; the three defaults of types 2 to 4 are not
     * counted. With three type 0 and two type 1 scenes this returns 5, while getSceneListFromLocal
     * gives 8 entries.
     */
    public int getLocalScenesCount() {
        int size = 0;
        List<SceneModel> sceneModels = SceneDao.findByType(context, 1);
        if (sceneModels != null) {
            size = size + sceneModels.size();
        }
        List<SceneModel> sceneModelList = SceneDao.findByType(context, 0);
        if (sceneModelList != null) {
            size = size + sceneModelList.size();
        }
        return size;
    }

    /**
     * Shared reply handling for save, update, remove, rename and enable: success carries a null
     * target, and every failure path here reports an empty message except the code 000009 case.
     */
    private void handleResponse(Response<ResponseBody> response, final OnWebResponse callback) {
        if (null == response || null == response.body()) {
            callback.onResponseFailed("");
            return;
        }
        try {
            // The body can be read only once, so it is read here into a string and parsed from
            // that.
            String res = response.body().string();
            ResponseDTO responseDTO = new Gson().fromJson(res, ResponseDTO.class);
            // Gson returns null for an empty body, which is treated as a failure instead of being
            // dereferenced.
            if (responseDTO == null) {
                callback.onResponseFailed("");
                return;
            }
            // Success is decided by status alone; the code field is looked at only when the status
            // is not successful.
            if ("successful".equals(responseDTO.getStatus())) {
                //更新本地记录的时间戳
                String lastModifyTime = responseDTO.getLastModifyTime();
                if (lastModifyTime != null && !"null".equalsIgnoreCase(lastModifyTime)) {
                    LocalInfoUtil.saveValue(context, "scene",
                            "last_modify_time", lastModifyTime);
                }
                callback.onResponseSuccess(null);
            } else if ("000009".equals(responseDTO.getCode())) {
                callback.onResponseFailed(context.getResources().getString(R.string.scene_response_fail_need_refresh));
            } else {
                callback.onResponseFailed("");
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            callback.onResponseFailed("");
        }
    }
}
