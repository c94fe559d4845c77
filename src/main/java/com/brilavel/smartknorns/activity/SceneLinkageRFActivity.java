package com.brilavel.smartknorns.activity;

import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.util.List;

/**
 * RF trigger of the older scene, chosen from the powerline list: an RF module signalling open or close. See SceneLinkageValueSetActivity.
 */
public class SceneLinkageRFActivity extends SceneLinkageValueSetActivity {

    @Override
    protected String getType() {
        return "rf";
    }

    @Override
    protected String getUnit() {
        return null;
    }

    @Override
    protected List<ShortCutModel> getSensors() {
        return ShortcutDao.getShortcutByWhere(this, "shortcutType='rf_module'");
    }
}
