/*
 * Time-based scene trigger whose triggerValue holds a time part and a repeat part separated by
 * "#", which ScheduleUtils formats for display. It uses id 101, needs no device, and reports
 * itself as authorized and online. Before opening the schedule screen it checks the shared
 * SceneInfo trigger list and refuses a second schedule condition. That check is skipped when
 * called from AddOrEditSceneActivity.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.triggervo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.ui.activity.AddOrEditSceneActivity;
import com.brilavel.smartknorns.activity.scene.utils.ScheduleUtils;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class ScheduleTriggerVO extends SceneTriggerVO {

    @Override
    public String getConditionDescription(Context context) {
        // triggerValue must be non-null and contain "#". With "A#B" the time is formatted from A
        // and the repeat from B, joined by a newline. Without "#" the index 1 access throws, and
        // any text after a second "#" is ignored.
        return ScheduleUtils.formatScheduleTime(triggerValue.split("#")[0]) + "\n" + ScheduleUtils.formatScheduleRepeat(context, triggerValue.split("#")[1]);
    }

    @Override
    public String[] getTriggerDetailNameList(Context context) {
        return new String[0];
    }

    @Override
    public String getTriggerListDisplayName(Context context) {
        return context.getResources().getString(R.string.scene_condition_schedule);
    }

    @Override
    public void setTriggerIdByDescription(Context context, String description) {
        triggerId = 101;
    }

    @Override
    public void selectSceneTrigger(Activity activity) {
        // Reads the SceneInfo instance via the application context. Selection is refused when any
        // ScheduleTriggerVO is already in its trigger list.
        if (!(activity instanceof AddOrEditSceneActivity)
                && containSchedule(SceneInfo.getInstance(activity.getApplicationContext()).getSceneTriggerVOList())) {
            ToastUtils.showToast(activity.getApplicationContext(), "Schedule condition can be set only once");
            return;
        }
        ActivitySkipUtil.INSTANCE.skipSceneScheduleActivity(activity, ActivitySkipUtil.ConditionType.TRIGGER, this);
    }

    @Override
    public String getDefaultSceneNameTriggerPart(Context context) {
        // Only the time part goes into the scene name; this still requires triggerValue to be
        // non-null.
        return ScheduleUtils.formatScheduleTime(triggerValue.split("#")[0]);
    }

    /**
     * Returns false for a null or empty list. Otherwise it returns true at the first element that
     * is a ScheduleTriggerVO, subclasses included, since instanceof is used.
     */
    private boolean containSchedule(List<SceneTriggerVO> triggerVOList) {
        if (triggerVOList != null && triggerVOList.size() > 0) {
            for (SceneTriggerVO triggerVO : triggerVOList) {
                if (triggerVO instanceof ScheduleTriggerVO) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getConditionDetail(Context context) {
        return getConditionDescription(context);
    }

    @Override
    public int getImageRes(Context context) {
        return R.drawable.scene_ic_item_timer;
    }

    @Override
    public boolean hasAuth(Context context) {
        return true;
    }

    @Override
    public boolean isOnline(Context context) {
        return true;
    }
}
