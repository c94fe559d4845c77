/*
 * Screen shown after a failed device configuration. It reads the "deviceMac" and serialized
 * "device" extras and builds a ConfigFailPresenter. The presenter decides which widgets are
 * visible and which indicator animation and texts apply, depending on whether AP-mode
 * configuration failed. Try again, try other and the header cancel clear the activity stack, start
 * a new screen and finish this one. Network detection and the help link open other screens on top.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.ConfigHelpActivity;
import com.brilavel.smartknorns.activity.NetworkDetectionActivity;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigFailView;
import com.brilavel.smartknorns.activity.config.presenter.ConfigFailPresenter;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class ConfigFailActivity extends RootActivity implements IConfigFailView {

    @InjectView(R.id.text_other_reasons)
    TextView text_other_reasons;
    @InjectView(R.id.btn_other)
    Button btn_other;
    @InjectView(R.id.btn_net_detection)
    Button btn_net_detection;
    @InjectView(R.id.img_indicator)
    ImageView img_indicator;
    @InjectView(R.id.text_indicator)
    TextView text_indicator;
    @InjectView(R.id.text_try_other)
    TableRow text_try_other;
    @InjectView(R.id.text_config_fail_option_1)
    TextView text_config_fail_option_1;
    private ConfigFailPresenter presenter;
    private String deviceMac;

    @OnClick(value={R.id.text_other_reasons})
    public void otherReasons(){
        // The help URL comes from the presenter and is opened through DataUtil.openWeb.
        DataUtil.openWeb(this, presenter.getConfigHelpUrl(this));
    }

    @OnClick(value={R.id.btn_try_again})
    public void tryAgain(){
        // The stack is cleared before the next screen starts; finish then closes this screen as
        // well.
        BaseApplication.getInstance().removeAllActivity();

        // 进入配网界面
        Intent intent = new Intent(ConfigFailActivity.this, ConfigChooseWiFiActivity.class);
        // When the presenter says no retry, the same intent goes to ConfigHelpActivity, with the
        // same device extra.
        if (!this.presenter.canTryAgain()){
            intent.setClass(ConfigFailActivity.this, ConfigHelpActivity.class);
        }
        intent.putExtra("device", this.presenter.getConfigDevice());
        startActivity(intent);
        finish();
    }

    @OnClick(value={R.id.btn_net_detection})
    public void detectNetWork(){
        Intent intent = new Intent(this, NetworkDetectionActivity.class);
        String did = deviceMac;
        // A missing MAC is sent as an empty string, so the "mac" extra is always a String.
        if (did == null){
            did = "";
        }
        intent.putExtra("mac", did);
        int deviceType = this.presenter.getDeviceType(this);
        intent.putExtra("type", deviceType);
        startActivity(intent);
    }

    @OnClick(value={R.id.btn_other})
    public void tryOther(){
        // Called before getConfigDevice, so the device handed to APConfigHelpActivity is read
        // after the switch.
        this.presenter.switchToAPConfig();

        BaseApplication.getInstance().removeAllActivity();
        Intent intent = new Intent(this, APConfigHelpActivity.class);
        intent.putExtra("device", this.presenter.getConfigDevice());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_fail);
        ButterKnife.inject(this);

        initCommonHeader(-1);
        initTopBar();

        // init must come before initView, because initView queries the presenter it creates.
        init();
        initView();
    }

    private void init() {
        // The local copy shadows the field; the field is what detectNetWork reads later.
        String deviceMac = getIntent().getStringExtra("deviceMac");
        this.deviceMac = deviceMac;
        this.presenter = new ConfigFailPresenter(this, this, (IDeviceConfig) getIntent().getSerializableExtra("device"));
    }

    private void initView(){
        text_other_reasons.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线

        // Network detection sits in the header after a smart-mode failure and as a body button
        // after an AP-mode failure.
        if(presenter.isAPConfigFail()){
            commonheaderrightbtn.setVisibility(View.INVISIBLE);
            btn_net_detection.setVisibility(View.VISIBLE);
        }else{
            commonheaderrightbtn.setVisibility(View.VISIBLE);
            btn_net_detection.setVisibility(View.GONE);
        }

        if (presenter.isNeedShowOtherConfigMethod()){
            btn_other.setVisibility(View.VISIBLE);
        }else{
            // The row is removed from the layout, while the button keeps its space while
            // invisible.
            text_try_other.setVisibility(View.GONE);
            btn_other.setVisibility(View.INVISIBLE);
        }

        if (presenter.isNeedShowIndicatorImg()){
            img_indicator.setVisibility(View.VISIBLE);
        } else {
            img_indicator.setVisibility(View.GONE);
        }

        if (presenter.isNeedShowIndicatorText()) {
            text_indicator.setVisibility(View.VISIBLE);
        } else {
            text_indicator.setVisibility(View.GONE);
        }

        // The failure mode picks both the indicator animation and its matching text; the new
        // Handler is created here on the UI thread.
        if(presenter.isAPConfigFail()){
            this.presenter.startAPIndicatorAnim(new Handler(), img_indicator);
            text_indicator.setText(presenter.getIndicatorTextAPMode());
        }else {
            this.presenter.startSmartIndicatorAnim(new Handler(), img_indicator);
            text_indicator.setText(presenter.getIndicatorTextSmartMode());
        }

        text_config_fail_option_1.setText(this.presenter.getConfigFailOption1());
    }

    private void initTopBar(){
        commonheadertitle.setText(getResources().getText(R.string.camera_conf_fail_title));

        //左上角取消按钮
        commonheaderleftbtn.setBackgroundResource(0);
        commonheaderleftbtn.setText(getResources().getText(R.string.common_cancel));
        // Labels are capped at 50dp on one line and cut with an ellipsis, so long translations
        // stay inside the header.
        commonheaderleftbtn.setMaxWidth(ScreenUtil.dip2px(this, 50));
        commonheaderleftbtn.setMaxLines(1);
        commonheaderleftbtn.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams leftbtnparam = (RelativeLayout.LayoutParams) commonheaderleftbtn.getLayoutParams();
        leftbtnparam.leftMargin = ScreenUtil.dip2px(this, 20);
        commonheaderleftbtn.setLayoutParams(leftbtnparam);
        commonheaderleftbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
        // Cancel drops the whole configuration flow and goes back to the AddNewDevicesActivity
        // screen.
        commonheaderleftbtn.setOnClickListener(view -> {
            BaseApplication.getInstance().removeAllActivity();
            startActivity(new Intent(this, AddNewDevicesActivity.class));
            finish();
        });

        //右上角网络检测按钮
        RelativeLayout.LayoutParams rightParam = (RelativeLayout.LayoutParams) commonheaderrightbtn.getLayoutParams();
        rightParam.rightMargin = ScreenUtil.dip2px(this, 20);
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setLayoutParams(rightParam);
        commonheaderrightbtn.setText(R.string.offline_detection_network_detection);
        commonheaderrightbtn.setMaxWidth(ScreenUtil.dip2px(this, 50));
        commonheaderrightbtn.setMaxLines(1);
        commonheaderrightbtn.setEllipsize(TextUtils.TruncateAt.END);
        commonheaderrightbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
        // The right header button does the same as the body detection button; initView decides
        // which one is visible.
        commonheaderrightbtn.setOnClickListener(view -> detectNetWork());
    }

    /**
     * No handling for connection events or broadcasts on this screen; both overrides are empty.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent object) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }
}
