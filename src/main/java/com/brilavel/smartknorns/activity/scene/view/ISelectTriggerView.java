package com.brilavel.smartknorns.activity.scene.view;

import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;

import java.util.List;

/**
 * View of the trigger picker, driven by SelectTriggerPresenter.
 */
public interface ISelectTriggerView {
    void setNormalListAdapter(List<SceneTriggerVO> data);

    void setDeviceListAdapter(List<SceneTriggerVO> data);

    void hideNormalTriggerList();
}
