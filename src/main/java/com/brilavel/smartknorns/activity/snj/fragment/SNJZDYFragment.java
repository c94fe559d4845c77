/*
 * Lets the user pick a custom heating temperature (25 to 50) and duration (1 to 72) on two linear
 * seek bars, then start or stop that mode by tapping a circular progress view. The host
 * SNJMainActivity is stored in onAttach and supplies the device state read in onCreateView. The
 * host also does the sending and runs the countdown, so this fragment only converts slider
 * progress into values and builds a checksum. initView may resume a running countdown, and
 * initSeekBar seeds the sliders and wires the listeners. A tap goes through an optional confirm
 * dialog into doclick, and a single static instance is handed out and then cleared in onDestroy.
 */
package com.brilavel.smartknorns.activity.snj.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.snj.SNJMainActivity;
import com.brilavel.smartknorns.activity.snj.view.CircleSeekBar;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;

import org.apache.mina.core.session.IoSession;

public class SNJZDYFragment extends Fragment implements Handler.Callback, MinaResponseTimeOutListener, MinaListener {

    private static SNJZDYFragment snjzdyFragment;
    private MinaHandler mMinaHandler;
    private Handler handler;
    private SNJMainActivity snjMainActivity;
    private boolean isShowText;
    private String mac;
    private int littleTime;
    private boolean isOpen;
    /**
     * Mode code sent by doclick. It is "05" by default, becomes "00" for a single send when the
     * device is already in "05", and is then restored.
     */
    private String mode = "05";
    private SeekBar snj_temp_seekbar;
    private SeekBar snj_timer_seekbar;
    private TextView snj_seekbar_temp_checked;
    private TextView snj_seekbar_timer_checked;
    private RelativeLayout temp_seekbar_layout;
    private int seekBarWidth;
    private DeviceModel model;
    private String phoneMac;
    private String pwd;

    /**
     * Progress 0..100 maps linearly onto startTime..endTime and startTemp..endTemp; defTime and
     * defTemp hold the currently chosen values that doclick sends.
     */
    private int startTime = 1;
    private int endTime = 72;
    private int defTime = 36;
    private int startTemp = 25;
    private int endTemp = 50;
    private int defTemp = 42;
    public TextView hot_temp_tv;
    private CircleSeekBar circle_seekbar;

    public CircleSeekBar getCircle_seekbar() {
        return circle_seekbar;
    }

    /**
     * Returns one shared instance, created on the first call. Later calls hand back that same
     * fragment until it is destroyed, so its fields outlive each view it builds.
     */
    public static SNJZDYFragment getInstanceFragment() {
        if (snjzdyFragment == null) {
            snjzdyFragment = new SNJZDYFragment();
        }
        return snjzdyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Relies on onAttach having already stored the host activity, which the fragment lifecycle
        // runs before onCreateView.
        mac = snjMainActivity.getMac();
        isShowText = snjMainActivity.isShowText();
        model = DeviceDao.getDeviceByMac(snjMainActivity, mac);
        phoneMac = NetUtil.getMacAddress(snjMainActivity);
        // Normalizes the phone MAC to lowercase and dash-separated, e.g. "0A:1B" becomes "0a-1b".
        phoneMac = phoneMac.replaceAll(":", "-");
        phoneMac = phoneMac.toLowerCase();
        pwd = model.getPassword();
        handler = new Handler(this);
        mMinaHandler = new MinaHandler(this, this);
        // default values

        defTime = 36;
        // Reset on every view creation because the shared instance keeps its fields between views;
        // initSeekBar may then replace them with the device's current values.
        defTemp = 42;

        //view creation
        View rootView = inflater.inflate(R.layout.snj_zdy_fragment, container, false);

        initView(rootView);

        initSeekBar();
        return rootView;
    }

    private void initView(View rootView) {
        snj_temp_seekbar = (SeekBar) rootView.findViewById(R.id.snj_temp_seekbar);
        snj_timer_seekbar = (SeekBar) rootView.findViewById(R.id.snj_timer_seekbar);
        temp_seekbar_layout = (RelativeLayout) rootView.findViewById(R.id.temp_seekbar_layout);
        snj_seekbar_timer_checked = (TextView) rootView.findViewById(R.id.snj_seekbar_timer_checked);
        snj_seekbar_temp_checked = (TextView) rootView.findViewById(R.id.snj_seekbar_temp_checked);
        hot_temp_tv = (TextView) rootView.findViewById(R.id.hot_temp_tv);
        circle_seekbar = (CircleSeekBar) rootView.findViewById(R.id.circle_seekbar);
        // Resumes a running countdown only when the host reports a nonzero total and remaining
        // time and default mode 4; otherwise the ring hides its progress text. The local
        // littleTime shadows the field of the same name.
        int maxTime = snjMainActivity.getMaxTime();
        int littleTime = snjMainActivity.getLittleTiem();
        if (maxTime != 0 && littleTime != 0 && snjMainActivity.getDefMode() == 4) {
            circle_seekbar.setIsShowProgressText(true);
            circle_seekbar.setProgressMax(maxTime);
            circle_seekbar.setProgress(littleTime);
            snjMainActivity.setBengin(true);
            snjMainActivity.doCountDown(littleTime, circle_seekbar);
        } else {
            circle_seekbar.setIsShowProgressText(false);
        }


    }

    private void initSeekBar() {

        // The track drawable's pixel width sets the width of both bars and is the base for placing
        // the value labels.
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.snj_seekbar);
        seekBarWidth = decodeResource.getWidth();
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) snj_temp_seekbar.getLayoutParams();
        linearParams.width = seekBarWidth;
        snj_temp_seekbar.setLayoutParams(linearParams);
        RelativeLayout.LayoutParams timerlinearParams = (RelativeLayout.LayoutParams) snj_timer_seekbar.getLayoutParams();
        timerlinearParams.width = seekBarWidth;
        snj_timer_seekbar.setLayoutParams(timerlinearParams);
        int nowTemp = defTemp;
        // When the device reports mode 5, the bar shows its current temperature instead of the
        // default; getMd must be numeric or parseInt throws NumberFormatException.
        if (Integer.parseInt(snjMainActivity.getMd()) == 5) {
            nowTemp = Integer.parseInt(snjMainActivity.getCt());
            defTemp = nowTemp;
        }
        hot_temp_tv.setText(snjMainActivity.getString(R.string.heat_temperature) + nowTemp + snjMainActivity.getString(R.string.temperature_unit));
        // Maps the value onto 0..100 progress; 42 gives (42-25)*100/25 = 68.
        snj_temp_seekbar.setProgress(((nowTemp - startTemp) * 100) / (endTemp - startTemp));
        snj_seekbar_temp_checked.setText(nowTemp + snjMainActivity.getString(R.string.temperature_unit));
        RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the label under the thumb as progress times an integer pixel step of
        // (width-250)/max, plus 120. With width 650 and max 100 the step is 4, so the margin is
        // 68*4+120 = 392; any width under 350 truncates the step to 0 and leaves the label at 120.
        paramsStrength.leftMargin = ((nowTemp - startTemp) * 100 / (endTemp - startTemp)) * ((seekBarWidth - 250) / snj_temp_seekbar.getMax()) + 120;
        snj_seekbar_temp_checked.setLayoutParams(paramsStrength);
        int nowTime = defTime;
        if (Integer.parseInt(snjMainActivity.getMd()) == 5) {
            nowTime = Integer.parseInt(snjMainActivity.getTh());
            defTime = nowTime;
        }
        // 36 hours gives (35*100)/71 = 49 after integer division.
        snj_timer_seekbar.setProgress(((nowTime - startTime) * 100) / (endTime - startTime));
        snj_seekbar_timer_checked.setText(nowTime + snjMainActivity.getString(R.string.time_unit));
        paramsStrength = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The step divisor comes from the temperature bar's max here too, so both labels use the
        // same positioning formula.
        paramsStrength.leftMargin = ((nowTime - startTime) * 100 / (endTime - startTime)) * ((seekBarWidth - 250) / snj_temp_seekbar.getMax()) + 120;
        snj_seekbar_timer_checked.setLayoutParams(paramsStrength);
        // Listeners are attached after the initial setProgress calls, so seeding the bars does not
        // fire them.
        snj_temp_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse mapping with truncation: progress 68 gives 25*68/100+25 = 42, 0 gives 25
                // and 100 gives 50.
                defTemp = ((endTemp - startTemp) * progress / 100) + startTemp;
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsStrength.leftMargin = ((seekBarWidth - 250) / snj_temp_seekbar.getMax()) * progress + 120;
                snj_seekbar_temp_checked.setLayoutParams(paramsStrength);
                snj_seekbar_temp_checked.setText(defTemp + snjMainActivity.getString(R.string.temperature_unit));

            }
        });

        snj_timer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 49 gives 71*49/100+1 = 35; 0 gives 1 and 100 gives 72.
                defTime = ((endTime - startTime) * progress / 100) + startTime;
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsStrength.leftMargin = ((seekBarWidth - 250) / snj_temp_seekbar.getMax()) * progress + 120;
                snj_seekbar_timer_checked.setLayoutParams(paramsStrength);
                snj_seekbar_timer_checked.setText(defTime + snjMainActivity.getString(R.string.time_unit));

            }
        });

        circle_seekbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the host's isOnclick flag is set, and while a run is in
                // progress the user must confirm before anything is sent.
                if (!snjMainActivity.isOnclick) {
                    if (snjMainActivity.isBengin()) {
                        new AlertDialog.Builder(new ContextThemeWrapper(snjMainActivity,
                                R.style.NiceAlertDialog))
                                .setTitle(getResources().getString(R.string.snj_model))
                                .setMessage(getResources().getString(R.string.snj_delete_model))
                                .setPositiveButton(
                                        getResources().getString(R.string.timerset_set_cancel),
                                        new DialogInterface.OnClickListener() {
                                            // The positive button carries the cancel label and
                                            // only dismisses; the negative button carries the
                                            // confirm label and sends.
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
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
        });

    }

    private void doclick() {
        // Compares the string against "05", unlike the numeric check in initSeekBar. In that mode
        // the tap sends mode "00" and marks the run stopped; otherwise it starts the custom run
        // and updates the heading.
        if (snjMainActivity.getMd().equals("05")) {
            mode = "00";
            snjMainActivity.setBengin(false);
        } else {
            snjMainActivity.setBengin(true);
            hot_temp_tv.setText(snjMainActivity.getString(R.string.heat_temperature) + defTemp + snjMainActivity.getString(R.string.temperature_unit));
        }
        // The checksum is the plain sum of all frame bytes, and each toHexString/parseLong pair
        // returns its value unchanged. Example: 0xF1+0xD1+0x01+0xE0 = 675, plus time 36,
        // temperature 42 and mode 5, gives 758.
        Long total = Long.parseLong("F1", 16) + Long.parseLong("D1", 16) + Long.parseLong("01", 16) + Long.parseLong("E0", 16) + Long.parseLong(Long.toHexString(defTime), 16) + Long.parseLong("00", 16) + Long.parseLong(Long.toHexString(defTemp), 16) + Long.parseLong("00", 16) + Long.parseLong(Long.toHexString(Integer.valueOf(mode)), 16) + Long.parseLong("00", 16);
        // The host activity sends the command and drives the ring countdown.
        snjMainActivity.sendSwitch(circle_seekbar, defTime, 0L, defTemp, 0L, mode, total);
        // Restores the default, so a later tap sends the custom mode again unless the device is
        // already in it.
        mode = "05";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is hosted by any other activity; every later
        // method reads the host through this field.
        snjMainActivity = (SNJMainActivity) activity;

    }

    private void doBack(String backMsg) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 1 is matched, and it does nothing; returning false in every case also lets the
        // Handler's own handleMessage run.
        switch (msg.what) {
            case 1:
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void doWhenTimeOut(IoSession session) {
    }

    @Override
    public void receiveMsg(Object message) {
        // String concatenation turns a null message into "null" rather than throwing.
        doBack(message + "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only while it still points at this instance, so a newer
        // instance is not dropped.
        if (snjzdyFragment == this) {
            snjzdyFragment = null;
        }
    }

}
