/*
 * Shows one mode panel of the screen hosted by SNJMainActivity: a circular seekbar that starts or
 * stops the mode, a work-time and temperature readout, a link to a web page and a button that
 * opens the activity's time picker. ButterKnife binds the views in onCreateView and releases them
 * in onDestroyView. The activity reference comes from onAttach, which must run first, because
 * onCreateView and every click handler call into it. A seekbar tap builds a command from the
 * picker's hour and minute, fixed temperature values and a mode code, sums its bytes and passes
 * everything to the activity's sendSwitch. A static field keeps one shared instance until
 * onDestroy.
 */
package com.brilavel.smartknorns.activity.snj.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.snj.SNJMainActivity;
import com.brilavel.smartknorns.activity.snj.view.CircleSeekBar;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import org.apache.mina.core.session.IoSession;

public class SNJPCFragment extends Fragment implements Handler.Callback, MinaResponseTimeOutListener, MinaListener {
	@InjectView(R.id.snj_temp)
	TextView snjTemp;
	@InjectView(R.id.circle_seekbar)
	CircleSeekBar circleSeekbar;
	@InjectView(R.id.hot_time_tv)
	TextView hotTimeTv;

	private SNJMainActivity snjMainActivity;
	private Handler handler;
	private MinaHandler minaHandler;
	private String phoneMac;
	private String mac;
	private String pwd;
	private DeviceModel model;
	private static SNJPCFragment snjpcFragment;
	private final int DEF_TIME = 24;
	private boolean isShowText;
	private boolean isOpen;
	@InjectView(R.id.change_time_tv)
	TextView changeTimeTv;
	@InjectView(R.id.make_tv)
	TextView makeTv;

	@OnClick(R.id.make_tv)
	public void makeTimeClick() {
		DataUtil.openWeb(snjMainActivity, "http://recipes.example/paocai.html");
	}

	@OnClick(R.id.change_time_tv)
	public void changeTimeClick() {
		snjMainActivity.setTimePacketVisibility(View.VISIBLE);
	}

	/**
	 * Mode code for the next command. doclick may switch it to "00" for one send and always
	 * restores "04" afterwards.
	 */
	private String mode="04";
	@OnClick(R.id.circle_seekbar)
	public void onCircleSeekbarClick() {
		// Taps are ignored while the activity's isOnclick flag is set. When a mode is already
		// running (isBengin), the user must confirm in a dialog before doclick runs.
		if (!snjMainActivity.isOnclick) {
			if (snjMainActivity.isBengin()) {
				new AlertDialog.Builder(new ContextThemeWrapper(snjMainActivity, R.style.NiceAlertDialog)).setTitle(getResources().getString(R.string.snj_model))
						.setMessage(getResources().getString(R.string.snj_delete_model))
						.setPositiveButton(getResources().getString(R.string.timerset_set_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
							}
						}).setNegativeButton(getResources().getString(R.string.timerset_set_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								doclick();

							}
						}).show();
			} else {
				doclick();
			}
		}
	}

	private void doclick() {
		int hour = snjMainActivity.getTimePacketHour();
		int mint =snjMainActivity.getTimePacketMinute();
		int snjstartValue=29;
		int snjstartValuepoint=20;
		// If the activity's current mode string is already "04", the command carries "00" and the
		// begin flag is cleared. Otherwise "04" is sent and the flag is set.
		if(snjMainActivity.getMd().equals("04")){
			mode="00";
			snjMainActivity.setBengin(false);
		}else {
			snjMainActivity.setBengin(true);
		}
		// Long.parseLong(Long.toHexString(x), 16) gives back x for non-negative x, so conum is the
		// plain sum of the bytes. 0xF1+0xD1+0x01+0xE0 = 675, and with hour 24, minute 0, 29, 20
		// and mode "04" the sum is 675+24+0+29+20+4 = 752. Integer.parseInt reads mode as decimal,
		// which gives the same value as hex for "00" and "04".
		Long conum = (Long.parseLong("F1", 16) + Long.parseLong("D1", 16) + Long.parseLong("01", 16) +Long.parseLong("E0", 16)+Long
				.parseLong(Long.toHexString(hour), 16) +Long.parseLong(Long.toHexString(mint), 16) +Long.parseLong(Long.toHexString(snjstartValue), 16) +Long.parseLong(Long.toHexString(snjstartValuepoint), 16) +Long.parseLong(Long.toHexString(Integer.parseInt(mode)), 16) +Long
				.parseLong("00", 16));
		LogUtil.logMsg(snjMainActivity, "snj== sendSwitch modess = "+ mode);
		snjMainActivity.sendSwitch(circleSeekbar,hour,mint,snjstartValue,snjstartValuepoint,mode,conum);
		// Restores the default so the next tap decides again from the activity's mode.
		mode="04";
	}

	public CircleSeekBar getCircle_seekbar() {
		return circleSeekbar;
	}

	/**
	 * Lazily created and cleared in onDestroy, so every caller gets the same fragment until then.
	 */
	public static SNJPCFragment getInstanceFragment() {
		if (snjpcFragment == null) {
			snjpcFragment = new SNJPCFragment();
		}
		return snjpcFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The device model must exist for this mac, because its password is read a few lines
		// below.
		mac = snjMainActivity.getMac();
		isShowText = snjMainActivity.isShowText();
		model = DeviceDao.getDeviceByMac(snjMainActivity, mac);
		phoneMac = NetUtil.getMacAddress(snjMainActivity);
		// Formats the phone MAC, so "AA:BB:CC" becomes "aa-bb-cc".
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		pwd = model.getPassword();
		handler = new Handler(this);
		minaHandler = new MinaHandler(this, this);

		View rootView = inflater.inflate(R.layout.snj_pc_fragment, container, false);
		ButterKnife.inject(this, rootView);

		int maxTime=snjMainActivity.getMaxTime();
		int littleTime=snjMainActivity.getLittleTiem();
		// Restores a running countdown only when the activity has non-zero total and remaining
		// times and its default mode is 3. The seekbar then shows progress, and the activity
		// resumes counting down from the remaining time.
		if(maxTime!=0&&littleTime!=0&&snjMainActivity.getDefMode()==3){
			circleSeekbar.setIsShowProgressText(true);
			circleSeekbar.setProgressMax(maxTime);
			circleSeekbar.setProgress(littleTime);
			snjMainActivity.setBengin(true);
			snjMainActivity.doCountDown(littleTime,circleSeekbar);
		}else {
			circleSeekbar.setIsShowProgressText(false);
		}

		// Presets the picker to 24:00, matching the 24 shown in hotTimeTv below, before
		// initTimePacket(3) runs.
		snjMainActivity.setTimePacketTime(24,0);
		snjMainActivity.initTimePacket(3);

		hotTimeTv.setText(snjMainActivity.getString(R.string.def_work_time)+"24"+snjMainActivity.getString(R.string.time_unit));
		// The double 29.2 is concatenated as text, so the label, 29.2 and the unit are joined.
		snjTemp.setText(snjMainActivity.getString(R.string.heat_temperature)+29.2+snjMainActivity.getString(R.string.temperature_unit));
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		snjMainActivity = (SNJMainActivity) activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall through to its own handleMessage.
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the five bound view fields, so they must not be used until the next onCreateView
		// injects them again.
		ButterKnife.reset(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared instance only if it is this one, so destroying an older fragment does
		// not drop a newer one handed out by getInstanceFragment.
		if (snjpcFragment == this) {
			snjpcFragment = null;
		}
	}

	private void doBack(String backMsg) {

	}

	@Override
	public void doWhenTimeOut(final IoSession session) {
	}

	@Override
	public void receiveMsg(Object obj) {
		// String concatenation turns a null object into the text "null" rather than throwing.
		doBack(obj + "");
	}

	/*
	 * 接收事件处理
	 */
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		// Events without a message are skipped.
		if (event.msg != null) {
			String dataString = event.msg;
			doBack(dataString);
		}
	}


}
