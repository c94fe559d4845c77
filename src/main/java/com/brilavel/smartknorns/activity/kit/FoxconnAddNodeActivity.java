/*
 * Shows a list of three sensor kinds for ZigBee node setup and opens the matching add screen when
 * a row is tapped. onCreate sets the layout and binds the views. initView then sets up the shared
 * header as a back-only bar with a title, and initList fills the list and installs the click
 * handler. The XMPP and intent callbacks inherited from RootActivity are left empty, so this
 * screen ignores them.
 */
package com.brilavel.smartknorns.activity.kit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.adapter.FoxconnAddNodeAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.component.CommonHeaderView;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description zigbee添加传感器列表
 */
public class FoxconnAddNodeActivity extends RootActivity {
    @InjectView(R.id.commonheaderview)
    CommonHeaderView commonheaderview;
    @InjectView(R.id.armlistview)
    ListView armlistview;

    /**
     * The order of these strings fixes the positions used in the click handler: door sensor at 0,
     * motion sensor at 1, environment sensor at 2.
     */
    private void initList() {
        List<String> mlist = new ArrayList<String>();
        mlist.add(getResources().getString(R.string.zigbee_title_door_sensor));
        mlist.add(getResources().getString(R.string.zigbee_title_motion_sensor));
        mlist.add(getResources().getString(R.string.zigbee_title_env_sensor));
        FoxconnAddNodeAdapter adapter = new FoxconnAddNodeAdapter(this, mlist);
        armlistview.setAdapter(adapter);
        armlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index in mlist. Rows 0 to 2 each open the add activity for
                // that sensor, with no extras.
                switch (position) {
                    case 0:
                        Intent intent1 = new Intent(FoxconnAddNodeActivity.this, FoxconnAddMCNodeActivity.class);
                        FoxconnAddNodeActivity.this.startActivity(intent1);
                        break;
                    case 1:
                        Intent intent2 = new Intent(FoxconnAddNodeActivity.this, FoxconnAddRTNodeActivity.class);
                        FoxconnAddNodeActivity.this.startActivity(intent2);
                        break;
                    case 2:
                        Intent intent3 = new Intent(FoxconnAddNodeActivity.this, FoxconnAddTPNodeActivity.class);
                        FoxconnAddNodeActivity.this.startActivity(intent3);
                        break;
                    case 3:
                        Intent intent4 = new Intent(FoxconnAddNodeActivity.this, FoxconnAddMiniActivity.class);
                        intent4.putExtra("type", "mini_k");
                        FoxconnAddNodeActivity.this.startActivity(intent4);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {

        // The header fields are read right after this call, so it has to come first.
        initCommonHeader();
        commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right button gets an empty listener and is hidden, which leaves only the back button
        // active.
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheadertitle.setText(getResources().getString(R.string.add_sub_note_1240));
    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foxconn_addnode_pannel);
        // inject needs the layout set above, and initView and initList then use the bound views,
        // so this order has to hold.
        ButterKnife.inject(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);
        initView();
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
