package com.brilavel.smartknorns.activity;

import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.util.List;

/**
 * Temperature trigger of the older scene: a temperature sensor module above or below a value. See SceneLinkageValueSetActivity.
 */
public class SceneLinkageTempSetActivity extends SceneLinkageValueSetActivity {

    @Override
    protected String getType() {
        return "temp";
    }

    @Override
    protected String getUnit() {
        return "°C";
    }

    @Override
    protected List<ShortCutModel> getSensors() {
        return ShortcutDao.getShortcutForLinkage(this);
    }
}
