/*
 * Edits one slot of a node's timer list and sends the whole list back to the node. onCreate reads
 * the extras, picks the slot index (the given one to change, or the list size to append) and fills
 * the pickers. save builds a TimerModel from the pickers, puts it into a copy of the list at that
 * index and sends the built command through Smart2Thread. onAnswer finishes with the result only
 * after save has set timerModel, so answers that arrive before a save are ignored.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.CommandUtils;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DateUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.TimerModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds (flag "add") or changes (flag "update", "index") one timer of a ZigBee plug node (extras
 * mac, nodeLongAddress, deviceInfoModel). The whole timer list goes to the node
 * (CommandUtils.buildTimerSetCmd); when it confirms, "timerModel" and "index" are returned.
 * Times are kept as "yyyy-MM-dd HH:mm:ss", the week as "0" (once) or Calendar days joined by ','.
 */
public class TimerSettingNewActivity extends DeviceCommandActivity {

    private String nodeLongAddress;
    private DeviceInfoModel deviceInfoModel;
    /**
     * Slot being edited; it equals the list size when adding, so save appends rather than
     * replaces.
     */
    private int index;
    private TimePicker openPicker;
    private TimePicker closePicker;
    private CheckBox openEn;
    private CheckBox closeEn;
    private ViewGroup days;
    /**
     * Null until save runs; onAnswer uses it both as the returned result and as the sign that a
     * command has been sent.
     */
    private TimerModel timerModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_set);
        Bundle extras = getIntent().getExtras();
        initDevice(extras.getString("mac"));
        nodeLongAddress = extras.getString("nodeLongAddress");
        deviceInfoModel = (DeviceInfoModel) extras.getSerializable("deviceInfoModel");
        // Without a passed model an empty one is used, so the list below starts empty and the page
        // can only add.
        if (deviceInfoModel == null) {
            deviceInfoModel = new DeviceInfoModel();
        }
        List<TimerModel> timers = deviceInfoModel.getTimingList() == null ? new ArrayList<>() : deviceInfoModel.getTimingList();
        boolean isUpdate = "update".equals(extras.getString("flag"));
        // Example: three saved timers with flag "add" give index 3; flag "update" with index 1
        // edits the second entry.
        index = isUpdate ? extras.getInt("index") : timers.size();
        initCommonHeader(getResources().getString(R.string.timer_title));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setText(R.string.save);
        commonheaderrightbtn.setOnClickListener(v -> save(timers));
        openPicker = (TimePicker) findViewById(R.id.timer_open_picker);
        closePicker = (TimePicker) findViewById(R.id.timer_close_picker);
        openEn = (CheckBox) findViewById(R.id.timer_open_en);
        closeEn = (CheckBox) findViewById(R.id.timer_close_en);
        days = (ViewGroup) findViewById(R.id.timer_repeat_days);
        openPicker.setIs24HourView(true);
        closePicker.setIs24HourView(true);
        // New timers start with both switches on; an update overwrites them from the stored timer.
        openEn.setChecked(true);
        closeEn.setChecked(true);
        if (isUpdate) {
            // index must lie within the list here, since it is taken straight from the extras.
            TimerModel old = timers.get(index);
            setTime(openPicker, old.getOpenTime());
            setTime(closePicker, old.getCloseTime());
            openEn.setChecked(old.isOpenEnable());
            closeEn.setChecked(old.isCloseEnable());
            List<String> checked = Arrays.asList(old.getWeek().split(","));
            // Checkbox i stands for day i+1, the same mapping save writes; a stored "0" leaves
            // every box unchecked.
            for (int i = 0; i < days.getChildCount(); i++) {
                ((CheckBox) days.getChildAt(i)).setChecked(checked.contains("" + (i + 1)));
            }
        }
    }

    private void setTime(TimePicker picker, String time) {
        // Expects "yyyy-MM-dd HH:mm:ss": characters 11-12 hold the hour and 14-15 the minute, so a
        // value ending in " 07:30:00" sets the picker to 7 and 30.
        picker.setCurrentHour(Integer.parseInt(time.substring(11, 13)));
        picker.setCurrentMinute(Integer.parseInt(time.substring(14, 16)));
    }

    private String getTime(TimePicker picker) {
        // Only hour and minute come from the picker; the date part is today's date and the seconds
        // are always 00.
        return DateUtil.getNowDate("yyyy-MM-dd") + String.format(" %02d:%02d:00", picker.getCurrentHour(), picker.getCurrentMinute());
    }

    private void save(List<TimerModel> timers) {
        List<String> week = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((CheckBox) days.getChildAt(i)).isChecked()) {
                week.add("" + (i + 1));
            }
        }
        timerModel = new TimerModel();
        timerModel.setEnable(true);
        timerModel.setOpenTime(getTime(openPicker));
        timerModel.setCloseTime(getTime(closePicker));
        timerModel.setOpenEnable(openEn.isChecked());
        timerModel.setCloseEnable(closeEn.isChecked());
        // Example: only the first and last boxes checked give "1,7"; no box checked gives "0".
        timerModel.setWeek(week.isEmpty() ? "0" : TextUtils.join(",", week));
        // The node gets the whole list with this timer in place.
        List<TimerModel> list = new ArrayList<>(timers);
        // Replaces in place when editing and appends when index equals the size; working on a copy
        // leaves the passed list unchanged.
        if (index < list.size()) {
            list.set(index, timerModel);
        } else {
            list.add(timerModel);
        }
        DeviceInfoModel diModel = new DeviceInfoModel();
        diModel.setTimingList(list);
        diModel.setNodeLongAddress(nodeLongAddress);
        // The node type comes from the stored node with this gateway mac and long address;
        // buildTimerSetCmd also gets the index of the changed slot.
        String nodeType = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, nodeLongAddress).getNodeType();
        String cmd = CommandUtils.buildTimerSetCmd(nodeType, diModel, index, phoneMac, pwd);
        // The command is addressed as mac + "@" + the XMPP server address, and the reply reaches
        // onAnswer.
        new Smart2Thread(cmd, mac + "@" + CommonMap.XMPPSERVERADDRESS, this, phoneMac, handler, model, "", null).start();
    }

    @Override
    protected void onAnswer(String backMsg) {
        // Only three markers are checked: the "%zigbeeack" ending, "#alarm#" and "#set".
        if (timerModel != null && backMsg.endsWith("%zigbeeack") && backMsg.contains("#alarm#") && backMsg.contains("#set")) {
            Intent data = new Intent();
            data.putExtra("timerModel", timerModel);
            // The index goes back with the model, telling the receiver which slot it belongs in.
            data.putExtra("index", index);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
