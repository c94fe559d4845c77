/*
 * Shows a list of three node types and opens the matching pairing activity when an entry is
 * tapped. onCreate sets the layout and binds the views. It then configures the shared header with
 * a back arrow that finishes the activity, a hidden right button, a green bar and a title, and
 * finally fills the list.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.FoxconnAddNodeAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.component.CommonHeaderView;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

public class FoxconnAddNodeActivity extends RootActivity{



    @InjectView(R.id.commonheaderview)
    CommonHeaderView commonheaderview;
    @InjectView(R.id.armlistview)
    ListView armlistview;


    /**
     * The order of the three strings must match the switch below. Position 0 opens
     * FoxconnAddMCNodeActivity, 1 opens FoxconnAddRTNodeActivity and 2 opens
     * FoxconnAddTPNodeActivity.
     */
    private void initList()
    {
        List<String>  ls = new ArrayList<String>();
        ls.add(getResources().getString(R.string.doormagnet_sensing_90));
        ls.add(getResources().getString(R.string.body_sensing_88));
        ls.add(getResources().getString(R.string.huni_node_163));

        FoxconnAddNodeAdapter adapter = new FoxconnAddNodeAdapter(this,ls);
        armlistview.setAdapter(adapter);
        armlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside 0 to 2 would do nothing; with three entries, none can occur.
                switch (position)
                {
                    case 0:
                        Intent intent1 = new Intent(FoxconnAddNodeActivity.this,FoxconnAddMCNodeActivity.class);
                        startActivity(intent1);
                        break;
                    case 1:
                        Intent intent2 = new Intent(FoxconnAddNodeActivity.this,FoxconnAddRTNodeActivity.class);
                        startActivity(intent2);
                        break;
                    case 2:
                        Intent intent3 = new Intent(FoxconnAddNodeActivity.this,FoxconnAddTPNodeActivity.class);
                        startActivity(intent3);
                        break;


                }
            }
        });
    }

    private void initView() {

        // initCommonHeader runs before any of the header fields below are used.
        this.initCommonHeader();

        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);

        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right button gets an empty listener and is then hidden, so only the left back button
        // responds.
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        commonheaderrightbtn.setVisibility(View.GONE);
        // The bar colour and title come from resources, so the title follows the device language.
        commen_top_bar.setBackgroundResource(R.color.bamboo_green);
        commonheadertitle.setText(getResources().getString(R.string.add_sub_note_1240));


    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foxconn_addnode_pannel);
        // inject must come after setContentView so the ids exist, and before initView and
        // initList, which use the bound armlistview.
        ButterKnife.inject(this);
        initView();
        initList();
    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
