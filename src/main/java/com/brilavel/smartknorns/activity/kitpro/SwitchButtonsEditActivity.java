/*
 * Lets the user rename one wall-switch button, pick its icon and send the change to the device.
 * onCreate reads the button and the device from the intent. It attaches a WallSwitchCheck whose
 * service is built with this activity's Handler, and it builds one selectable bean for each entry
 * of the button-name array. Grid taps and the name field edit selectedButton in place. Save checks
 * the name and calls saveSwitchButton, and handleMessage ends the flow when message 153 comes back
 * through that Handler.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.adapter.ButtonIconAdapter;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeCheck;
import com.brilavel.smartknorns.activity.kitpro.model.bean.WallSwitchButtonBean;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecheck.WallSwitchCheck;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.StringUtils;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

public class SwitchButtonsEditActivity extends RootActivity implements Handler.Callback {

    @InjectView(R.id.button_icon_grid)
    RecyclerView button_icon_grid;
    @InjectView(R.id.edit_button_name)
    EditText edit_button_name;
    @InjectView(R.id.edit_name_layout)
    RelativeLayout edit_name_layout;
    @InjectView(R.id.btn_clear)
    ImageButton btn_clear;
    private ZigBeeDevice zigBeeDevice;
    private List<WallSwitchButtonBean> buttonBeanList;
    private ButtonIconAdapter adapter;
    private SuperProgressDialog mLoadingDialog;
    /**
     * The button being edited. Grid taps change its icon, and Save copies the name field into it
     * before it is sent.
     */
    private WallSwitchButtonBean selectedButton;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_buttons_edit);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
        initView();
    }

    private void initTopBar() {
        commonheadertitle.setText(R.string.menu_edit_buttons);
        commonheaderleftbtn.setOnClickListener(view -> finish());
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setText(R.string.common_save);
        commonheaderrightbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commonheaderrightbtn.getLayoutParams();
        layoutParams.rightMargin = ScreenUtil.dip2px(this, 16);
        commonheaderrightbtn.setLayoutParams(layoutParams);
        commonheaderrightbtn.setOnClickListener(view -> doSave());
    }

    private void initData() {
        selectedButton = (WallSwitchButtonBean) getIntent().getSerializableExtra("data");
        zigBeeDevice = (ZigBeeDevice) getIntent().getSerializableExtra("device");
        if (selectedButton == null || zigBeeDevice == null)
            finish();
        // The Handler wraps this activity as its Callback, so messages posted to it by the service
        // created below reach handleMessage.
        handler = new Handler(this);
        IZigBeeCheck iZigBeeCheck = new WallSwitchCheck();
        iZigBeeCheck.setService(zigBeeDevice.createMinaService(this, handler, userid));
        zigBeeDevice.setZigBeeCheck(iZigBeeCheck);
        String[] button_names = this.getResources().getStringArray(R.array.wall_switch_button_name);
        buttonBeanList = new ArrayList<>(button_names.length);
        for (int i = 0; i < button_names.length; i++) {
            WallSwitchButtonBean buttonBean = new WallSwitchButtonBean();
            // Icons are the 1-based positions as strings. A bean starts selected when its icon
            // equals the incoming one, so with icon "3" only the third bean is selected.
            buttonBean.setIcon("" + (i + 1));
            buttonBean.setName(button_names[i]);
            buttonBean.setSelected(buttonBean.getIcon().equals(selectedButton.getIcon()));
            buttonBeanList.add(buttonBean);
        }
        // A button with no icon yet falls back to the first bean and icon "1", so a new button
        // starts with the first icon highlighted.
        if (selectedButton.getIcon() == null || selectedButton.getIcon().isEmpty()) {
            buttonBeanList.get(0).setSelected(true);
            selectedButton.setIcon("1");
        }
    }

    @OnClick(R.id.btn_clear)
    public void clearEditText() {
        edit_button_name.setText("");
    }

    private void initView() {
        boolean isSingle = getIntent().getBooleanExtra("isSingle", false);
        // Single-button switches hide the name editor, and the field is then neither filled in nor
        // watched.
        if (isSingle) {
            edit_name_layout.setVisibility(View.GONE);
        } else {
            edit_button_name.setText(selectedButton.getName());
            edit_button_name.setSelection(selectedButton.getName().length());
            edit_button_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // A name that is blank after trimming greys out and disables Save and hides
                    // the clear button, so Save stays off while the name is only whitespace.
                    // btn_clear_word then mirrors btn_clear's visibility.
                    boolean isEmpty = charSequence.toString().trim().isEmpty();
                    if (isEmpty) {
                        commonheaderrightbtn.setTextColor(Color.GRAY);
                        commonheaderrightbtn.setEnabled(false);
                        btn_clear.setVisibility(View.INVISIBLE);
                    } else {
                        commonheaderrightbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
                        commonheaderrightbtn.setEnabled(true);
                        btn_clear.setVisibility(View.VISIBLE);
                    }
                    findViewById(R.id.btn_clear_word).setVisibility(btn_clear.getVisibility());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        // Four columns, scrolling vertically.
        button_icon_grid.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        adapter = new ButtonIconAdapter(this, buttonBeanList);
        button_icon_grid.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            // Selection is exclusive: only the tapped position stays selected, and its icon is
            // copied to selectedButton. Tapping position 2 therefore sets icon "3".
            for (int i = 0; i < buttonBeanList.size(); i++) {
                buttonBeanList.get(i).setSelected(position == i);
                if (position == i)
                    selectedButton.setIcon(buttonBeanList.get(i).getIcon());
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        });
    }

    private void doSave() {
        // Two checks run before anything is sent. A StringUtils length over 24, or any emoji,
        // shows a toast and leaves the screen open for another try.
        if (StringUtils.length(edit_button_name.getText().toString()) > 24) {
            ToastUtils.showToast(this, getResources().getString(R.string.enter_less_than_six_words_1435));
            return;
        }
        if (StringUtils.containsEmoji(edit_button_name.getText().toString())) {
            ToastUtils.showToast(this, getResources().getString(R.string.dh_rename_rule_emotion));
            return;
        }
        selectedButton.setName(edit_button_name.getText().toString());
        // Shows a loading dialog, passing 5000, which handleMessage closes on message 153. The
        // edited bean is then handed to the device.
        mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
        zigBeeDevice.saveSwitchButton(selectedButton);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 153 closes the dialog, calls removeAllActivity on BaseApplication and finishes.
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        if (msg.what == 153) {
            ShowDialogUtil.closeSuperProgressDialog(mLoadingDialog);
            BaseApplication.getInstance().removeAllActivity();
            finish();
        }
        return false;
    }

    /**
     * This screen handles no connection events, header setup or broadcasts.
     */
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
