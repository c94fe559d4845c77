package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;

/**
 * Picks the icon theme of the device grid: "theme_icon" in the "setinfo" preferences, which
 * IndexGridAdapter reads (2 = the second theme, anything else the first).
 */
public class ThemeSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_select);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        RadioGroup themes = (RadioGroup) findViewById(R.id.theme_group);
        themes.check(LocalInfoUtil.getIntValueFromSP(this, "setinfo", "theme_icon") == 2 ? R.id.theme2 : R.id.theme1);
        themes.setOnCheckedChangeListener((group, checkedId) ->
                LocalInfoUtil.saveValue(this, "setinfo", "theme_icon", checkedId == R.id.theme2 ? 2 : 1));
    }
}
