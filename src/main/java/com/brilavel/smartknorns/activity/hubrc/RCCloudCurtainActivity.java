/*
 * Drives the curtain remote panel. It fills the base remote-control hooks with curtain specifics:
 * its layout and bound views, the curtain code array, type 3, the three control buttons and a menu
 * with two options that call modifyName and removeDevice. onCreate picks a sideways or rolling
 * curtain view from the remote's extra model and links its animation images. Each control click
 * starts or stops that animation, sends the code held in the button's content description and
 * records the new status. The animation is released in onDestroy.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.model.OpenCurtainAnimation;
import com.brilavel.smartknorns.activity.hubrc.model.RollCurtainAnimation;
import com.brilavel.smartknorns.base.model.menu.CustomMenu;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveRCDevice;

/**
 * 窗帘遥控面板
 */
public class RCCloudCurtainActivity extends RCCloudActivity
{
    @InjectView(R.id.mainLayout)
    RelativeLayout main;

    @InjectView(R.id.openButton)
    ImageButton openButton;
    @InjectView(R.id.closeButton)
    ImageButton closeButton;
    @InjectView(R.id.stopButton)
    ImageButton stopButton;
    @InjectView(R.id.btn_switch)
    ImageButton btn_switch;

    @InjectView(R.id.scene_control_menu)
    ImageButton scene_control_menu;

    @InjectView(R.id.frame_v_curtain)
    FrameLayout frame_v_curtain;

    @InjectView(R.id.frame_h_curtain)
    FrameLayout frame_h_curtain;

    @InjectView(R.id.curtain_left)
    ImageView curtain_left;

    @InjectView(R.id.curtain_right)
    ImageView curtain_right;

    @InjectView(R.id.curtain_roll)
    ImageView curtain_roll;

    @InjectView(R.id.curtain_roll_top)
    ImageView curtain_roll_top;

    @Override
    protected void initMenu(CustomMenu menu)
    {
        // Each menu option holds a callback into this activity, so choosing it runs modifyName or
        // removeDevice here.
        menu.addOption(new ModifyName(() -> modifyName()));
        menu.addOption(new RemoveRCDevice(()->removeDevice()));
    }

    @Override
    protected void initButtonLists()
    {
        imageButtons.add(openButton);
        imageButtons.add(closeButton);
        imageButtons.add(stopButton);
    }

    @Override
    protected void setContentLayout()
    {
        setContentView(R.layout.curtain_control);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData()
    {
        // super.initData runs first, so the curtain code array and type set next replace any
        // values it assigned to them.
        super.initData();
        this.commonCodeArray = this.getResources().getStringArray(R.array.rc_curtain_button_code);
        // remote control type: curtain
        mRemoteControlType = 3;
    }

    @Override
    protected void switchTypeAnim(boolean dir)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // mControlModel is checked only after super.onCreate; when it is null the screen closes
        // before any header or curtain view is touched.
        if(mControlModel == null)
        {
            this.finish();
            return ;
        }
        initCommonHeader(-1);

        initTopBar();
        initCurtainView();
    }

    private void initCurtainView()
    {
        // Non-custom remotes hide both the switch button and its caption, using INVISIBLE so that
        // both keep their layout space.
        if(!iDevice.isCustom())
        {
            btn_switch.setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_switch_word).setVisibility(View.INVISIBLE);
        }

        // Extra model 1 selects the rolling curtain; any other value, including 0, falls back to
        // the sideways curtain.
        if(iDevice.getExtraModel()==1)
        {
            initRollCurtainView();
        }else{
            initOpenCurtainView();
        }
    }



    private void initOpenCurtainView()
    {
        openButton.setImageResource(R.drawable.selector_btn_rc_curtain_h_open);
        closeButton.setImageResource(R.drawable.selector_btn_rc_curtain_h_close);
        frame_h_curtain.setVisibility(View.VISIBLE);
        frame_v_curtain.setVisibility(View.INVISIBLE);
        // The sideways view animates the left and right panels, while the rolling view animates
        // the roll and its top piece.
        iDevice.initDeviceControlAnimation(new OpenCurtainAnimation(),curtain_left,curtain_right);
    }


    private void initRollCurtainView()
    {
        openButton.setImageResource(R.drawable.selector_btn_rc_curtain_v_open);
        closeButton.setImageResource(R.drawable.selector_btn_rc_curtain_v_close);
        frame_h_curtain.setVisibility(View.INVISIBLE);
        frame_v_curtain.setVisibility(View.VISIBLE);
        iDevice.initDeviceControlAnimation(new RollCurtainAnimation(),curtain_roll,curtain_roll_top);
    }

    @Override
    protected void initRemoteControlView()
    {
        rootView = main;
    }

    @Override
    protected void initSubPanelPop()
    {

    }
    @Override
    protected void closeButtonsPop()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The title is refreshed on each resume rather than once in onCreate, so a name changed
        // elsewhere shows on return.
        commonheadertitle.setText(iDevice.getDeviceName(this));
    }

    // animation direction 1 = open, 2 = close; status "1" = open, "2" = stopped, "3" = closed
    @OnClick(R.id.openButton)
    public void open(View view)
    {
        iDevice.startDeviceControlAnimation(1);
        // Each button must have a content description in the layout, since it carries the code
        // that is sent; a missing one would make toString throw.
        iDevice.sendCode(this,view.getContentDescription().toString());
        iDevice.updateStatus(this,"1");
    }
    @OnClick(R.id.closeButton)
    public void close(View view)
    {
        iDevice.startDeviceControlAnimation(2);
        iDevice.sendCode(this,view.getContentDescription().toString());
        iDevice.updateStatus(this,"3");
    }

    @OnClick(R.id.stopButton)
    public void stop(View view)
    {
        iDevice.stopDeviceControlAnimation();
        iDevice.sendCode(this,view.getContentDescription().toString());
        iDevice.updateStatus(this,"2");
    }

    @OnClick(R.id.btn_switch)
    public void switchMode()
    {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check lets destruction proceed when no remote was set.
        if(iDevice != null) iDevice.releaseDeviceControlAnimation();
    }
}
