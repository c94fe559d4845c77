/*
 * Shows fixed device details from the launching intent's extras under the common header, whose
 * left button closes the page. The node section appears only when the extras carry a long address,
 * so the same screen serves both the hub and its nodes.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 * Information page of the kit hub or of one of its ZigBee nodes: name (ddinfo_name), MAC, software
 * and hardware versions (softV, hardV); for a node also its long address and type
 * (nodeLongAddress, nodeType).
 */
public class DeviceDetailInfoFoxActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail_info_fox);
        // The extras are read once here, and every text below comes from them; a missing key
        // leaves its field with no text.
        Bundle extras = getIntent().getExtras();
        initCommonHeader(getResources().getString(R.string.device_info_title));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.ddinfo_name)).setText(extras.getString("ddinfo_name"));
        ((TextView) findViewById(R.id.ddinfo_mac)).setText(extras.getString("mac"));
        ((TextView) findViewById(R.id.ddinfo_softv)).setText(extras.getString("softV"));
        ((TextView) findViewById(R.id.ddinfo_hardv)).setText(extras.getString("hardV"));
        String longAddress = extras.getString("nodeLongAddress");
        // A hub is opened without nodeLongAddress, so the long address and type rows are filled
        // and shown only for a node.
        if (longAddress != null) {
            findViewById(R.id.ddinfo_node_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.ddinfo_long_address)).setText(longAddress);
            ((TextView) findViewById(R.id.ddinfo_node_type)).setText(extras.getString("nodeType"));
        }
    }

    /**
     * The three callbacks are empty because this page reacts neither to connection events nor to
     * broadcasts.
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
