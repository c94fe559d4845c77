/*
 * Loads scene execution logs for one date, page by page, through SceneInfo, and drives the log
 * view's loading, empty, error and load-more states. Page 1 is a fresh load: it resets the visible
 * views and, on success, clears the accumulated sceneLogVOList. Later pages append to that list.
 * getFormatDate formats a Date for the date header.
 */
package com.brilavel.smartknorns.activity.scene.presenter;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneLogVO;
import com.brilavel.smartknorns.activity.scene.view.ISceneLogsView;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SceneLogsPresenter{
    private ISceneLogsView view;
    private Context context;
    private String userId;
    /**
     * This list holds every loaded page and is given to the adapter after each successful page.
     */
    private List<SceneLogVO> sceneLogVOList;

    public SceneLogsPresenter(Context context, ISceneLogsView ISceneLogsView) {
        this.context = context;
        this.view = ISceneLogsView;

        userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
        sceneLogVOList = new ArrayList<SceneLogVO>();
    }


    public void getLogsByDate(Date date, final int page) {
        // Only the first page swaps the screen to a loading state; later pages keep the current
        // list visible.
        if(page == 1){
            view.hideNoDataView();
            view.hideListView();
            view.showLoadingView();
        }
        SceneInfo.getInstance(context).getSceneLogsByDate(userId, date, page, new SceneInfo.OnGetSceneLogsCallback(){

            @Override
            public void onResponseSuccess(Object result) {

                List<SceneLogVO> list = (List<SceneLogVO>)result;
                view.hideLoadingView();
                // An empty or null first page shows the no-data view and returns early, so the old
                // list is neither cleared nor given to the adapter.
                if(page == 1 && (list == null || list.size() == 0 )){
                    view.showNoDataView();
                    return;
                }
                view.hideNoDataView();
                view.showListView();
                if(page == 1){
                    sceneLogVOList.clear();
                }
                if(list != null)
                    sceneLogVOList.addAll(list);
                view.setAdapter(sceneLogVOList);
                // An empty or null later page ends load-more, and any items continue it; for
                // example, page 3 with 0 items leaves the list as it was and calls loadMoreEnd.
                if(list == null || list.size() == 0 ){
                    view.loadMoreEnd();
                }else{
                    view.loadMoreCom();
                }
            }

            @Override
            public void onResponseFailed(String msg) {
                view.hideLoadingView();
                // The error view replaces the screen only on page 1; later failures keep the
                // loaded entries and only toast.
                if(page == 1){
                    view.showNetWorkErrorView();
                }
                ToastUtils.showToast(context,context.getResources().getString(R.string.common_timeout));
            }
        });
    }
    public void getFormatDate(Date currentDate) {
        long dateLong = currentDate.getTime();
        // The Date's epoch milliseconds are formatted by TimerUtil, and the resulting string goes
        // straight to the date header.
        String currentDateStr = TimerUtil.getDateByTime(context, dateLong);
        view.updateDateView(currentDateStr);
    }
}
