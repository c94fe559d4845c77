package com.brilavel.smartknorns.activity;

import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.util.List;

/**
 * Humidity trigger of the older scene: a humidity sensor module above or below a value. See SceneLinkageValueSetActivity.
 */
public class SceneLinkageHumSetActivity extends SceneLinkageValueSetActivity {

    @Override
    protected String getType() {
        return "hum";
    }

    @Override
    protected String getUnit() {
        return "%";
    }

    @Override
    protected List<ShortCutModel> getSensors() {
        return ShortcutDao.getShortcutForLinkage(this);
    }
}
