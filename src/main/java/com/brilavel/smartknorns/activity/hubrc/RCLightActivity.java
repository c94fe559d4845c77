/*
 * A light remote screen whose buttons each hand themselves to the inherited sendButtonCode, after
 * initData has loaded the light code table. It inflates activity_rclight, injects its views, puts
 * nine buttons in imageButtons and uses main as rootView. btn_rc_more is kept out of that list and
 * instead opens MoreButtonsActivity for the same control id. rc_panel plays an animation when the
 * type switches, and the menu offers rename and remove, plus replace when isCloud is set.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.model.menu.CustomMenu;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveRCDevice;
import com.brilavel.smartknorns.base.model.menu.items.ReplaceRCDevice;
import com.brilavel.smartknorns.component.CommonHeaderView;

public class RCLightActivity extends RCCloudActivity {
    @InjectView(R.id.commonheaderview)
    CommonHeaderView commonheaderview;
    @InjectView(R.id.main)
    RelativeLayout main;
    @InjectView(R.id.scene_control_menu)
    ImageButton scene_control_menu;
    @InjectView(R.id.btn_rc_power)
    ImageButton btn_rc_power;
    @InjectView(R.id.btn_rc_on)
    ImageButton btn_rc_on;
    @InjectView(R.id.btn_rc_off)
    ImageButton btn_rc_off;
    @InjectView(R.id.btn_rc_num_1)
    ImageButton btn_rc_num_1;
    @InjectView(R.id.btn_rc_num_2)
    ImageButton btn_rc_num_2;
    @InjectView(R.id.btn_rc_num_3)
    ImageButton btn_rc_num_3;
    @InjectView(R.id.btn_rc_num_4)
    ImageButton btn_rc_num_4;
    @InjectView(R.id.btn_rc_more)
    ImageButton btn_rc_more;
    @InjectView(R.id.btn_rc_bri_plug)
    ImageButton btn_rc_bri_plug;
    @InjectView(R.id.btn_rc_bri_min)
    ImageButton btn_rc_bri_min;
    @InjectView(R.id.rc_panel)
    RelativeLayout rc_panel;

    @Override
    protected void initMenu(CustomMenu customMenu) {
        customMenu.addOption(new ModifyName(() -> modifyName()));

        // Replace sits between rename and remove, so the menu has two items when isCloud is false
        // and three when it is true.
        if (isCloud) {
            customMenu.addOption(new ReplaceRCDevice(() -> switchToMatchView()));
        }
        customMenu.addOption(new RemoveRCDevice(() -> removeDevice()));
    }

    @OnClick(R.id.btn_rc_power)
    public void sendPower() {
        sendButtonCode(btn_rc_power);
    }

    @OnClick(R.id.btn_rc_on)
    public void sendOn() {
        sendButtonCode(btn_rc_on);
    }

    @OnClick(R.id.btn_rc_off)
    public void sendOff() {
        sendButtonCode(btn_rc_off);
    }

    @OnClick(R.id.btn_rc_num_1)
    public void sendNum1() {
        sendButtonCode(btn_rc_num_1);
    }

    @OnClick(R.id.btn_rc_num_2)
    public void sendNum2() {
        sendButtonCode(btn_rc_num_2);
    }

    @OnClick(R.id.btn_rc_num_3)
    public void sendNum3() {
        sendButtonCode(btn_rc_num_3);
    }

    @OnClick(R.id.btn_rc_num_4)
    public void sendNum4() {
        sendButtonCode(btn_rc_num_4);
    }

    @OnClick(R.id.btn_rc_bri_plug)
    public void sendBriAdd() {
        sendButtonCode(btn_rc_bri_plug);
    }

    @OnClick(R.id.btn_rc_bri_min)
    public void sendBriDe() {
        sendButtonCode(btn_rc_bri_min);
    }

    @OnClick(R.id.btn_rc_more)
    public void showMoreButtons() {
        Intent intent = new Intent(this, MoreButtonsActivity.class);
        // Concatenating with "" turns the control id into a String extra under "controlId", so an
        // id of 7 arrives as "7".
        intent.putExtra("controlId", "" + mControlId);
        startActivity(intent);
    }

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

    // Light remotes use their own button code table and control type
    @Override
    protected void initData() {
        super.initData();

        // These are assigned after super.initData(), so any values the base set for these two
        // fields are replaced by the light table and type 14.
        commonCodeArray = getResources().getStringArray(R.array.rc_light_button_code);
        mRemoteControlType = 14;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any animation that switchTypeAnim left on rc_panel; this runs after
        // super.onDestroy(), and rc_panel must be non-null at that point.
        rc_panel.clearAnimation();
    }

    @Override
    protected void initButtonLists() {
        // Nine buttons go in; btn_rc_more is not among them.
        imageButtons.add(btn_rc_power);
        imageButtons.add(btn_rc_on);
        imageButtons.add(btn_rc_off);
        imageButtons.add(btn_rc_num_1);
        imageButtons.add(btn_rc_num_2);
        imageButtons.add(btn_rc_num_3);
        imageButtons.add(btn_rc_num_4);
        imageButtons.add(btn_rc_bri_plug);
        imageButtons.add(btn_rc_bri_min);
    }

    @Override
    protected void closeButtonsPop() {

    }

    @Override
    protected void initSubPanelPop() {

    }

    @Override
    protected void setContentLayout() {
        // setContentView has to come first, because ButterKnife.inject looks up every injected id
        // in the inflated layout.
        setContentView(R.layout.activity_rclight);
        ButterKnife.inject(this);
    }

    @Override
    protected void initRemoteControlView() {
        // Puts btn_rc_more into the activated view state before main is assigned as rootView.
        btn_rc_more.setActivated(true);

        rootView = main;
    }

    @Override
    protected void switchTypeAnim(boolean isLeft) {
        // The code starts from anim_left_out and swaps in anim_right_in when isLeft is false, so
        // true plays anim_left_out and false plays anim_right_in.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_left_out);
        if (!isLeft) {
            animation = AnimationUtils.loadAnimation(this, R.anim.anim_right_in);
        }
        rc_panel.setAnimation(animation);
        rc_panel.startAnimation(animation);
    }
}
