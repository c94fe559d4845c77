/*
 * Shows a fixed list of sub-device kinds that can be joined. Tapping a row opens
 * AddDeviceNodesActivity with a numeric type and the device MAC that was passed into this screen.
 * The list is built once in initData, and it adds a fourth entry only when AppUtil reports a
 * non-domestic build. The click handler checks the same flag again to pick the matching
 * position-to-type table. Both places must agree, because the tables keep each visible row tied to
 * the right type number once that entry is left out.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.FoxconnAddNodeAdapter;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AppUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceNodeListActivity extends RootActivity {

    /**
     * Bound in onCreate by ButterKnife.inject and null until then.
     */
    @InjectView(R.id.add_node_list)
    ListView add_node_list;

    /**
     * Row titles in display order. The click handler maps the row index to a type, so any
     * reordering here needs the same change in both switch tables.
     */
    private List<String> nodesList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_node);
        // Adds this screen to the activities BaseApplication tracks. AddDeviceNodesActivity calls
        // removeAllActivity on that set after a successful join.
        BaseApplication.getInstance().addActivity(this);
        // Injection must come after setContentView so the list view exists, and before initView,
        // which uses it.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        // initData runs before initView because the adapter is created from nodesList.
        initData();
        initView();
    }

    private void initData() {
        nodesList = new ArrayList<>();
        nodesList.add(getResources().getString(R.string.zigbee_title_motion_sensor));
        nodesList.add(getResources().getString(R.string.zigbee_title_door_sensor));
        nodesList.add(getResources().getString(R.string.zigbee_title_env_sensor));
        // The domestic list has 11 rows without the extra entry, and the other build has 12.
        boolean isCN = AppUtil.isDomesticVersion(this);
        if (!isCN) {
            nodesList.add(getResources().getString(R.string.zigbee_title_mini_us));
        }
        nodesList.add(getString(R.string.zigbee_title_switch));
        nodesList.add(getString(R.string.zigbee_title_wall_switch_1g));
        nodesList.add(getString(R.string.zigbee_title_wall_switch_2g));
        nodesList.add(getString(R.string.zigbee_title_wall_switch_3g));
        nodesList.add(getString(R.string.zigbee_title_smoke_detector));
        nodesList.add(getString(R.string.zigbee_title_water_detector));
        nodesList.add(getString(R.string.zigbee_title_gas_detector));
        nodesList.add(getResources().getString(R.string.zigbee_title_add_curtain));
    }

    private void initView() {
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setOnClickListener( view -> finish());
        commonheadertitle.setText(getResources().getString(R.string.add_sub_note_1240));
        FoxconnAddNodeAdapter foxconnAddNodeAdapter = new FoxconnAddNodeAdapter(AddDeviceNodeListActivity.this, nodesList);
        add_node_list.setAdapter(foxconnAddNodeAdapter);
        add_node_list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(AddDeviceNodeListActivity.this, AddDeviceNodesActivity.class);
            // The MAC is passed on unchanged from this activity's own intent.
            // AddDeviceNodesActivity uses it to look up the device model.
            intent.putExtra("deviceMac", getIntent().getStringExtra("deviceMac"));
            boolean isCN = AppUtil.isDomesticVersion(AddDeviceNodeListActivity.this);
            if (!isCN) {
                // In the non-domestic build there are 12 rows and the type is simply position + 1,
                // so position 3 gives type 4.
                switch (position) {
                    case 0:
                        intent.putExtra("type", 1);
                        break;
                    case 1:
                        intent.putExtra("type", 2);
                        break;
                    case 2:
                        intent.putExtra("type", 3);
                        break;
                    case 3:
                        intent.putExtra("type", 4);
                        break;
                    case 4:
                        intent.putExtra("type", 5);
                        break;
                    case 5:
                        intent.putExtra("type", 6);
                        break;
                    case 6:
                        intent.putExtra("type", 7);
                        break;
                    case 7:
                        intent.putExtra("type", 8);
                        break;
                    case 8:
                        intent.putExtra("type", 9);
                        break;
                    case 9:
                        intent.putExtra("type", 10);
                        break;
                    case 10:
                        intent.putExtra("type", 11);
                        break;
                    case 11:
                        intent.putExtra("type", 12);
                        break;
                }
            } else {
                // In the domestic build the fourth entry is absent. Positions 0-2 map to types
                // 1-3, and positions 3-10 map to position + 2, skipping 4. For example, position 3
                // gives type 5.
                switch (position) {
                    case 0:
                        intent.putExtra("type", 1);
                        break;
                    case 1:
                        intent.putExtra("type", 2);
                        break;
                    case 2:
                        intent.putExtra("type", 3);
                        break;
                    case 3:
                        intent.putExtra("type", 5);
                        break;
                    case 4:
                        intent.putExtra("type", 6);
                        break;
                    case 5:
                        intent.putExtra("type", 7);
                        break;
                    case 6:
                        intent.putExtra("type", 8);
                        break;
                    case 7:
                        intent.putExtra("type", 9);
                        break;
                    case 8:
                        intent.putExtra("type", 10);
                        break;
                    case 9:
                        intent.putExtra("type", 11);
                        break;
                    case 10:
                        intent.putExtra("type", 12);
                        break;
                }
            }
            // Starts the join screen without finishing this one, so going back returns to the
            // list.
            startActivity(intent);
        });
    }

    /**
     * Left empty, because the common header set up in onCreate is all this screen uses.
     */
    @Override
    public void initHongMiHeader() {

    }

    /**
     * No broadcasts are handled on this list screen.
     */
    @Override
    public void doReceive(Intent intent) {

    }

    /**
     * Connection events are ignored here; AddDeviceNodesActivity is the screen that parses join
     * reports.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }
}
