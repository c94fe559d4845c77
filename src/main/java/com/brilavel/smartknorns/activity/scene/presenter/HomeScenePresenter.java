/*
 * Connects the home scene list view to the SceneInfo singleton. It loads the scene list, runs a
 * scene by hand, enables or disables, renames and deletes scenes, and pulls every scene from the
 * server. The enable, rename and delete calls each read the stored "last_modify_time" preference
 * and show a loading dialog. On success they change local state and refresh the list. On failure
 * they hide the dialog and toast the returned message or a fallback string. The position-based
 * methods index into mSceneVOList, which only initSceneList fills, so initSceneList must run
 * before them.
 */
package com.brilavel.smartknorns.activity.scene.presenter;

import android.content.Context;
import android.content.Intent;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.model.database.SceneModel;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneDao;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.activity.scene.ui.activity.AddOrEditSceneActivity;
import com.brilavel.smartknorns.activity.scene.view.IHomeSceneView;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SwitchButton;

import java.util.List;

/**
 * SceneInfo 的 presenter
 */

public class HomeScenePresenter {
    private IHomeSceneView view;
    private Context context;
    private final String userId;
    private List<SceneVO> mSceneVOList;
    /**
     * This count is subtracted from MAX_NUMBER_OF_SCENES in reachMaxScenes, so the local limit is
     * 30 - 3 = 27.
     */
    private static final int TOTLAL_NUMBER_OF_DEFAULT_SCENES = 3;//warning：现有设备设定默认的3个scene
    private static final int MAX_NUMBER_OF_SCENES = 30;

    public HomeScenePresenter(Context context, IHomeSceneView iHomeSceneView) {
        this.view = iHomeSceneView;
        this.context = context;
        // The user id is read once at construction and reused by syncPhone and getAllScenes; a
        // later change to the preference is not picked up.
        userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");

    }

    public void initSceneList() {
        /**
         * 1、获取所有的scene列表
         * 2、传给view层
         */
        Context context = this.context;
        SceneInfo sceneInfo = SceneInfo.getInstance(context);
        // The field keeps this list reference, and refreshSceneList hands the same reference to
        // the view again instead of calling getSceneVOList a second time.
        mSceneVOList = sceneInfo.getSceneVOList();
        view.setAdapter(mSceneVOList);
    }

    public void runScene(SceneVO sceneVO) {

        // With no connection the scene is not executed and the user sees the timeout string
        // instead.
        if (!NetUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.common_timeout));
            return;
        }

        SceneInfo.getInstance(this.context).executeManualScene(sceneVO);
        // This toast appears straight after executeManualScene is called; it waits for no result.
        ToastUtils.showToast(context, context.getResources().getString(R.string.scene_action_manual_run));

    }

    public void doSwitchSceneEnable(final SceneVO sceneVO, final SwitchButton wiperSwitch, final boolean checkState) {
        /**
         * 1、根据开关状态，执行Enable 或 Disable 操作
         * 2、修改本地场景的Enable属性
         * 3、刷新列表
         * 4、异常处理
         */
        String lastModifyTime = LocalInfoUtil.getValueFromSP(context, "scene", "last_modify_time");
        // Both callbacks hide this dialog, so each outcome closes it.
        view.showLoadingDialog();
        SceneInfo.getInstance(context).enableScene(lastModifyTime, sceneVO, checkState, new SceneInfo.OnEnableSceneCallback() {
            @Override
            public void onResponseSuccess(Object result) {
                // The local enable flag is written only after the server accepts the change, so
                // local data is left alone on failure.
                sceneVO.updateSceneEnableToLocal(context, checkState);
                refreshSceneList();
                view.hideLoadingDialog();
            }

            @Override
            public void onResponseFailed(String msg) {
                view.hideLoadingDialog();
                // The switch is set back to the opposite of checkState, so it shows the enable
                // state that did not change.
                wiperSwitch.setChecked(!checkState);
                // A null or empty message falls back to the generic timeout string.
                if (msg != null && !msg.isEmpty()) {
                    ToastUtils.showToast(context, msg);
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.common_timeout));
                }
            }
        });
    }

    public void goToEditScene(int position) {
        /**
         * 页面跳转到编辑场景，传递参数：position
         *
         */
        Intent intent = new Intent(this.context, AddOrEditSceneActivity.class);
        // The activity receives the list index under the "position" extra.
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public void refreshSceneList() {
        /**
         * 刷新列表，调更新接口，更新List数据,重新传给view层
         */
        SceneInfo sceneInfo = SceneInfo.getInstance(context);
        // The list is refreshed inside SceneInfo, then the stored mSceneVOList reference is passed
        // to the adapter again.
        sceneInfo.refreshSceneVOList();
        view.setAdapter(mSceneVOList);
    }



    /**
     * Does the same as removeScene: server removal, then local row deletion and a refresh. Only
     * the toast strings differ. A position outside mSceneVOList throws before any request is sent.
     */
    public void clearScene(int position) {
        /**
         * 删除场景，成功后删除本地场景DB，刷新列表
         */
        final SceneVO sceneVO = mSceneVOList.get(position);
        String lastModifyTime = LocalInfoUtil.getValueFromSP(context, "scene", "last_modify_time");
        view.showLoadingDialog();
        SceneInfo.getInstance(context).removeScene(lastModifyTime, sceneVO, new SceneInfo.OnRemoveSceneCallback() {
            @Override
            public void onResponseSuccess(Object result) {
                // The database row is deleted only once the server confirms, so a failed request
                // leaves the local scene in place.
                SceneDao.deleteById(context, sceneVO.getSceneId());
                refreshSceneList();
                view.hideLoadingDialog();
                ToastUtils.showToast(context, context.getResources().getString(R.string.scene_clear_successfully));
            }

            @Override
            public void onResponseFailed(String msg) {
                view.hideLoadingDialog();
                if (msg != null && !msg.isEmpty()) {
                    ToastUtils.showToast(context, msg);
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.scene_clear_failed));
                }
            }
        });
    }

    /**
     * Follows the same flow as clearScene but uses the "remove" strings for success and fallback
     * failure; position must be a valid index into mSceneVOList.
     */
    public void removeScene(final int position) {
        /**
         * 1、调取SDK 删除接口，传给SDK 删除的参数
         * 2、SDK删除成功，则删除本地DB
         * 3、刷新列表
         * 4、异常处理
         */
        final SceneVO sceneVO = mSceneVOList.get(position);
        String lastModifyTime = LocalInfoUtil.getValueFromSP(context, "scene", "last_modify_time");
        view.showLoadingDialog();

        SceneInfo.getInstance(context).removeScene(lastModifyTime, sceneVO, new SceneInfo.OnRemoveSceneCallback() {
            @Override
            public void onResponseSuccess(Object result) {
                SceneDao.deleteById(context, sceneVO.getSceneId());
                refreshSceneList();
                view.hideLoadingDialog();
                ToastUtils.showToast(context, context.getResources().getString(R.string.scene_remove_successfully));
            }

            @Override
            public void onResponseFailed(String msg) {
                view.hideLoadingDialog();
                if (msg != null && !msg.isEmpty()) {
                    ToastUtils.showToast(context, msg);
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.scene_remove_failed));
                }

            }
        });
    }

    /**
     * Sends the new name for the scene at position to the server; the success path does not toast.
     */
    public void renameScene(int position, final String newName) {
        /**
         * 1、取出来该条数据的sceneId，调用SDK 修改scene名的接口
         * 2、调取SDK 修改接口成功后，刷新列表
         * 3、异常处理
         */
        final SceneVO sceneVO = mSceneVOList.get(position);
        String lastModifyTime = LocalInfoUtil.getValueFromSP(context, "scene", "last_modify_time");
        view.showLoadingDialog();
        SceneInfo.getInstance(context).renameScene(lastModifyTime, sceneVO.getSceneId(), newName, new SceneInfo.OnRenameSceneCallback() {
            @Override
            public void onResponseSuccess(Object result) {
                // The in-memory title changes before the database lookup; the refresh runs only
                // when the local row exists.
                sceneVO.setSceneTitle(newName);
                SceneModel sceneModel = SceneDao.findById(context, sceneVO.getSceneId());
                if (sceneModel != null) {
                    sceneModel.setTitle(newName);
                    SceneDao.update(context, sceneModel);
                    refreshSceneList();
                }
                // The dialog is hidden whether or not a local row was found.
                view.hideLoadingDialog();
            }

            @Override
            public void onResponseFailed(String msg) {
                view.hideLoadingDialog();
                if (msg != null && !msg.isEmpty()) {
                    ToastUtils.showToast(context, msg);
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.common_timeout));
                }

            }
        });


    }

    public void syncPhone(String phoneMac) {
        /**
         * 如果没注册Phone，则注册Phone
         */
        boolean isRegister = LocalInfoUtil.getBooleanValueFromSP(
                context, "scene", "registerPhoneFlag", false);
        // The flag defaults to false when missing, so registration is attempted until something
        // else stores true; this method never sets it.
        if (!isRegister) {
            SceneInfo sceneInfo = SceneInfo.getInstance(context);
            sceneInfo.registerPhoneMacToSceneServe(userId, phoneMac);
        }
    }

    public boolean reachMaxScenes() {
        /**
         * 判断本地场景数已达上限（30个减去3个默认场景），则返回true
         */
        int size = SceneInfo.getInstance(context).getLocalScenesCount();
        // For example, 27 local scenes gives 27 >= 27, true; 26 gives false.
        return size >= MAX_NUMBER_OF_SCENES - TOTLAL_NUMBER_OF_DEFAULT_SCENES;
    }

    public void getAllScenes() {
        /**
         * 1.SDK 提供下拉刷新接口
         */
        String lastModifyTime = LocalInfoUtil.getValueFromSP(context, "scene", "last_modify_time");
        // The refresh view is finished on both outcomes, but a failure shows no toast and leaves
        // the list as it was.
        SceneInfo.getInstance(context).downloadAllScenes(lastModifyTime, userId, new SceneInfo.OnSceneRefreshCallback() {
            @Override
            public void onSceneRefreshSuccess() {
                refreshSceneList();
                view.finishRefreshView();
            }

            @Override
            public void onSceneRefreshFail() {
                view.finishRefreshView();
            }
        });
    }

    //检查场景名是否存在
    public boolean isSceneTitleExist(String title, SceneVO sceneVO) {
        // A title equal to the scene's current title returns false, so saving an unchanged name is
        // not reported as a duplicate; any other title goes to the stored-title check in SceneVO.
        if (sceneVO.getSceneTitle().equals(title)) {
            return false;
        }
        return sceneVO.isSceneTitleExist(context, title);
    }
}
