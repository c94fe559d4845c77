/*
 * Turns the shared value trigger into a door contact trigger. The null unit hides the threshold
 * picker and makes save store open or close. The trigger number comes from LinkageUtil's open and
 * close constants instead of the editor's free slot.
 */
package com.brilavel.smartknorns.activity;

import com.brilavel.smartknorns.commonutil.LinkageUtil;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.util.List;

/**
 * Door contact trigger of the older scene: a door contact opening or closing. See SceneLinkageValueSetActivity.
 */
public class SceneLinkageMagnetometerSetActivity extends SceneLinkageValueSetActivity {

    @Override
    protected String getType() {
        return "magnetometer";
    }

    @Override
    protected String getUnit() {
        return null;
    }

    @Override
    protected String getTrigNum(boolean more) {
        return more ? LinkageUtil.MC_OPEN : LinkageUtil.MC_CLOSE;
    }

    @Override
    protected List<ShortCutModel> getSensors() {
        return ShortcutDao.getShortcutByWhere(this, "shortcutType='mcRemoteControl'");
    }
}
