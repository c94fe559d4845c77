package com.brilavel.smartknorns.activity;

import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.util.List;

/**
 * Light-level trigger of the older scene: an environmental sensor module above or below a value. See SceneLinkageValueSetActivity.
 */
public class SceneLinkageLumSetActivity extends SceneLinkageValueSetActivity {

    @Override
    protected String getType() {
        return "lum";
    }

    @Override
    protected String getUnit() {
        return "";
    }

    @Override
    protected List<ShortCutModel> getSensors() {
        return ShortcutDao.getShortcutForLinkage(this);
    }
}
