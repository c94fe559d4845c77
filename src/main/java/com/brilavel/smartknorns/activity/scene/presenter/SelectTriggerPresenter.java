/*
 * Builds the trigger picker's lists at construction, a "normal" list and a list of device
 * triggers, and gives each to the view. The view must be assigned first because both init methods
 * call it. Despite their names, initNormalActions and initDeviceActions build triggers.
 */
package com.brilavel.smartknorns.activity.scene.presenter;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneTriggerFactory;
import com.brilavel.smartknorns.activity.scene.view.ISelectTriggerView;

import java.util.ArrayList;
import java.util.List;

public class SelectTriggerPresenter {

    private ISelectTriggerView view;

    //“基本”数据列表
    private List<SceneTriggerVO> normalTriggerList;
    //''设备''触发器数据列表
    private List<SceneTriggerVO> deviceTriggerList;

    private Context context;

    public SelectTriggerPresenter(Context context, ISelectTriggerView triggerView) {
        this.context = context;
        view = triggerView;
        initNormalActions();
        initDeviceActions();
    }

    private void initNormalActions() {
        /**
         * 1、构建普通”触发器“VO实体
         * 2、已有设备触发器时，不显示手动操作选项
         * 3、调用view层展示trigger列表
         */
        if (DeviceSupport.containSchedule(context)) {
            // Unlike the action presenter, hiding does not skip the rest: the normal list is still
            // built and given to the adapter.
            view.hideNormalTriggerList();
        }
        normalTriggerList = new ArrayList<SceneTriggerVO>();
        // Trigger 100 is added only when this check is false, and 101 is always added, so the list
        // is either [100, 101] or [101].
        if (!DeviceSupport.containDeviceInTriggerVOList(context)) {
            SceneTriggerVO triggerVO1 = SceneTriggerFactory.createNormalTrigger(100);
            normalTriggerList.add(triggerVO1);
        }
        SceneTriggerVO triggerVO = SceneTriggerFactory.createNormalTrigger(101);
        normalTriggerList.add(triggerVO);


        view.setNormalListAdapter(normalTriggerList);
    }

    private void initDeviceActions() {
        /**
         * 1、从DeviceSupport中获取所有设备触发器
         * 2、调用view层展示trigger列表
         */
        deviceTriggerList = new ArrayList<>();
        // Device triggers are copied into a new list before being given to the view.
        deviceTriggerList.addAll(DeviceSupport.getAllDeviceTriggers(context));
        view.setDeviceListAdapter(deviceTriggerList);
    }


}
