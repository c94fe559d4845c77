/*
 * Lists the buttons of a wall switch passed in as "data" and opens the edit screen for the tapped
 * one. It adds itself through BaseApplication.addActivity, and the edit screen calls
 * removeAllActivity once a save is confirmed. Each row shows the button's name, or a default label
 * when the name is empty, with its list icon. Each bean gets its order before the list is shown.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.bean.WallSwitchButtonBean;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchButtonsListActivity extends RootActivity {

    @InjectView(R.id.buttons_list)
    ListView buttons_list;
    private List<WallSwitchButtonBean> buttonBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_buttons_list);
        ButterKnife.inject(this);
        BaseApplication.getInstance().addActivity(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
        // initData finishes on a missing or empty list, and skipping initView then keeps it from
        // iterating a null list.
        if (!isFinishing())
            initView();
    }

    private void initTopBar() {
        commonheadertitle.setText(R.string.menu_edit_buttons);
        commonheaderleftbtn.setOnClickListener(view -> finish());
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        buttonBeanList = (List<WallSwitchButtonBean>) getIntent().getSerializableExtra("data");
        if (buttonBeanList == null || buttonBeanList.size() == 0)
            finish();
    }

    private void initView() {
        // Keys "txt" and "img" map, in order, to the text and image views of item_button_list.
        String[] from = {"txt", "img"};
        int[] to = {com.v2.clsdk.R.id.text, R.id.img};
        List<Map<String, Object>> list = new ArrayList<>();
        for (WallSwitchButtonBean wallSwitchButtonBean : buttonBeanList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("txt", wallSwitchButtonBean.getName().isEmpty() ?
                    getResources().getString(R.string.zigbee_edit_button_bulb) : wallSwitchButtonBean.getName());
            map.put("img", wallSwitchButtonBean.getIconListItemResId());
            // The order is "ws" plus the 1-based position from indexOf, so the first bean becomes
            // "ws1". It is set on the same beans the click handler later sends.
            wallSwitchButtonBean.setOrder("ws" + (buttonBeanList.indexOf(wallSwitchButtonBean) + 1));
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_button_list, from, to);
        buttons_list.setAdapter(adapter);
        buttons_list.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(SwitchButtonsListActivity.this, SwitchButtonsEditActivity.class);
            // Forwards the tapped bean and this screen's own device extra, the two extras the edit
            // screen reads.
            intent.putExtra("data", buttonBeanList.get(i));
            intent.putExtra("device", getIntent().getSerializableExtra("device"));
            startActivity(intent);
        });
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {

    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent intent) {

    }
}
