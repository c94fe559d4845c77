/*
 * Runs the settings screen for health-pot mode "000100". It stores that mode's settings in a
 * HealthpotDao row keyed by the activity's MAC, shows either live readings or placeholders
 * depending on the activity's current mode, and sends start commands through the activity.
 * onCreateView makes sure the row exists and then calls initview. initview runs again each time
 * the fragment is unhidden: it reloads the row, registers this fragment as click listener on the
 * activity's panel buttons and installs new slider listeners. Slider moves write the bz_change*
 * fields; the panel's OK copies them into the bz_def* fields and the row, and Cancel copies them
 * back. doclick packs the bz_def* values, the reservation time and a mode bit string, adds up a
 * checksum, and hands everything to the activity's sendSwitch.
 */
package com.brilavel.smartknorns.activity.healthpot.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.healthpot.HealthPotActivity;
import com.brilavel.smartknorns.activity.healthpot.view.HealthPotCircleSeekBar;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.database.dao.HealthpotDao;
import com.brilavel.smartknorns.database.model.HealthpotModel;

import java.lang.reflect.Field;

import org.apache.mina.core.session.IoSession;

/**
 * Handles clicks for its own views and for the activity's model and time panels. The Mina and
 * Handler callbacks have empty bodies here, so receiveMsg and doWhenTimeOut do nothing and
 * handleMessage reports every message as unhandled.
 */
public class HealthPotBZFragment extends Fragment implements MinaListener, MinaResponseTimeOutListener, View.OnClickListener, Handler.Callback {
    /**
     * Single cached instance handed out by getInstanceFragment; onDestroy clears it only when it
     * points at the instance being destroyed.
     */
    private static HealthPotBZFragment healthPotBZFragment = null;
    public TextView healthpot_wd;
    public TextView healthpot_gl;
    public TextView healthpot_bwtimer_textView;
    public HealthPotCircleSeekBar circle_seekbar;
    /**
     * Six-bit mode code placed after the removal and order flags in doclick. doclick switches it
     * to "000000" for one send and restores it afterwards.
     */
    private String mode = "000100";
    private TextView healthpot_make;
    /**
     * isorder is "0" when a reservation time other than 0:00 is confirmed and "1" otherwise.
     * isRemoval is never reassigned in this file, so its bit is always "1" in the sent mode
     * string.
     */
    private String isorder = "1", isRemoval = "1";// 默认不预约
    /**
     * Top-up time spans 5 to 120 minutes on a 115-step slider, one minute per step. The bz_def*
     * values are the saved settings, and the bz_change* values follow the sliders until OK or
     * Cancel.
     */
    private int startBlTimer = 5, endBlTimer = 120, bz_defBlTimer = 40, bz_changeBlTimer = 40;// 默认补汤时间
    /**
     * Keep-warm time is 0 to 480 minutes and keep-warm temperature is 60 to 90. Each slider's max
     * equals the width of its range, so one slider step is one unit. bz_hhTime and bz_hmTime hold
     * the saved keep-warm time split into hours and minutes.
     */
    private int startTime = 0, endTime = 8 * 60, bz_hhTime = 8, bz_hmTime = 0,
            bz_defTime = 8 * 60, bz_changeTime = 8 * 60, startTemp = 60,
            endTemp = 90, bz_defTemp = 70, bz_changeTemp = 70;// 默认保温时间与温度
    /**
     * Reservation time chosen in the activity's time panel; 0:00 means no reservation. Both values
     * go into the command and the checksum as they are.
     */
    private int bz_checkTimeHour = 0, bz_checkTimeMinute = 0;
    /**
     * Host activity, cast in onCreate. Every other method reads the MAC, current mode, panels and
     * sliders through it, so the fragment has to be attached to a HealthPotActivity.
     */
    private HealthPotActivity healthPotActivity;
    private TextView change_time_tv, make_tv;
    /**
     * Row loaded by initview. The OK and Cancel handlers in onClick query the row again before
     * each update instead of using this copy.
     */
    private HealthpotModel healthpotModelBZ;

    /**
     * Creates the instance lazily on first call and returns the same one until it is destroyed.
     */
    public static HealthPotBZFragment getInstanceFragment() {
        if (healthPotBZFragment == null) {
            healthPotBZFragment = new HealthPotBZFragment();
        }
        return healthPotBZFragment;
    }

    public HealthPotCircleSeekBar getCircle_seekbar() {
        return circle_seekbar;
    }

    public TextView getHealthpot_gl() {
        return healthpot_gl;
    }

    public TextView getHealthpot_wd() {
        return healthpot_wd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException under any other activity type. Runs before onCreateView, which
        // needs the MAC from this reference.
        healthPotActivity = (HealthPotActivity) getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("===煲粥模式===", "=======" + hidden);
        // Only a reveal triggers a refresh, so settings and device state that changed while hidden
        // appear the next time the fragment is shown.
        if (!hidden) {
            initview();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_pot_bz, container,
                false);
        healthpot_wd = (TextView) rootView.findViewById(R.id.healthpot_wd);
        healthpot_gl = (TextView) rootView.findViewById(R.id.healthpot_gl);
        circle_seekbar = (HealthPotCircleSeekBar) rootView
                .findViewById(R.id.circle_seekbar);
        change_time_tv = (TextView) rootView.findViewById(R.id.change_time_bz_tv);
        make_tv = (TextView) rootView.findViewById(R.id.make_bz_tv);
        healthpot_make = (TextView) rootView.findViewById(R.id.healthpot_bz_make);
        healthpot_bwtimer_textView = (TextView) rootView.findViewById(R.id.healthpot_bwtimer_textView);
        // Each new view starts in the no-reservation state; initview then takes the running or the
        // saved one.
        isorder = "1";
        // 查询数据库保存的设置信息
        HealthpotModel healthpotModelBZ = HealthpotDao.findHealthpotByMacAndModel(
                getActivity(), healthPotActivity.getMac(), "000100");
        // A null lookup means no row exists yet for this MAC and mode. The defaults written below
        // match the field initialisers: top-up 40, temperature 70, keep-warm 480 minutes, no
        // reservation, 0:00.
        if (healthpotModelBZ == null) {
            // 数据库里还没有保存改模式数据，即为添加
            healthpotModelBZ = new HealthpotModel();
            healthpotModelBZ.setDevMac(healthPotActivity.getMac());
            // Rows are keyed by MAC plus the code "000100", the same code every lookup in this
            // file uses.
            healthpotModelBZ.setModel("000100");

            healthpotModelBZ.setSaveOrder("1");
            healthpotModelBZ.setSaveRemoval("1");
            healthpotModelBZ.setSaveGl("255");
            healthpotModelBZ.setSaveBlTimer("40");
            healthpotModelBZ.setSaveTemp("70");
            healthpotModelBZ.setSaveTime("480");
            healthpotModelBZ.setSaveTimeHour("0");
            healthpotModelBZ.setSaveTimeMinute("0");
            // Saved so the lookups in initview and onClick find a row. The local object is not
            // kept, because initview reads the row again.
            HealthpotDao.saveHealthpot(getActivity(), healthpotModelBZ);
        }
        initview();
        return rootView;
    }

    /**
     * Rebuilds the screen from the stored row and the activity's current state. It is called from
     * onCreateView and on every unhide, so each step here must be safe to repeat.
     */
    private void initview() {
        healthpotModelBZ = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity
                .getMac(), "000100");
        change_time_tv.setOnClickListener(this);
        make_tv.setOnClickListener(this);
        healthpot_make.setOnClickListener(this);
        // Points the activity's panel OK and Cancel buttons at this fragment, so their clicks
        // reach the matching cases in onClick.
        healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
        healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
        healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
        healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);
        circle_seekbar.setOnClickListener(this);
        // 如果煲粥启动了，就显示模式，如果取消了，显示默认
        if (healthPotActivity.getDefMode() == 5) {
            // Activity mode 5 counts as this mode running. Setting the begin flag makes a press on
            // the ring ask for confirmation before doclick runs.
            healthPotActivity.setBengin(true);
            // 此时再点出来，就显示和当前一样的参数值
            if ("0".equals(healthPotActivity.getIsOrder())) {
                // A reservation is pending, so the readings show placeholders. The ring gets the
                // reservation time as total minutes, e.g. 1 h 30 passes 90 to setHh.
                isorder = "0";
                healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text)
                        + "：--" + healthPotActivity.getString(R.string.temperature_unit));
                healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
                healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0" + healthPotActivity.getString(R.string.healthpot_power_unit));
                healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
                circle_seekbar.setmIsShowProgressText(1);
                circle_seekbar.setHh(healthPotActivity.getOrderSpTh() * 60 + healthPotActivity.getOrderSpTm());
            } else {
                // Cooking: shows live temperature and power, where power is getNewGl times 100, so
                // "3" shows 300. parseInt throws if that string is not a number. The ring's max is
                // getMakeTh and its progress getMakeTm.
                isorder = "1";
                healthpot_wd.setText(getString(R.string.now_temp_text)
                        + "："
                        + healthPotActivity.getNewTemp()
                        + healthPotActivity
                        .getString(R.string.temperature_unit));
                healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
                healthpot_gl.setText(getString(R.string.now_power_text)
                        + (Integer.parseInt(healthPotActivity.getNewGl()) * 100) + getString(R.string.healthpot_power_unit));
                healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));

                circle_seekbar.setmIsShowProgressText(4);
                circle_seekbar.setProgressMax(healthPotActivity.getMakeTh());
                circle_seekbar.setProgress(healthPotActivity.getMakeTm());
                circle_seekbar.setHh(healthPotActivity.getMakeTm());
                circle_seekbar.invalidate();
            }
            // The label formats getMakeTh as hours and minutes: 90 gives 1 + time unit + 30 +
            // minute unit, 120 gives 2 + time unit, 40 gives 40 + minute unit. bz_defBlTimer is
            // reset from the row below, so only the label keeps this value.
            bz_defBlTimer = healthPotActivity.getMakeTh();
            if (bz_defBlTimer / 60 > 0 && bz_defBlTimer % 60 != 0) {
                healthpot_bwtimer_textView.setText(
                        bz_defBlTimer / 60 + healthPotActivity.getString(R.string.time_unit) + (bz_defBlTimer % 60) + healthPotActivity.getString(R.string.healthpot_minute));
            } else if (bz_defBlTimer / 60 > 0 && bz_defBlTimer % 60 == 0) {
                healthpot_bwtimer_textView.setText(bz_defBlTimer / 60 + healthPotActivity.getString(R.string.time_unit));
            } else {
                healthpot_bwtimer_textView.setText(bz_defBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
            }
        } else {
            healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--" + healthPotActivity.getString(R.string.temperature_unit));
            healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
            healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0" + healthPotActivity.getString(R.string.healthpot_power_unit));
            healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
            circle_seekbar.setmIsShowProgressText(0);
            // When not running, the reservation flag comes from the row, so a reservation
            // confirmed earlier goes into the next start command.
            isorder = healthpotModelBZ.getSaveOrder();
            healthpot_bwtimer_textView.setText("--" + healthPotActivity.getString(R.string.healthpot_minute));
        }

        // 设置界面默认值设置
        bz_defBlTimer = Integer.parseInt(healthpotModelBZ.getSaveBlTimer());
        // Slider state starts equal to the saved values, so pressing OK without moving a slider
        // writes the same values back.
        bz_changeBlTimer = bz_defBlTimer;

        bz_defTime = Integer.parseInt(healthpotModelBZ.getSaveTime());
        bz_changeTime = bz_defTime;
        // Splits keep-warm minutes for the command: 480 gives 8 and 0, and 135 gives 2 and 15.
        bz_hhTime = bz_defTime / 60;
        bz_hmTime = bz_defTime % 60;

        bz_defTemp = Integer.parseInt(healthpotModelBZ.getSaveTemp());
        bz_changeTemp = bz_defTemp;

        // parseInt throws NumberFormatException if a stored string is not a number; rows created
        // in onCreateView hold plain integers.
        bz_checkTimeHour = Integer.parseInt(healthpotModelBZ.getSaveTimeHour());
        bz_checkTimeMinute = Integer.parseInt(healthpotModelBZ.getSaveTimeMinute());
        // 115 steps equals 120 minus 5, so each step is one minute of top-up time.
        healthPotActivity.healthpot_bltimer_seekbar.setMax(115);
        // 设置补汤时间的监听
        healthPotActivity.healthpot_bltimer_seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Maps progress back to minutes as (115 × p / 115) + 5, so p 35 gives 40
                        // and p 115 gives 120.
                        bz_changeBlTimer = ((endBlTimer - startBlTimer) * progress / 115)
                                + startBlTimer;
                        RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // The division runs before the multiply, so the label moves in whole-pixel
                        // steps. With seekBarWidth 1000 the step is 750 / 115 = 6, and p 35 puts
                        // the label at 6 × 35 + 120 = 330.
                        paramsStrength.leftMargin = ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar
                                .getMax()) * progress + 120;
                        healthPotActivity.healthpot_seekbar_bltimer_checked
                                .setLayoutParams(paramsStrength);
                        // Same hours-and-minutes format as the status label; values under 60 show
                        // minutes only.
                        if (bz_changeBlTimer / 60 > 0 && bz_changeBlTimer % 60 != 0) {
                            healthPotActivity.healthpot_seekbar_bltimer_checked.setText(bz_changeBlTimer / 60 + healthPotActivity.getString(R.string.time_unit) + (bz_changeBlTimer % 60) + healthPotActivity.getString(R.string.healthpot_minute));
                        } else if (bz_changeBlTimer / 60 > 0 && bz_changeBlTimer % 60 == 0) {
                            healthPotActivity.healthpot_seekbar_bltimer_checked.setText(bz_changeBlTimer / 60 + healthPotActivity.getString(R.string.time_unit));
                        } else {
                            healthPotActivity.healthpot_seekbar_bltimer_checked
                                    .setText(bz_changeBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
                        }
                    }
                });
        // 设置保温温度的监听
        healthPotActivity.healthpot_heatpt_seekbar.setMax(30);
        healthPotActivity.healthpot_heatpt_seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Thirty steps over 60 to 90, one per unit: p 10 gives 30 × 10 / 30 + 60 =
                        // 70.
                        bz_changeTemp = ((endTemp - startTemp) * progress / 30)
                                + startTemp;
                        RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        paramsStrength.leftMargin = ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar
                                .getMax()) * progress + 120;
                        healthPotActivity.healthpot_seekbar_heatpt_checked
                                .setLayoutParams(paramsStrength);
                        healthPotActivity.healthpot_seekbar_heatpt_checked
                                .setText(bz_changeTemp
                                        + healthPotActivity
                                        .getString(R.string.temperature_unit));
                    }
                });
        // 设置保温时间的监听
        healthPotActivity.healthpot_heattimer_seekbar.setMax(480);
        healthPotActivity.healthpot_heattimer_seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // One step per minute: p 135 gives 135, shown as 2 + time unit + 15 +
                        // minute unit.
                        bz_changeTime = ((endTime - startTime) * progress / 480)
                                + startTime;
                        RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        paramsStrength.leftMargin = ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar
                                .getMax()) * progress + 120;
                        healthPotActivity.healthpot_seekbar_heattimer_checked
                                .setLayoutParams(paramsStrength);
                        if (bz_changeTime / 60 > 0 && bz_changeTime % 60 > 0) {
                            healthPotActivity.healthpot_seekbar_heattimer_checked.setText(bz_changeTime / 60 + healthPotActivity.getString(R.string.time_unit) + (bz_changeTime % 60) + healthPotActivity.getString(R.string.healthpot_minute));
                        } else if (bz_changeTime / 60 > 0 && bz_changeTime % 60 == 0) {
                            healthPotActivity.healthpot_seekbar_heattimer_checked.setText(bz_changeTime / 60 + healthPotActivity.getString(R.string.time_unit));
                        } else {
                            // Below one hour the remainder equals the value, so 0 to 59 show
                            // minutes only, and 0 shows 0.
                            healthPotActivity.healthpot_seekbar_heattimer_checked.setText(bz_changeTime % 60 + healthPotActivity.getString(R.string.healthpot_minute));
                        }
                    }
                });
    }

    @Override
    public void receiveMsg(Object message) {

    }

    @Override
    public void doWhenTimeOut(IoSession session) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from this fragment's views and from the activity's panel buttons
        // registered in initview.
        switch (v.getId()) {
            case R.id.circle_seekbar:
                // Presses on the ring are ignored while the activity's isShowView flag is set.
                if (!healthPotActivity.isShowView) {
                    if (healthPotActivity.isBengin()) {
                        // While running, asks before sending. The positive button, labelled with
                        // the cancel string, only closes the dialog; the negative one, labelled
                        // with the ok string, calls doclick.
                        new AlertDialog.Builder(new ContextThemeWrapper(healthPotActivity,
                                R.style.NiceAlertDialog))
                                .setTitle(getResources()
                                        .getString(R.string.ysh_model))
                                .setMessage(getResources().getString(R.string.snj_delete_model))
                                .setPositiveButton(
                                        getResources().getString(R.string.timerset_set_cancel),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                return;
                                            }
                                        })
                                .setNegativeButton(getResources().getString(R.string.timerset_set_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                doclick();
                                            }
                                        }
                                ).show();
                    } else {
                        doclick();
                    }
                }
                break;
            case R.id.healthpot_bz_make:
                // Opens a help page whose address is the base URL from resources plus a fixed page
                // name.
                DataUtil.openWeb(healthPotActivity, healthPotActivity.getString(R.string.url_healthpot_help) + "baozhou.html");
                break;
            case R.id.change_time_bz_tv:
                // Loads the last chosen reservation time into the time panel before showing it.
                healthPotActivity.setTimePacketTime(bz_checkTimeHour, bz_checkTimeMinute);
                healthPotActivity.setTimePacketVisibility(View.VISIBLE);
                break;
            case R.id.make_bz_tv:
                // Settings are locked while the activity reports mode 5; the toast shows and the
                // panel stays closed.
                if (healthPotActivity.getDefMode() == 5) {
                    Toast.makeText(getActivity(), "养生壶正在煲粥模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT).show();
                } else {
                    healthPotActivity.setModelPacketVisibility(View.VISIBLE);
                    healthPotActivity.initModelChage(4);
                    // 获取保存值
                    int nowBlTimer = bz_defBlTimer;//补汤时间
                    // setProgress fires the listener installed in initview when the value changes,
                    // which also resets the bz_change* fields. The text and margin set below cover
                    // the case where progress already had this value. For example, 40 maps to (35
                    // × 115) / 115 = 35.
                    healthPotActivity.healthpot_bltimer_seekbar.setProgress(((nowBlTimer - startBlTimer) * 115)
                            / (endBlTimer - startBlTimer));
                    if (nowBlTimer / 60 > 0 && nowBlTimer % 60 != 0) {
                        healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer / 60 + healthPotActivity.getString(R.string.time_unit) + (nowBlTimer % 60) + healthPotActivity.getString(R.string.healthpot_minute));
                    } else if (nowBlTimer / 60 > 0 && nowBlTimer % 60 == 0) {
                        healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer / 60 + healthPotActivity.getString(R.string.time_unit));
                    } else {
                        healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
                    }
                    RelativeLayout.LayoutParams paramsStrengthBl = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Same placement as in the listener: progress times the whole-number step,
                    // plus 120.
                    paramsStrengthBl.leftMargin = ((nowBlTimer - startBlTimer) * 115)
                            / (endBlTimer - startBlTimer)
                            * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar
                            .getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_bltimer_checked
                            .setLayoutParams(paramsStrengthBl);

                    int nowTemp = bz_defTemp;//保温温度
                    // Inverse of the listener mapping: 70 gives (10 × 30) / 30 = 10.
                    healthPotActivity.healthpot_heatpt_seekbar
                            .setProgress(((nowTemp - startTemp) * 30)
                                    / (endTemp - startTemp));
                    healthPotActivity.healthpot_seekbar_heatpt_checked.setText(nowTemp
                            + healthPotActivity.getString(R.string.temperature_unit));
                    RelativeLayout.LayoutParams paramsStrengthTemp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsStrengthTemp.leftMargin = ((nowTemp - startTemp) * 30)
                            / (endTemp - startTemp)
                            * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar
                            .getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_heatpt_checked
                            .setLayoutParams(paramsStrengthTemp);

                    int nowTime = bz_defTime;//保温时间
                    // Minutes and steps are equal, so 480 maps to progress 480.
                    healthPotActivity.healthpot_heattimer_seekbar
                            .setProgress(((nowTime - startTime) * 480)
                                    / (endTime - startTime));
                    // Also refreshes the split hour and minute fields that doclick sends.
                    bz_hhTime = bz_defTime / 60;
                    bz_hmTime = bz_defTime % 60;
                    if (bz_hhTime > 0 && bz_hmTime > 0) {
                        healthPotActivity.healthpot_seekbar_heattimer_checked.setText(
                                bz_hhTime + healthPotActivity.getString(R.string.time_unit) + bz_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
                    } else if (bz_hhTime > 0 && bz_hmTime == 0) {
                        healthPotActivity.healthpot_seekbar_heattimer_checked.setText(
                                bz_hhTime + healthPotActivity.getString(R.string.time_unit));
                    } else {
                        healthPotActivity.healthpot_seekbar_heattimer_checked.setText(
                                bz_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
                    }
                    RelativeLayout.LayoutParams paramsStrengthTime = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsStrengthTime.leftMargin = ((nowTime - startTime) * 480)
                            / (endTime - startTime)
                            * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar
                            .getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_heattimer_checked
                            .setLayoutParams(paramsStrengthTime);
                }
                break;
            case R.id.healthpot_model_ok_tv:// 参数调节的确定监听
                // Commits the slider values. doclick reads only the bz_def* fields, so the next
                // start uses them.
                bz_defBlTimer = bz_changeBlTimer;
                bz_defTemp = bz_changeTemp;
                bz_defTime = bz_changeTime;
                bz_hhTime = bz_changeTime / 60;
                bz_hmTime = bz_changeTime % 60;
                // 存入数据库
                HealthpotModel healthpotModel = HealthpotDao
                        .findHealthpotByMacAndModel(getActivity(),
                                healthPotActivity.getMac(), "000100");
                // The row is fetched again and expected to exist, since onCreateView creates it.
                // Only top-up time, keep-warm time and temperature are updated here.
                healthpotModel.setSaveBlTimer(bz_defBlTimer + "");
                healthpotModel.setSaveTime(bz_defTime + "");
                healthpotModel.setSaveTemp(bz_defTemp + "");
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel);
                Log.e("======煲粥模式======", "=bz_defGl==bz_defBlTimer=" + bz_defBlTimer
                        + "=bz_defTemp=" + bz_defTemp + "=bz_defTime=" + bz_defTime);
                healthPotActivity.setModelPacketVisibility(View.GONE);
                break;
            case R.id.healthpot_model_cancel_tv:// 参数调节的取消监听
                // Discards slider moves. The sliders are placed from the bz_def* values the next
                // time the panel opens.
                bz_changeBlTimer = bz_defBlTimer;
                bz_changeTemp = bz_defTemp;
                bz_changeTime = bz_defTime;
                healthPotActivity.setModelPacketVisibility(View.GONE);
                break;
            case R.id.healthpot_time_ok_tv:// 预约的确定监听
                bz_checkTimeHour = healthPotActivity.getTimePacketHour();
                bz_checkTimeMinute = healthPotActivity.getTimePacketMinute();
                // 0:00 means no reservation and sets the flag to "1". Any other time, e.g. 7:30,
                // sets it to "0".
                if (bz_checkTimeHour == 0
                        && bz_checkTimeMinute == 0) {
                    isorder = "1";
                } else {
                    isorder = "0";
                }
                HealthpotModel healthpotModel1 = HealthpotDao
                        .findHealthpotByMacAndModel(getActivity(),
                                healthPotActivity.getMac(), "000100");
                healthpotModel1.setSaveTimeHour(bz_checkTimeHour + "");
                healthpotModel1.setSaveTimeMinute(bz_checkTimeMinute + "");
                healthpotModel1.setSaveOrder(isorder);
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel1);
                healthPotActivity.setTimePacketVisibility(View.GONE);
                break;
            case R.id.healthpot_time_cancel_tv:// 预约的取消监听
                // Clears the reservation flag in memory and in the row but keeps the stored hour
                // and minute, which the time panel shows again on its next open.
                isorder = "1";
                HealthpotModel healthpotModel2 = HealthpotDao
                        .findHealthpotByMacAndModel(getActivity(),
                                healthPotActivity.getMac(), "000100");
                healthpotModel2.setSaveOrder(isorder);
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel2);
                healthPotActivity.setTimePacketVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds and sends one start command from the bz_def* settings. It is called directly from a
     * ring press or after the confirmation dialog.
     */
    private void doclick() {
        // When the activity reports "000100" as its make mode, this send uses all-zero mode bits
        // and an order flag of "1".
        if ("000100".equals(healthPotActivity.getMakeMd())) {
            mode = "000000";
            isorder = "1";
        }
        // Eight-bit string: removal flag, order flag, then six mode bits. For example "1" + "1" +
        // "000100" gives "11000100", which parses to 196.
        StringBuilder sbMode = new StringBuilder();
        sbMode.append(isRemoval);
        sbMode.append(isorder);
        sbMode.append(mode);
        // 校验和
        Long zipData = Long.parseLong("F1", 16) + Long.parseLong("D1", 16)
                + Long.parseLong("02", 16) + Long.parseLong("E0", 16)
                + Long.parseLong(Long.toHexString(bz_defBlTimer), 16)
                + Long.parseLong(Long.toHexString(255L), 16)
                + Long.parseLong(Long.toHexString(bz_defTemp), 16)
                + Long.parseLong(Long.toHexString(bz_hhTime), 16)
                + Long.parseLong(Long.toHexString(bz_hmTime), 16)
                + Long.parseLong(Long.toHexString(bz_checkTimeHour), 16)
                + Long.parseLong(Long.toHexString(bz_checkTimeMinute), 16)
                + Long.parseLong(
                Long.toHexString(Integer.parseInt(sbMode.toString(), 2)), 16);
        // Parsing a value's own hex string returns the value, so the checksum is the four fixed
        // constants (0xF1 + 0xD1 + 0x02 + 0xE0 = 676) plus each field. With defaults 40, 255, 70,
        // 8, 0, reservation 0:00 and mode 196, the sum is 1245. The full long sum is passed as it
        // is.
        healthPotActivity.sendSwitch(circle_seekbar, healthpot_wd, healthpot_gl, bz_defBlTimer, 255L, bz_defTemp,
                bz_hhTime, bz_hmTime, bz_checkTimeHour, bz_checkTimeMinute,
                sbMode.toString(), zipData);
        // Restores this mode's code, so the "000000" override lasts for one send. isorder is not
        // restored here and stays as set until initview or the time panel changes it.
        mode = "000100";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache only when it still points at this instance, so a newer cached instance
        // is kept.
        if (healthPotBZFragment == this) {
            healthPotBZFragment = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the framework Fragment's private mChildFragmentManager field
            // to null on detach. If the platform's Fragment has no field by that name, the
            // NoSuchFieldException is rethrown as a RuntimeException and detaching fails.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
