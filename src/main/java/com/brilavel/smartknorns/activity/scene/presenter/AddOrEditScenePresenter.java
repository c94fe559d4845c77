/*
 * Drives the add/edit scene screen: it holds the working trigger and action lists, the schedule
 * and the scene object, and pushes every change to the view so it can refresh adapters, the add
 * buttons and the save button. The constructor takes snapshots of the lists and of the schedule
 * text, and later calls compare against those snapshots to decide whether the user changed
 * anything. For a new scene the scene object is created only when the first trigger is added, and
 * it is dropped again when the last trigger is removed. Saving goes through the SceneInfo
 * singleton, and on success the scene is written locally and a RefreshSceneEvent is posted on
 * EventBus.
 */
package com.brilavel.smartknorns.activity.scene.presenter;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.SceneDurationTool;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.ScheduleVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.NotificationActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneFactory;
import com.brilavel.smartknorns.activity.scene.model.vo.scenevo.DefaultSceneVO;
import com.brilavel.smartknorns.activity.scene.view.IAddOrEditSceneView;
import com.brilavel.smartknorns.base.model.timesetting.ScheduleCore;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.event.RefreshSceneEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景添加和编辑界面的PresenterMVP设计
 */

public class AddOrEditScenePresenter implements ScheduleCore.ScheduleListener {

    private Context context;
    private IAddOrEditSceneView view;
    private String userId;
    /**
     * Built as userId + "_" + current millis for a new scene; taken from the scene being edited
     * otherwise.
     */
    private String sceneId;//关联某一scene的唯一标识，场景的全局unique

    private SceneVO sceneVO;

    /**
     * Working lists that are edited in place and shown by the view adapters.
     */
    private List<SceneTriggerVO> triggers;
    /**
     * Copies taken at construction, used to detect edits and passed to the server calls alongside
     * the working lists.
     */
    private List<SceneTriggerVO> tempTriggers;

    private List<SceneActionVO> actions;
    private List<SceneActionVO> tempActions;

    private ScheduleCore scheduleCore;
    /**
     * Text form of the schedule at open time, compared with scheduleCore.toString() to tell
     * whether the duration was edited.
     */
    private String scheduleInfoOriginalStr;
    /**
     * -1 means no order is remembered; otherwise it holds the order of a scene object dropped when
     * its last trigger was removed, so a recreated scene keeps it.
     */
    private int sceneOrder = -1;//存在原始保持的可能性

    private boolean isNewScene;//是否是新场景
    private boolean isManual;
    /**
     * The manual flag the scene had when opened, compared on update to decide whether to reassign
     * the order.
     */
    private boolean tempIsManual;
    private String sceneTitle;//场景名称



    /**
     * A non-null sceneVO means editing an existing scene, and null means creating one; both
     * branches must leave triggers, actions and scheduleCore non-null before the shared code below
     * runs.
     */
    public AddOrEditScenePresenter(Context mContext, IAddOrEditSceneView view, SceneVO sceneVO) {
        this.context = mContext;

        this.view = view;
        this.sceneVO = sceneVO;

        tempTriggers = new ArrayList<>();
        tempActions = new ArrayList<>();

        userId = LocalInfoUtil.getValueFromSP(mContext, "userinfo", "userid");
        if (sceneVO != null) {
            isNewScene = false;
            isManual = sceneVO.isManual();
            tempIsManual = sceneVO.isManual();
            sceneId = sceneVO.getSceneId();
            sceneTitle =sceneVO.getSceneTitle();
            String title = sceneVO.getEditSceneViewTitle(mContext);
            // Long titles are cut for the header, so a 20-character title shows its first 16
            // characters followed by "...".
            if (title.length() > 16) {
                title = title.substring(0, 16) + "...";
            }
            view.initViewTitle(title);
            initSceneTriggers();
            initSceneAction();

            // A default scene can carry a header image and subtitles that a custom scene lacks,
            // which is why its top bar is set up separately below.
            scheduleCore = new ScheduleCore(sceneVO.getScheduleVO());

            if (sceneVO.isDefault()) {
                DefaultSceneVO defaultSceneVO = (DefaultSceneVO) sceneVO;
                view.initDefaultSceneTopBar(defaultSceneVO.getDefaultSceneTitle(mContext)
                        , defaultSceneVO.getDefaultSceneSubTitle(mContext)
                        , defaultSceneVO.getDefaultSceneHeaderImg(mContext));
            }
            view.setSaveButtonEnable(sceneVO, triggers, actions);
        } else {
            String userId = LocalInfoUtil.getValueFromSP(mContext, "userinfo", "userid");
            isNewScene = true;
            triggers = new ArrayList<>();
            actions = new ArrayList<>();
            sceneId = userId + "_" + System.currentTimeMillis();

            view.setTriggerAdapter(triggers);
            view.setActionAdapter(actions);

            scheduleCore = new ScheduleCore();
        }
        // The helper is attached before the snapshot string is taken, so the snapshot and later
        // toString() calls are made in the same configuration.
        scheduleCore.setScheduleHelper(new SceneDurationTool());
        scheduleInfoOriginalStr = scheduleCore.toString();

        // The lists are copied after they are filled, so the snapshots hold the starting contents.
        tempTriggers.addAll(triggers);
        tempActions.addAll(actions);

        view.updateDurationView(scheduleCore.format(mContext), isManual);

        // Hands the presenter's working lists to the shared SceneInfo instance.
        SceneInfo.getInstance(mContext).setSceneActionVOList(actions);
        SceneInfo.getInstance(mContext).setSceneTriggerVOList(triggers);
    }

    public boolean isNewScene() {
        return isNewScene;
    }

    //当用户添加新的系统时精灵时，会用到isManual
    private void initScene(boolean isManual) {
        this.isManual = isManual;
        sceneVO = SceneFactory.createCustomSceneVO(context, isManual, sceneId);
        if (this.sceneOrder != -1) {
            sceneVO.setSceneOrder(this.sceneOrder);
        }
    }

    /**
     * A scene with no stored triggers gets the default-scene triggers if it is a default scene,
     * and stays empty otherwise.
     */
    public void initSceneTriggers() {
        triggers = new ArrayList<>();
        if (sceneVO.getSceneTriggerVOList() == null) {
            if (sceneVO.isDefault()) {
                DefaultSceneVO defaultSceneVO = (DefaultSceneVO) sceneVO;
                triggers.addAll(defaultSceneVO.getDefaultSceneTriggerVOList());
            }
        } else {
            triggers.addAll(sceneVO.getSceneTriggerVOList());
        }
        view.setTriggerAdapter(triggers);
        view.setAddTriggerButtonVisibility(!isTriggerFull());
    }

    /**
     * Same fallback as for triggers: a default scene with no stored actions gets its default
     * action list.
     */
    public void initSceneAction() {
        actions = new ArrayList<>();
        if (sceneVO.getSceneActionVOList() == null) {
            if (sceneVO.isDefault()) {
                DefaultSceneVO defaultSceneVO = (DefaultSceneVO) sceneVO;
                actions.addAll(defaultSceneVO.getDefaultSceneActionVOList(context));
            }
        }
        else {
            actions.addAll(sceneVO.getSceneActionVOList());
        }
        view.setActionAdapter(actions);
        view.setAddActionButtonVisibility(!isActionFull(actions));
    }

    public void addNewSceneTrigger(SceneTriggerVO triggerVO) {
        if (triggerVO != null) {
            // A trigger id of 100 marks the scene as manual; isTriggerFull then reports full, so
            // the add-trigger button is hidden after one manual trigger.
            isManual = (triggerVO.getTriggerId() == 100);
            view.updateDurationView(scheduleCore.format(context), isManual);
            // A new scene has no scene object until its first trigger, and it is created here with
            // the manual flag just derived.
            if (sceneVO == null) {
                initScene(isManual);
            }

            triggers.add(triggerVO);
            view.setTriggerAdapter(triggers);
            view.setSaveButtonEnable(sceneVO, triggers, actions);
            view.setAddTriggerButtonVisibility(!isTriggerFull());
        }
    }

    public void addNewSceneAction(SceneActionVO actionVO) {
        if (actionVO != null) {
            actions.add(actionVO);
            view.setActionAdapter(actions);
            view.setSaveButtonEnable(sceneVO, triggers, actions);
            view.setAddActionButtonVisibility(!isActionFull(actions));
        }
    }

    /**
     * index must be a valid position in triggers, since List.set does no bounds forgiveness.
     */
    public void setSceneTrigger(SceneTriggerVO trigger, int index) {
        if (trigger != null) {
            triggers.set(index, trigger);
            view.setTriggerAdapter(triggers);
            view.setSaveButtonEnable(sceneVO, triggers, actions);
            view.setAddTriggerButtonVisibility(!isTriggerFull());
        }
    }

    public void setSceneAction(SceneActionVO action, int index) {
        if (action != null) {
            actions.set(index, action);
            view.setActionAdapter(actions);
            view.setSaveButtonEnable(sceneVO, triggers, actions);
            view.setAddActionButtonVisibility(!isActionFull(actions));
        }
    }

    /**
     * Removing the last trigger resets the manual flag and discards the scene object while keeping
     * its order in sceneOrder, so the next added trigger rebuilds it through initScene.
     */
    public void removeSceneTrigger(int position) {
        if (triggers != null) {
            triggers.remove(position);
            if (triggers.size() == 0) {
                isManual = false;
                sceneOrder = sceneVO.getSceneOrder();
                sceneVO = null;
            }
            view.setTriggerAdapter(triggers);
            view.setSaveButtonEnable(sceneVO, triggers, actions);
            view.setAddTriggerButtonVisibility(!isTriggerFull());
            view.updateDurationView(scheduleCore.format(context), isManual);
        }
    }

    public void removeSceneAction(int position) {
        if (actions != null) {
            actions.remove(position);
            view.setActionAdapter(actions);
            view.setSaveButtonEnable(sceneVO, triggers, actions);
            view.setAddActionButtonVisibility(!isActionFull(actions));
        }
    }

    /**
     * Used for scenes not yet stored. The save button is disabled and a loading dialog is shown
     * until one of the callbacks re-enables it; the scene is placed after the current highest
     * order index.
     */
    public void saveSceneToServe() {
        view.setEnableSaveButton(false);
        view.showLoadingDialog();
        final String lastModifyTime = LocalInfoUtil.getValueFromSP(context, "scene", "last_modify_time");
        sceneVO.setSceneOrder(sceneVO.getMaxIndex(context) + 1);
        sceneVO.setScheduleVO(new ScheduleVO(scheduleCore));
        SceneInfo.getInstance(context).saveSceneToSever(lastModifyTime, userId, sceneVO, triggers, actions, tempTriggers, new SceneInfo.OnSaveSceneCallback() {
            @Override
            public void onResponseSuccess(Object response) {
                view.setEnableSaveButton(true);
                view.hideLoadingDialog();
                sceneVO.setSceneTriggerVOList(triggers);
                sceneVO.setSceneActionVOList(actions);
                sceneVO.saveSceneToLocal(context);
                EventBus.getDefault().post(new RefreshSceneEvent());
                view.finishView();
            }

            @Override
            public void onResponseFailed(String errorInfo) {
                view.setEnableSaveButton(true);
                view.hideLoadingDialog();
                if("The scene exists".equals(errorInfo)){
                    ToastUtils.showToast(context,context.getResources().getString(R.string.scene_save_exist));
                    return;
                }
                if (errorInfo != null && !errorInfo.isEmpty()) {
                    if (context.getResources().getString(R.string.scene_response_fail_need_refresh).equals(errorInfo)) {
                        view.showRefreshDialog();
                    } else {
                        ToastUtils.showToast(context, errorInfo);
                    }
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.common_timeout));
                }
            }
        });
    }

    public void updateSceneToServe() {
        view.setEnableSaveButton(false);
        view.showLoadingDialog();
        sceneVO.setScheduleVO(new ScheduleVO(scheduleCore));
        String lastModifyTime = LocalInfoUtil.getValueFromSP(context, "scene", "last_modify_time");

        // The order is moved to the end only when the manual flag differs from its value at open
        // time; otherwise the scene keeps its position.
        if(tempIsManual != isManual){
            sceneVO.setSceneOrder(sceneVO.getMaxIndex(context) + 1);
        }
        SceneInfo.getInstance(context).updateSceneToSever(lastModifyTime, userId, sceneVO, triggers, actions, tempTriggers, new SceneInfo.OnSaveSceneCallback() {
            @Override
            public void onResponseSuccess(Object response) {
                view.setEnableSaveButton(true);
                view.hideLoadingDialog();
                sceneVO.setSceneTriggerVOList(triggers);
                sceneVO.setSceneActionVOList(actions);
                sceneVO.saveSceneToLocal(context);
                EventBus.getDefault().post(new RefreshSceneEvent());
                view.finishView();
            }

            @Override
            public void onResponseFailed(String errorInfo) {
                view.setEnableSaveButton(true);
                view.hideLoadingDialog();
                if (errorInfo != null && !errorInfo.isEmpty()) {
                    if (context.getResources().getString(R.string.scene_response_fail_need_refresh).equals(errorInfo)) {
                        view.showRefreshDialog();
                    } else {
                        ToastUtils.showToast(context, errorInfo);
                    }
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.common_timeout));
                }
            }
        });
    }

    /**
     * 拉取全部场景数据
     */
    public void refreshNewSceneData() {
        view.showLoadingDialog();
        String lastModifyTime = LocalInfoUtil.getValueFromSP(context, "scene", "last_modify_time");
        SceneInfo.getInstance(context).downloadAllScenes(lastModifyTime, userId, new SceneInfo.OnSceneRefreshCallback() {
            @Override
            public void onSceneRefreshSuccess() {
                view.hideLoadingDialog();
                ToastUtils.showToast(context, context.getResources().getString(R.string.toast_scene_refresh_success));
                // Posted sticky, so a subscriber that registers after this call still receives the
                // refresh.
                EventBus.getDefault().postSticky(new RefreshSceneEvent());
            }

            @Override
            public void onSceneRefreshFail() {
                view.hideLoadingDialog();
                ToastUtils.showToast(context, context.getResources().getString(R.string.common_timeout));
            }
        });
    }

    /**
     * Does nothing while there is no scene object, for example a new scene with no trigger yet. A
     * default scene is updated if it already exists and saved otherwise; an unmodified custom
     * scene is updated directly; a modified one first goes through a naming dialog.
     */
    public void doSave() {
        if(sceneVO == null) return;
        if (sceneVO.isDefault()) {
            if(sceneVO.isSceneExist(context)){
                updateSceneToServe();
            }else{
                saveSceneToServe();
            }
        } else {
            if(isSceneSettingModify() == false){
                updateSceneToServe();
            }else{
                if(isNewScene){//新增的时候弹出
                    // The new-scene dialog receives the first trigger and first action, so both
                    // lists need at least one entry here.
                    view.showSetNewNameDialog(sceneVO, triggers.get(0), actions.get(0));
                }else{//编辑的时候弹出
                    view.showModifyNameDialog(sceneVO,sceneTitle);
                }
            }
        }
    }

    /**
     * Checks run in order: a changed schedule text counts as modified at once; otherwise lists
     * equal to the snapshots, an empty list, or a first action that is a suggestion all count as
     * unmodified.
     */
    private boolean isSceneSettingModify() {
        if (!scheduleInfoOriginalStr.equals(scheduleCore.toString())) {
            return true;
        }
        if (actions.equals(tempActions) && triggers.equals(tempTriggers)) {
            return false;
        }

        if(actions.size() == 0 || triggers.size() == 0 || actions.get(0).isSuggestion())
        {
            return false;
        }

        return true;
    }

    public void doBack() {
        if (isSceneSettingModify()) {
            view.showBackSaveDialog();
        } else {
            view.finishView();
        }
    }

    /**
     * False while there is no scene object.
     */
    public boolean isSceneTriggerCanBeRemoved(int position) {
        return sceneVO != null ? sceneVO.sceneTriggerCanBeRemove(triggers.get(position)) : false;
    }

    /**
     * 判断场景名称是否已经存在;
     * 编辑已有场景且名称未改变时不算重复
     */
    public boolean isSceneTitleExist(String sceneTitle, String otherSceneTitle) {
        // The condition reduces to an existing scene whose title is unchanged, which is never
        // reported as a duplicate; every other case asks the scene object.
        if (!isNewScene && (isNewScene || sceneTitle.equals(otherSceneTitle))) {
            return false;
        }
        return sceneVO.isSceneTitleExist(context, sceneTitle);
    }

    /**
     * One extra slot is allowed when a notification action is present: 6 actions that include a
     * notification are not full (6 > 6 is false), while 6 actions without one are full (6 > 5).
     */
    public boolean isActionFull(List<SceneActionVO> list) {
        boolean hasExist = false;
        for (SceneActionVO actionVO : list) {
            if (actionVO instanceof NotificationActionVO) {
                hasExist = true;
                break;
            }
        }
        if (hasExist) {
            return list.size() > 6;
        } else {
            return list.size() > 5;
        }
    }

    /**
     * A manual scene is full at any size; other scenes are full at 3 triggers.
     */
    private boolean isTriggerFull() {
        return (isManual || triggers.size() >= 3) ? true : false;
    }

    /**
     * Replacing the core means isSceneSettingModify now compares this new core's text with the
     * snapshot taken at open time.
     */
    public void updateDuration(ScheduleCore core) {
        scheduleCore = core;
        view.updateDurationView(core.format(context), isManual);
    }

    public ScheduleCore getScheduleCore() {
        return this.scheduleCore;
    }

    @Override
    public void onSettingSuccess() {
    }

    @Override
    public void onSettingFailed() {
    }

    @Override
    public void onCheckBack(ScheduleCore scheduleCore) {
    }

}
