/*
 * A garage remote screen with four buttons, each handing itself to the inherited sendButtonCode
 * when tapped. It inflates garage_control, injects its views, lists the four buttons in
 * imageButtons and uses mainLayout as rootView. Its menu offers rename and remove, and its panel
 * and animation hooks do nothing.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.model.menu.CustomMenu;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveRCDevice;

public class RCGarageActivity extends RCCloudActivity {
    @InjectView(R.id.openButton)
    ImageButton openButton;
    @InjectView(R.id.closeButton)
    ImageButton closeButton;
    @InjectView(R.id.stopButton)
    ImageButton stopButton;
    @InjectView(R.id.modelButton)
    ImageButton modelButton;

    @OnClick(R.id.openButton)
    public void sendOpen() {
        sendButtonCode(openButton);
    }

    @OnClick(R.id.closeButton)
    public void sendClose() {
        sendButtonCode(closeButton);
    }

    @OnClick(R.id.stopButton)
    public void sendStop() {
        sendButtonCode(stopButton);
    }

    @OnClick(R.id.modelButton)
    public void sendLock() {
        sendButtonCode(modelButton);
    }

    @Override
    protected void initMenu(CustomMenu rightMenu) {
        // Menu order is rename then remove; unlike the light screen, this menu has no replace
        // option.
        rightMenu.addOption(new ModifyName(() -> modifyName()));
        rightMenu.addOption(new RemoveRCDevice(() -> removeDevice()));
    }

    @InjectView(R.id.mainLayout)
    RelativeLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no control model the activity finishes and returns at once, so neither the header
        // nor the top bar is set up.
        if (null == (mControlModel)) {
            finish();
            return;
        }

        initCommonHeader(-1);

        initTopBar();
    }

    @Override
    protected void closeButtonsPop() {

    }

    @Override
    protected void initSubPanelPop() {

    }

    @Override
    protected void initButtonLists() {
        // Registers the buttons in the order open, close, stop, model.
        imageButtons.add(openButton);
        imageButtons.add(closeButton);
        imageButtons.add(stopButton);
        imageButtons.add(modelButton);
    }

    @Override
    protected void setContentLayout() {
        // The layout must be set before ButterKnife.inject, because inject looks up every id in
        // the inflated views and throws on a missing one.
        setContentView(R.layout.garage_control);
        ButterKnife.inject(this);
    }

    @Override
    protected void initRemoteControlView() {
        rootView = main;
    }

    @Override
    protected void switchTypeAnim(boolean isLeft) {

    }
}
