package com.brilavel.smartknorns.activity.scene.view;

import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;

import java.util.List;

/**
 * View of the action picker, driven by SelectActionPresenter.
 */
public interface ISelectActionView {
    void setNormalListAdapter(List<SceneActionVO> data);

    void setDeviceListAdapter(List<SceneActionVO> data);

    void hideNormalActionList();
}
