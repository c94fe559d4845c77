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

    /** 7 above, 8 below: the numbers SceneDetailNewActivity.Trignum gives a humidity text. */
    @Override
    protected String getTrigNum(boolean more) {
        return more ? "7" : "8";
    }

    @Override
    protected List<ShortCutModel> getSensors() {
        return ShortcutDao.getShortcutForLinkage(this);
    }
}
