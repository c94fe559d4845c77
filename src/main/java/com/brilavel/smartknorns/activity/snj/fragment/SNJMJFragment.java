/*
 * Starts or stops one heating mode of the device from a circular ring. A tap on the ring sends
 * SNJMainActivity.sendSwitch a start with code "02", or a stop with code "00" after the user
 * confirms it. The running flag, time picker, countdown and current mode live in the activity,
 * which is bound in onAttach and must be bound before onCreateView. onCreateView restores the ring
 * when the activity's default mode is 1 and time remains, then shows fixed default texts.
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
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import org.apache.mina.core.session.IoSession;

public class SNJMJFragment extends Fragment implements Handler.Callback, MinaResponseTimeOutListener,
        MinaListener {
    @InjectView(R.id.hot_time_tv)
    TextView hotTimeTv;
    @InjectView(R.id.circle_seekbar)
    CircleSeekBar circleSeekbar;
    @InjectView(R.id.snj_temp)
    TextView snjTemp;
    @InjectView(R.id.change_time_tv)
    TextView changeTimeTv;
    @InjectView(R.id.make_tv)
    TextView makeTv;
    private boolean isShowText;
    private String mac;
    private MinaHandler minaHandler;
    private Handler handler;
    /**
     * The start code. doclick swaps it to "00" for a stop and puts "02" back once the command is
     * sent.
     */
    private String mode = "02";
    private SNJMainActivity snjMainActivity;
    private DeviceModel model;
    private String phoneMac, pwd;

    @OnClick(R.id.change_time_tv)
    public void changeTimeClick() {
        // Only shows the activity's time picker. doclick reads the chosen hour and minute back
        // from it.
        snjMainActivity.setTimePacketVisibility(View.VISIBLE);

    }

    @OnClick(R.id.make_tv)
    public void makeTimeClick() {
        DataUtil.openWeb(snjMainActivity, "http://app.example/mijiu.html");
    }

    @OnClick(R.id.circle_seekbar)
    public void onCircleSeekbarClick() {
        // Taps are ignored while the activity's isOnclick flag is set. While a mode runs, the
        // negative button, labelled with the ok string, calls doclick, and the positive button,
        // labelled cancel, just closes the dialog. Otherwise doclick runs at once.
        if (!snjMainActivity.isOnclick) {
            if (snjMainActivity.isBengin()) {
                new AlertDialog.Builder(new ContextThemeWrapper(snjMainActivity, R.style.NiceAlertDialog))
                        .setTitle(getResources().getString(R.string.snj_model))
                        .setMessage(getResources().getString(R.string.snj_delete_model))
                        .setPositiveButton(getResources().getString(R.string.timerset_set_cancel),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton(getResources().getString(R.string.timerset_set_ok),
                        new DialogInterface.OnClickListener() {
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

    public void doclick() {
        int checkTimeHour = snjMainActivity.getTimePacketHour();
        int checkTimeMinute = snjMainActivity.getTimePacketMinute();
        int checkTemp = 29;
        int checkTempPoint = 20;

        // If the activity's current mode is "02", the tap is a stop: "00" is sent and the running
        // flag is cleared. Any other current mode is replaced by this one.
        if (snjMainActivity.getMd().equals("02")) {
            mode = "00";
            snjMainActivity.setBengin(false);
        } else {
            snjMainActivity.setBengin(true);
        }

        // The countdown gets the picked hour before the command is sent, and this happens on the
        // stop path too.
        snjMainActivity.doCountDown(checkTimeHour, circleSeekbar);

        // Sums the fixed bytes and each field; converting a non-negative int to hex and back
        // leaves it unchanged. With hour 36, minute 0 and a stop: 241 + 209 + 1 + 224 + 36 + 0 +
        // 29 + 20 + 0 + 0 = 760.
        Long total = Long.parseLong("F1", 16) + Long.parseLong("D1", 16) + Long.parseLong("01", 16) + Long
                .parseLong("E0", 16) + Long.parseLong(Long.toHexString(checkTimeHour), 16) + Long.parseLong(Long
                .toHexString(checkTimeMinute), 16) + Long.parseLong(Long.toHexString(checkTemp), 16) + Long
                .parseLong(Long.toHexString(checkTempPoint), 16) + Long.parseLong(Long.toHexString(Integer.parseInt
                (mode)), 16) + Long.parseLong("00", 16);
        snjMainActivity.sendSwitch(circleSeekbar, checkTimeHour, checkTimeMinute, checkTemp, checkTempPoint, mode,
                total);
        // Puts the start code back so the next tap again chooses between "02" and "00".
        mode = "02";
    }

    private static SNJMJFragment snjmjFragment;

    /**
     * Created lazily and shared until onDestroy clears it. onAttach rebinds snjMainActivity each
     * time this instance is attached.
     */
    public static SNJMJFragment getInstanceFragment() {
        if (snjmjFragment == null) snjmjFragment = new SNJMJFragment();
        return snjmjFragment;
    }

    public CircleSeekBar getCircle_seekbar() {
        return circleSeekbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // snjMainActivity comes from onAttach. If DeviceDao returns null for this mac,
        // model.getPassword below throws.
        mac = snjMainActivity.getMac();
        isShowText = snjMainActivity.isShowText();
        model = DeviceDao.getDeviceByMac(snjMainActivity, mac);
        phoneMac = NetUtil.getMacAddress(snjMainActivity);
        // For example, "AA:BB:CC" becomes "aa-bb-cc".
        phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
        pwd = model.getPassword();
        handler = new Handler(this);
        minaHandler = new MinaHandler(this, this);
        View v = inflater.inflate(R.layout.snj_mj_fragment, container, false);
        ButterKnife.inject(this, v);
        int maxTime = snjMainActivity.getMaxTime();
        int littleTime = snjMainActivity.getLittleTiem();
        // Progress comes back only when both times are non-zero and the default mode is 1. The
        // running flag is then set and the countdown resumes from littleTime.
        if (maxTime != 0 && littleTime != 0 && 1 == snjMainActivity.getDefMode()) {
            circleSeekbar.setIsShowProgressText(true);
            circleSeekbar.setProgressMax(maxTime);
            circleSeekbar.setProgress(littleTime);
            snjMainActivity.setBengin(true);
            snjMainActivity.doCountDown(littleTime, circleSeekbar);
        } else {
            circleSeekbar.setIsShowProgressText(false);
        }
        snjMainActivity.initTimePacket(1);
        // 36 and 29.2 are fixed texts, not read from the device. setTimePacketTime(36, 0) sets the
        // picker to match.
        hotTimeTv.setText(snjMainActivity.getString(R.string.def_work_time) + 36 + snjMainActivity.getString(R.string
                .time_unit));
        snjMainActivity.setTimePacketTime(36, 0);
        snjTemp.setText(snjMainActivity.getString(R.string.heat_temperature) + 29.2 + snjMainActivity.getString(R
                .string.temperature_unit));
        return v;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message to the Handler's own handling.
        return false;
    }


    @Override
    public void doWhenTimeOut(IoSession session) {

    }

    @Override
    public void receiveMsg(final Object message) {
        // String concatenation turns a null message into "null" instead of throwing.
        doBack(message + "");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance from getInstanceFragment is left in place.
        if (snjmjFragment == this) {
            snjmjFragment = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A ClassCastException is thrown if the fragment is attached to any other activity.
        snjMainActivity = (SNJMainActivity) activity;
    }

    private void doBack(String backMsg) {

    }

    public void XmppConnectionEvent(XmppConnectionEvent event) {
        if (event.msg != null) {
            String msg = event.msg;
            doBack(msg);
        }
    }

}
