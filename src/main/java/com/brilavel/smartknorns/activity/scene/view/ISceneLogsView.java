/*
 * Callbacks through which the log presenter switches the screen between its loading, empty,
 * network-error and list states, shows the chosen day, and ends or completes load-more paging.
 */
package com.brilavel.smartknorns.activity.scene.view;

import com.brilavel.smartknorns.activity.scene.model.vo.SceneLogVO;

import java.util.List;

/**
 * View of the scene log screen, driven by SceneLogsPresenter.
 */
public interface ISceneLogsView {
    void showNoDataView();

    void hideNoDataView();

    void showLoadingView();

    void hideLoadingView();

    void showListView();

    void hideListView();

    void showNetWorkErrorView();

    void updateDateView(String date);

    void setAdapter(List<SceneLogVO> data);

    void loadMoreEnd();

    void loadMoreCom();
}
