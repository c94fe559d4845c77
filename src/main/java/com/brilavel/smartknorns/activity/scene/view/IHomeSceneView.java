package com.brilavel.smartknorns.activity.scene.view;

import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;

import java.util.List;

/**
 * View of the scene tab, driven by HomeScenePresenter.
 */
public interface IHomeSceneView {
    void setAdapter(List<SceneVO> list);

    void notifyAdapter();

    void showLoadingDialog();

    void hideLoadingDialog();

    void toast(String message);

    void finishRefreshView();
}
