/*
 * Screen where the user picks one of two device configuration methods, AP or smart, for a device
 * passed in the launching intent. onCreate sets the layout, requests location permission, binds
 * views, and only then builds a ConfigSelectPresenter from the intent's "device" extra. Clicks on
 * the two config buttons go to the presenter, which calls back through
 * skipToConfigChooseWiFiActivity or skipToConfigNoWiFiActivity. Both callbacks pass the same
 * device on under the same "device" key.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.ConfigHelp2Activity;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigSelectView;
import com.brilavel.smartknorns.activity.config.presenter.ConfigSelectPresenter;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.ArrayList;

public class ConfigSelectActivity extends RootActivity implements IConfigSelectView {
	@InjectView(R.id.config_title)
	TextView config_title;
	@InjectView(R.id.config_help_ap)
	TextView config_help_ap;
	@InjectView(R.id.config_help_smart)
	TextView config_help_smart;
	@InjectView(R.id.btn_cancel)
	TextView btn_cancel;
	@InjectView(R.id.img_indicator_smart)
	ImageView img_indicator_smart;
	@InjectView(R.id.img_indicator_ap)
	ImageView img_indicator_ap;
	private ConfigSelectPresenter presenter;

	/**
	 * Both help links open the same URL, taken from the presenter.
	 */
	@OnClick(R.id.config_help_ap)
	public void helpAP() {
		DataUtil.openWeb(this, presenter.getConfigHelpUrl(this));
	}

	@OnClick(R.id.config_help_smart)
	public void helpSmart() {
		DataUtil.openWeb(this, presenter.getConfigHelpUrl(this));
	}

	@OnClick(R.id.btn_cancel)
	public void cancel() {
		this.finish();
	}

	@OnClick(R.id.btn_ap_config)
	public void goAPConfig() {
		presenter.setAPConfigMethod(this);
	}

	@OnClick(R.id.btn_smart_config)
	public void goSmartConfig() {
		presenter.setSmartConfigMethod(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_select);
		// Request code 10 is the code passed again from onRestart, so the same location request
		// repeats each time the screen comes back.
		applyPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
		// Must come after setContentView so the ids resolve, and before init, whose initView reads
		// the bound fields.
		ButterKnife.inject(this);
		BaseApplication.getInstance().addActivity(this);
		initCommonHeader(-1);
		initTppBar();
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		applyPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
	}

	@Override
	public void onRequestPermissionsResponse(ArrayList<String> acceptList, ArrayList<String> notAcceptList, int requestCode) {
		super.onRequestPermissionsResponse(acceptList, notAcceptList, requestCode);
		// The dialog shows whenever either list holds any permission. Its positive button opens
		// system settings and its negative button closes this screen.
		if(acceptList.size() != 0 || notAcceptList.size() != 0) {
			AlertUtil.showDialog(this, getString(R.string.dialog_request_permission_title), getString(R.string.dialog_request_permission_message, getResources().getString(com.v2.clsdk.R.string.app_name), getString(R.string.permission_location)), getString(R.string.go_to_setting), getString(R.string.common_cancel), (dialog, which) -> {
				ActivitySkipUtil.INSTANCE.skipSystemSetting(this);
			}, (dialog, which) -> {
				finish();
			});
		}
	}

	/**
	 * Clears the header title and hides its left button. The right button is turned into a help
	 * button that opens the URL stored in the config_help string.
	 */
	private void initTppBar() {
		commonheadertitle.setText("");
		commonheaderleftbtn.setVisibility(View.INVISIBLE);
		commonheaderrightbtn.setBackgroundResource(R.drawable.ic_question_mark_selector);
		commonheaderrightbtn.setOnClickListener(v -> {
			DataUtil.openWeb(this, getResources().getString(R.string.config_help));
		});
	}

	@Override
	public void initHongMiHeader() {

	}

	private void init() {

		// 从intent中获取设备配置
		IDeviceConfig device = (IDeviceConfig) getIntent().getSerializableExtra("device");
		presenter = new ConfigSelectPresenter(this, device);
		initView();
	}

	private void initView() {
		// setFlags replaces all paint flags with just the underline flag instead of adding it.
		config_help_ap.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		config_help_smart.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		config_title.setText(presenter.getDeviceConfigTitle());

		// Each animation gets its own Handler, created here on the thread running onCreate.
		presenter.startAPIndicatorAnim(new Handler(), img_indicator_ap);
		presenter.startSmartIndicatorAnim(new Handler(), img_indicator_smart);
	}

	@Override
	public void skipToConfigChooseWiFiActivity(IDeviceConfig device) {
		// The device is forwarded under the same "device" key this screen reads, so the next
		// screen can look it up the same way.
		Intent mIntent = new Intent(this, ConfigChooseWiFiActivity.class);
		mIntent.putExtra("device", device);
		startActivity(mIntent);
	}

	@Override
	public void skipToConfigNoWiFiActivity(IDeviceConfig device) {
		Intent mIntent = new Intent(this, ConfigHelp2Activity.class);
		mIntent.putExtra("device", device);
		startActivity(mIntent);
	}

	@Override
	public void doReceive(Intent intent) {

	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {

	}

}
