/*
 * Lets the user pick an action for a scene from two non-scrolling lists, general actions and
 * device actions. onCreate binds the views, sets up the header, and creates the
 * SelectActionPresenter. The presenter fills the lists through setNormalListAdapter and
 * setDeviceListAdapter, or removes the general section with hideNormalActionList. Tapping an item
 * passes this activity to that SceneActionVO's selectSceneAction. A RESULT_OK with data for
 * request code 200 is handed back as this screen's own result, and the screen then closes.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.presenter.SelectActionPresenter;
import com.brilavel.smartknorns.activity.scene.ui.adapter.ActionListAdapter;
import com.brilavel.smartknorns.activity.scene.ui.widget.DisableScrollLayoutManager;
import com.brilavel.smartknorns.activity.scene.view.ISelectActionView;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.List;

public class SelectActionActivity extends RootActivity implements ISelectActionView {
    @InjectView(R.id.action_normal_list)
    RecyclerView action_normal_list;
    @InjectView(R.id.action_device_list)
    RecyclerView action_device_list;
    @InjectView(R.id.action_no_device)
    FrameLayout action_no_device;
    @InjectView(R.id.action_normal)
    TextView action_normal;
    @InjectView(R.id.line_2)
    View line_2;

    //presenter
    private SelectActionPresenter presenter;
    //adpter
    private ActionListAdapter deviceListAdapter;
    /**
     * Both adapters are created lazily on the first list the presenter supplies.
     */
    private ActionListAdapter normalListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_action);
        ButterKnife.inject(this);

        initCommonHeader(-1);
        initTopBar();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 200 with RESULT_OK and non-null data is relayed; a cancelled or empty
        // result leaves this screen open.
        if(requestCode==200&&resultCode==RESULT_OK&&data!=null){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void init(){
        // Created after ButterKnife.inject, so any view callback the presenter makes finds the
        // bound fields.
        presenter = new SelectActionPresenter(SelectActionActivity.this, SelectActionActivity.this);
    }

    private void initTopBar(){
        commonheadertitle.setText(R.string.scene_add_action);

        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectActionActivity.this.finish();
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the header layout.
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setNormalListAdapter(final List<SceneActionVO> data) {
        // The click listener captures the first list passed in; later calls only notify the
        // adapter, so taps still index into that first list.
        if(normalListAdapter == null){
            normalListAdapter = new ActionListAdapter(SelectActionActivity.this, data, presenter);
            action_normal_list.setAdapter(normalListAdapter);
            action_normal_list.setLayoutManager(new DisableScrollLayoutManager(SelectActionActivity.this, LinearLayoutManager.VERTICAL, false));
            normalListAdapter.setOnItemClickListener(position -> {
                // position indexes the captured list, and the selected action receives this
                // activity to act on.
                data.get(position).selectSceneAction(SelectActionActivity.this);
            });
        }else{
            normalListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setDeviceListAdapter(final List<SceneActionVO> data) {
        // A null or empty list shows action_no_device in place of the list and creates no adapter,
        // so a later non-empty call still creates one.
        if(data == null || data.size() == 0){
            action_no_device.setVisibility(View.VISIBLE);
            action_device_list.setVisibility(View.GONE);
        }else{
            action_no_device.setVisibility(View.GONE);
            action_device_list.setVisibility(View.VISIBLE);
            if(deviceListAdapter == null){
                deviceListAdapter = new ActionListAdapter(SelectActionActivity.this, data, presenter);
                action_device_list.setAdapter(deviceListAdapter);
                action_device_list.setLayoutManager(new DisableScrollLayoutManager(SelectActionActivity.this, LinearLayoutManager.VERTICAL, false));
                deviceListAdapter.setOnItemClickListener(position -> {
                    data.get(position).selectSceneAction(SelectActionActivity.this);
                });
            }else{
                // As with the general list, later data only triggers a notify; clicks keep
                // indexing the list captured when the adapter was created.
                deviceListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void hideNormalActionList() {
        // Heading, list and divider line are hidden together so no empty section remains.
        action_normal.setVisibility(View.GONE);
        action_normal_list.setVisibility(View.GONE);
        line_2.setVisibility(View.GONE);
    }

    /**
     * These overrides take no action on this screen.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }
}
