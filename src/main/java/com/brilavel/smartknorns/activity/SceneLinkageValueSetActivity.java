/*
 * Lets a subclass set the trigger kind, unit, candidate sensors and, optionally, the trigger
 * number, while this base screen does the rest. onCreate fills a single-choice list from
 * getSensors and shows the 0 to 100 picker only when there is a unit. save reads the checked
 * sensor, the more/less choice and the value. It writes the linkage command into
 * SceneDetailNewActivity's static field, returns the display fields as the result and closes
 * itself together with the trigger list.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LinkageUtil;
import com.brilavel.smartknorns.database.model.LinkageTempModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the older scene's sensor triggers (extra sceneId, result to SceneDetailNewActivity
 * request 111): a sensor, "more"/"less" (or open/close) and, for measured values, the threshold.
 * The trigger goes into SceneDetailNewActivity.linakgeCMD with the kind's trigger number (or
 * "%linkageTrinumForSave%", as SceneLinkageTimerActivity does, for a kind without one), and the detail text is written as
 * "大于25°C"/"小于60%", the form SceneDetailNewActivity reads back.
 */
public abstract class SceneLinkageValueSetActivity extends RootActivity {

    /**
     * Kept from onCreate in the same order as the list rows, so the checked row position indexes
     * it directly.
     */
    private List<ShortCutModel> sensors;
    private ListView sensorList;
    private RadioGroup compare;
    private NumberPicker valuePicker;

    /** dotype of the result. */
    protected abstract String getType();

    /** Unit after the threshold, or null when the trigger has no value (open/close). */
    protected abstract String getUnit();

    protected abstract List<ShortCutModel> getSensors();

    /** Trigger number of "more"/open or "less"/close; by default the free slot SceneDetailNewActivity puts in. */
    protected String getTrigNum(boolean more) {
        return SceneDetailNewActivity.linkageTrignum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_linkage_value_set);
        initCommonHeader(getResources().getString(R.string.environmental_sensor_1326));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setText(R.string.save);
        commonheaderrightbtn.setOnClickListener(v -> save());
        sensors = getSensors();
        List<String> names = new ArrayList<>();
        for (ShortCutModel sensor : sensors) {
            names.add(sensor.getTitle());
        }
        sensorList = (ListView) findViewById(R.id.linkage_sensor_list);
        sensorList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        sensorList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        compare = (RadioGroup) findViewById(R.id.linkage_compare);
        compare.check(R.id.linkage_more);
        valuePicker = (NumberPicker) findViewById(R.id.linkage_value);
        valuePicker.setMinValue(0);
        valuePicker.setMaxValue(100);
        // A null unit marks an open/close kind, whose value comes from the radio choice alone.
        valuePicker.setVisibility(getUnit() == null ? View.GONE : View.VISIBLE);
    }

    private void save() {
        int position = sensorList.getCheckedItemPosition();
        // With no sensor checked, saving does nothing and the screen stays open.
        if (position == ListView.INVALID_POSITION) {
            return;
        }
        ShortCutModel sensor = sensors.get(position);
        String mac = sensor.getDeviceMac();
        boolean more = compare.getCheckedRadioButtonId() == R.id.linkage_more;
        String value;
        String detail;
        // Example: temperature with 25 and "more" gives value "25" and detail "大于25°C", while a
        // door contact with "more" gives value "open" and the open text.
        if (getUnit() == null) {
            value = more ? "open" : "close";
            detail = getResources().getString(more ? R.string.plug_open_1342 : R.string.plug_close_1343);
        } else {
            value = "" + valuePicker.getValue();
            detail = (more ? "大于" : "小于") + value + getUnit();
        }
        // The value goes in the position SceneLinkageSetActivity fills with the open time, and the
        // close and repeat positions get "none".
        LinkageTempModel ltm = LinkageUtil.setLinkageTemp(new LinkageTempModel(), getTrigNum(more), value, "none", "none", "set");
        // The linkageNumForSave and linkageSendMSGForSave markers stay in the string for the
        // editor to replace when it saves, and the password is looked up by the chosen sensor's
        // MAC.
        SceneDetailNewActivity.linakgeCMD = "wan_phone%%%linkageNumForSave%%%"
                + new LinkageUtil().getLinkageChange(ltm, mac, DataUtil.getDevicePWD(this, mac))
                + "%%%linkageSendMSGForSave%%%linkage";
        Bundle bundle = new Bundle();
        // The title is the sensor heading followed by the sensor's own title in brackets, for
        // example "(Hall)" for a sensor titled Hall.
        bundle.putString("linkageTitle", getResources().getString(R.string.environmental_sensor_1326) + "(" + sensor.getTitle() + ")");
        bundle.putString("linkageDetail", detail);
        bundle.putString("deviceMac", mac);
        bundle.putString("dotype", getType());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        // The trigger list is closed too when it is still open, so both screens leave together.
        if (SceneLinkageListActivity.sceneLinkageListActivity != null) {
            SceneLinkageListActivity.sceneLinkageListActivity.finish();
        }
        finish();
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {
    }

    @Override
    public void doReceive(Intent paramIntent) {
    }

    @Override
    public void initHongMiHeader() {
    }
}
