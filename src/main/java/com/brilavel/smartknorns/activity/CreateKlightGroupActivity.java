/*
 * Loads the group by its id and lists every stored version 60 device as a multi-choice row,
 * checking those whose mac appears in the group's list. On save, the checked rows are read in list
 * order and the group is updated with the name, the joined macs and the first checked light's
 * password. Then RESULT_OK is returned.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.KLightGroupDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.KLightGroupModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Edits a light group (extra id; groupMac is its current light list): its name and which lights
 * (version 60) it holds, stored as "mac,mac,..." with the first light's password.
 */
public class CreateKlightGroupActivity extends RootActivity {

    private KLightGroupModel group;
    /**
     * Row i of the list view is lights.get(i); both save and the preselection rely on this
     * alignment.
     */
    private List<DeviceModel> lights;
    private ListView listView;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_klight_group);
        // The "id" extra arrives as text and is parsed. A non-numeric id throws
        // NumberFormatException before anything is shown.
        group = KLightGroupDao.getDeviceById(this, Integer.parseInt(getIntent().getStringExtra("id")));
        initCommonHeader(getResources().getString(R.string.edit_light_group));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setText(R.string.save);
        commonheaderrightbtn.setOnClickListener(v -> save());
        nameEdit = (EditText) findViewById(R.id.group_name);
        nameEdit.setText(group.getGroupTitle());
        lights = DeviceDao.getDeviceByVersion(this, 60);
        List<String> names = new ArrayList<>();
        for (DeviceModel light : lights) {
            names.add(MulDeviceUtil.getMulDeviceTitle(light, ""));
        }
        listView = (ListView) findViewById(R.id.group_light_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Spaces are stripped so "AA, BB" still matches "BB". A mac in the group that is not among
        // the version 60 devices has no row, so it is dropped on the next save.
        List<String> macs = Arrays.asList(group.getLightmacs().replace(" ", "").split(","));
        for (int i = 0; i < lights.size(); i++) {
            listView.setItemChecked(i, macs.contains(lights.get(i).getMac()));
        }
    }

    private void save() {
        List<String> macs = new ArrayList<>();
        String pwd = "";
        // Unchecked or never-touched positions read as false from this array.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < lights.size(); i++) {
            if (checked.get(i)) {
                // The password is taken only from the first checked row. For example, with rows 2
                // and 5 checked it comes from row 2's light.
                if (macs.isEmpty()) {
                    pwd = lights.get(i).getPassword();
                }
                macs.add(lights.get(i).getMac());
            }
        }
        // With no light checked or an empty name, nothing is stored, no message is shown and the
        // screen stays open.
        if (macs.isEmpty() || TextUtils.isEmpty(nameEdit.getText())) {
            return;
        }
        group.setGroupTitle(nameEdit.getText().toString());
        // For example, two checked lights give "AA,BB", with no spaces.
        group.setLightmacs(TextUtils.join(",", macs));
        group.setPwd(pwd);
        KLightGroupDao.updateGroup(this, group);
        // RESULT_OK lets the caller know the stored group changed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Connection events, broadcasts and the alternative header are not used here. The empty bodies
     * only meet the base class.
     */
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
