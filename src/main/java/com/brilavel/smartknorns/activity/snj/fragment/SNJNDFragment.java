/*
 * Same flow as the MJ mode fragment, but for mode code "03", default mode 2, a 16-hour default and
 * temperature values 38 and 20. A tap on the ring starts the mode, or after confirmation stops it,
 * through SNJMainActivity.sendSwitch. The activity holds the running flag, time picker and current
 * mode, and is bound in onAttach before onCreateView. doclick also logs a masked text form of the
 * command.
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

public class SNJNDFragment extends Fragment implements Handler.Callback, MinaResponseTimeOutListener, MinaListener {
    /**
     * The default hours shown in hotTimeTv. setTimePacketTime in onCreateView repeats 16 as a
     * literal.
     */
    private final int DEF_TIME = 16;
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
     * The start code. doclick changes it to "00" for a stop and restores "03" after sending.
     */
    private String mode = "03";

    private SNJMainActivity snjMainActivity;
    private DeviceModel model;
    private String phoneMac, pwd;

    @OnClick(R.id.make_tv)
    public void makeTimeClick() {
        DataUtil.openWeb(snjMainActivity, "http://app.example/nadou.html");
    }

    @OnClick(R.id.change_time_tv)
    public void changeTimeClick() {
        // Only reveals the activity's time picker. doclick reads the picked hour and minute from
        // it.
        snjMainActivity.setTimePacketVisibility(View.VISIBLE);
    }

    @OnClick(R.id.circle_seekbar)
    public void onCircleSeekbarClick() {
        // Taps are ignored while isOnclick is set. While a mode runs, the negative button,
        // labelled ok, calls doclick, and the positive button, labelled cancel, just closes the
        // dialog.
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
        int checkTemp = 38;
        int checkTempPoint = 20;

        // A current mode of "03" makes this tap a stop, which sends "00" and clears the running
        // flag. Any other mode is replaced by a start.
        if (snjMainActivity.getMd().equals("03")) {
            mode = "00";
            snjMainActivity.setBengin(false);
        } else {
            snjMainActivity.setBengin(true);
        }

        // A sum of the fixed bytes and fields. With hour 16, minute 0 and a stop: 241 + 209 + 1 +
        // 224 + 16 + 0 + 38 + 20 + 0 + 0 = 749.
        Long total = Long.parseLong("F1", 16) + Long.parseLong("D1", 16) + Long.parseLong("01", 16) + Long
                .parseLong("E0", 16) + Long.parseLong(Long.toHexString(checkTimeHour), 16) + Long.parseLong(Long
                .toHexString(checkTimeMinute), 16) + Long.parseLong(Long.toHexString(checkTemp), 16) + Long
                .parseLong(Long.toHexString(checkTempPoint), 16) + Long.parseLong(Long.toHexString(Integer.parseInt
                (mode)), 16) + Long.parseLong("00", 16);
        // the device password is masked so that it does not end up in the log
        String cmdnd = ("wan_phone" + "%" + phoneMac + "%" + "****" + "%" + "F1D101E0" + Long.toHexString(checkTimeHour)
                .toUpperCase()
                + Long.toHexString(checkTimeMinute).toUpperCase() + Long.toHexString(checkTemp).toUpperCase() +
                Long.toHexString(checkTempPoint).toUpperCase() +
                mode + "00" + Long.toHexString(total).substring(Long.toHexString(total).length() - 2)
                .toUpperCase() + "FA" + "%" + "trans_req");
        // cmdnd is only logged, and sendSwitch gets the raw values. In the log text each field is
        // Long.toHexString with no leading zero, so minute 0 gives "0" and hour 16 gives "10". The
        // mode is appended as text. Only the last two hex digits of total appear, so 749 = 0x2ED
        // gives "ED". For non-negative fields the total is at least 675, so the substring always
        // has three or more digits to cut from.
        LogUtil.logMsg(snjMainActivity, "snj== sendSwitch cmdnd = " + cmdnd);
        snjMainActivity.sendSwitch(circleSeekbar, checkTimeHour, checkTimeMinute, checkTemp, checkTempPoint, mode,
                total);
        // The next tap again chooses between "03" and "00".
        mode = "03";
    }

    /**
     * Returns null after onDestroyView has reset the bindings.
     */
    public CircleSeekBar getCircle_seekbar() {
        return circleSeekbar;
    }

    private static SNJNDFragment snjndFragment;

    /**
     * Created lazily and shared until onDestroy clears it. onAttach rebinds snjMainActivity each time
     * the instance is attached.
     */
    public static SNJNDFragment getInstanceFragment() {
        if (snjndFragment == null) snjndFragment = new SNJNDFragment();
        return snjndFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This needs onAttach to have run first. A null device record from DeviceDao makes
        // model.getPassword throw.
        mac = snjMainActivity.getMac();
        isShowText = snjMainActivity.isShowText();
        model = DeviceDao.getDeviceByMac(snjMainActivity, mac);
        phoneMac = NetUtil.getMacAddress(snjMainActivity);
        // For example, "AA:BB:CC" becomes "aa-bb-cc".
        phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
        pwd = model.getPassword();
        handler = new Handler(this);
        minaHandler = new MinaHandler(this, this);
        View v = inflater.inflate(R.layout.snj_nd_fragment, container, false);
        ButterKnife.inject(this, v);
        int maxTime = snjMainActivity.getMaxTime();
        int littleTime = snjMainActivity.getLittleTiem();
        // Progress comes back only when both times are non-zero and the default mode is 2. The
        // running flag is then set and the countdown resumes from littleTime.
        if (maxTime != 0 && littleTime != 0 && 2 == snjMainActivity.getDefMode()) {
            circleSeekbar.setIsShowProgressText(true);
            circleSeekbar.setProgressMax(maxTime);
            circleSeekbar.setProgress(littleTime);
            snjMainActivity.setBengin(true);
            snjMainActivity.doCountDown(littleTime, circleSeekbar);
        } else {
            circleSeekbar.setIsShowProgressText(false);
        }
        // The picker is preset to 16:00 before initTimePacket(2). The 38.8 below is a fixed text.
        snjMainActivity.setTimePacketTime(16, 0);
        snjMainActivity.initTimePacket(2);
        hotTimeTv.setText(snjMainActivity.getString(R.string.def_work_time) + DEF_TIME + snjMainActivity.getString(R
                .string.time_unit));
        snjTemp.setText(snjMainActivity.getString(R.string.heat_temperature) + 38.8 + snjMainActivity.getString(R
                .string.temperature_unit));
        return v;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler handle every message itself.
        return false;
    }


    @Override
    public void doWhenTimeOut(IoSession session) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer shared instance is left untouched.
        if (snjndFragment == this) {
            snjndFragment = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any other activity throws ClassCastException.
        snjMainActivity = (SNJMainActivity) activity;
    }

    @Override
    public void receiveMsg(final Object message) {
        // Concatenation turns a null message into "null".
        doBack(message + "");
    }

    private void doBack(String backMsg) {
    }

    public void XmppConnectionEvent(XmppConnectionEvent event) {
        // Events without text are dropped.
        if (event.msg != null) {
            String msg = event.msg;
            doBack(msg);
        }
    }
}
