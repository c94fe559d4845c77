package com.brilavel.smartknorns.activity;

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
    protected List<ShortCutModel> getSensors() {
        return ShortcutDao.getShortcutByWhere(this, "shortcutType='mcRemoteControl'");
    }
}
