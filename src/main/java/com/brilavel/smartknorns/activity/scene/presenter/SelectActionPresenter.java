/*
 * Builds the two lists for the action picker at construction, a single-entry "normal" list and a
 * list of device actions, and gives each to the view. The view field is assigned before the init
 * methods run because both call it.
 */
package com.brilavel.smartknorns.activity.scene.presenter;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneActionFactory;
import com.brilavel.smartknorns.activity.scene.view.ISelectActionView;

import java.util.ArrayList;
import java.util.List;

public class SelectActionPresenter {

    private ISelectActionView view;

    //“基本”数据列表
    private List<SceneActionVO> normalActionList;
    //”设备“动作数据列表
    private List<SceneActionVO> deviceActionList;

    private Context context;

    public SelectActionPresenter(Context context, ISelectActionView selectActionView) {
        this.context = context;
        this.view = selectActionView;
        initNormalActions();
        initDeviceActions();
    }

    private void initNormalActions() {
        /**
         * 1、构建普通行为VO实体
         * 2、调用view层展示action列表
         */
        if (DeviceSupport.containNotification(context)) {
            // When this branch runs, normalActionList stays null and no normal adapter is set.
            view.hideNormalActionList();
        } else {
            normalActionList = new ArrayList<>();
            // The factory builds the single normal action from code 1000.
            SceneActionVO actionVO = SceneActionFactory.createNormalAction(1000);
            normalActionList.add(actionVO);
            view.setNormalListAdapter(normalActionList);
        }
    }

    private void initDeviceActions() {
        /**
         * 1、从DeviceSupport中获取所有设备行为
         * 2、调用view层展示action列表
         */
        deviceActionList = new ArrayList<>();
        // Device actions are copied into a new list owned by this presenter before being given to
        // the view.
        deviceActionList.addAll(DeviceSupport.getAllDeviceActions(context));
        view.setDeviceListAdapter(deviceActionList);
    }


}
