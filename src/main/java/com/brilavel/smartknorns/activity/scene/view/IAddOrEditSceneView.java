/*
 * Callbacks through which the add/edit scene presenter fills in the screen: its title and top bar,
 * the trigger and action lists, the add buttons, the save button, loading state and dialogs.
 */
package com.brilavel.smartknorns.activity.scene.view;

import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;

import java.util.List;

/**
 * View of the add/edit scene screen, driven by AddOrEditScenePresenter.
 */
public interface IAddOrEditSceneView {
    void initViewTitle(String title);

    void initDefaultSceneTopBar(String topLeft, String smallTopLeft, int backgroundDrawableRes);

    void setTriggerAdapter(List<SceneTriggerVO> triggers);

    void setActionAdapter(List<SceneActionVO> actions);

    /**
     * Receives the scene with its triggers and actions, leaving the view to decide whether saving
     * is allowed, while setEnableSaveButton takes a decision already made.
     */
    void setSaveButtonEnable(SceneVO vo, List<SceneTriggerVO> triggers, List<SceneActionVO> actions);

    void setEnableSaveButton(boolean isEnable);

    void setAddTriggerButtonVisibility(boolean visible);

    void setAddActionButtonVisibility(boolean visible);

    void updateDurationView(String title, boolean isShow);

    void showLoadingDialog();

    void hideLoadingDialog();

    void finishView();

    void showRefreshDialog();

    void showSetNewNameDialog(SceneVO sceneVO, SceneTriggerVO sceneTriggerVO, SceneActionVO sceneActionVO);

    void showModifyNameDialog(SceneVO sceneVO, String oldName);

    void showBackSaveDialog();
}
