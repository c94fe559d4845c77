/*
 * Drives one cooking-mode panel for the host HealthPotActivity: it shows the device's live
 * temperature, power and progress on a circular seek bar, lets the user edit keep-warm time,
 * heating temperature and heating duration on seek bars owned by the activity, and sends a start
 * command through the activity. Per-device settings live in a database record keyed by the device
 * MAC and "000011": onCreateView seeds it, initview loads it into the tp_def* fields, and the
 * model and timer ok/cancel buttons write it back. Slider edits land in the tp_change* fields
 * first and become tp_def* only on confirm. doclick packs the committed values and a binary flag
 * string into one sendSwitch call.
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
 * Implements the Mina listener interfaces and Handler.Callback with empty bodies; the real input
 * comes through onClick and the seek-bar listeners that initview installs.
 */
public class HealthPotTPFragment extends Fragment implements Handler.Callback,
        MinaResponseTimeOutListener, MinaListener, View.OnClickListener {
    public HealthPotCircleSeekBar circle_seekbar; // 上面滑动视图
    public TextView healthpot_gl, healthpot_wd;
    /**
     * Six mode bits placed after isRemoval and isorder in doclick; doclick swaps them to "000000"
     * for one send and then restores "000011".
     */
    private String mode = "000011";// 模式
    /**
     * Becomes "0" when a nonzero delay is confirmed or the running device reports its timer on,
     * and "1" otherwise; persisted as SaveOrder.
     */
    private String isorder = "1";// 是否开启定时0：启动定时 1：关闭定时
    /**
     * Leading flag bit in doclick's binary string; no shown code changes it from "1".
     */
    private String isRemoval = "1";
    private TextView change_time_tv, make_tv, healthpot_make;// 改变定时时间
    private static HealthPotTPFragment healthPotTPFragment; // 模式单例
    private HealthPotActivity healthPotActivity;
    /**
     * Keep-warm range in minutes: slider progress 0..115 maps linearly onto 5..120.
     */
    private int startBlTimer = 5;
    private int endBlTimer = 120;
    private int tp_defBlTimer = 40;// 唤醒（保温）
    private int tp_changeBlTimer = 40;// 保温临时值（点击取消后恢复保温值）
    /**
     * Heating duration range of 0..480 minutes, with a slider max of 480, so progress equals
     * minutes.
     */
    private int startTime = 0;
    private int endTime = 480;
    private int tp_hhTime = 8;// 加热（小时）
    private int tp_hmTime = 0;// 加热（分钟）
    private int tp_defTime = 480;// 加热
    private int tp_changeTime = 480;// 加热临时值（点击取消后恢复加热值）

    /**
     * Heating temperature range of 60..90 over a slider max of 30, so each step is one degree.
     */
    private int startTemp = 60;
    private int endTemp = 90;
    private int tp_defTemp = 60;
    private int tp_changeTemp = 60;
    /**
     * Record reloaded by initview; the click handlers fetch their own fresh copy before they
     * update it.
     */
    private HealthpotModel healthpotModelTP;
    /**
     * Delayed start chosen in the activity's time picker; 0:00 counts as no timer and sets isorder
     * to "1".
     */
    private int tp_checkTimeHour = 0;// 定时时间小时默认值
    private int tp_checkTimeMinute = 0;// 定时时间分钟默认值
    public TextView healthpot_bwtimer_textView;

    /**
     * Creates one shared instance on the first call and returns it on every later call until it is
     * destroyed, so settings held in its fields persist between uses.
     */
    public static HealthPotTPFragment getInstanceFragment() {// 仅仅new一次实例
        if (healthPotTPFragment == null)
            healthPotTPFragment = new HealthPotTPFragment();
        return healthPotTPFragment;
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
        // The host is cached here and used by every later method; the cast throws
        // ClassCastException if the fragment is attached to any other activity type.
        healthPotActivity = (HealthPotActivity) getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("===甜品模式===", "=======" + hidden);
        // Refresh on reshow, because setOnClickListener keeps only the last listener and the
        // activity's shared buttons and sliders may have been rebound while this fragment was
        // hidden.
        if (!hidden) {
            initview();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_pot_tp, container, false);
        healthpot_wd = (TextView) rootView.findViewById(R.id.healthpot_wd);
        healthpot_gl = (TextView) rootView.findViewById(R.id.healthpot_gl);
        circle_seekbar = (HealthPotCircleSeekBar) rootView.findViewById(R.id.circle_seekbar);
        change_time_tv = (TextView) rootView.findViewById(R.id.change_time_tv);// 改变时间
        make_tv = (TextView) rootView.findViewById(R.id.make_tv);
        healthpot_make = (TextView) rootView.findViewById(R.id.healthpot_make);
        healthpot_bwtimer_textView = (TextView) rootView.findViewById(R.id.healthpot_bwtimer_textView);
        // The timer flag is reset to off for each new view; initview may set it again from the
        // device state or from the stored record.
        isorder = "1";// 关定时
        HealthpotModel healthpotModelTP = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "000011");
        // Seeds a default record before initview, which reads the record and dereferences it. The
        // defaults are keep-warm 40, temperature 60, heating 480 minutes (8 h), timer 0:00 with
        // the flag off, and power string 255.
        if (healthpotModelTP == null) {// 添加甜品默认保存
            healthpotModelTP = new HealthpotModel();
            healthpotModelTP.setDevMac(healthPotActivity.getMac());
            healthpotModelTP.setModel("000011");
            healthpotModelTP.setSaveOrder("1");
            healthpotModelTP.setSaveRemoval("1");
            healthpotModelTP.setSaveGl("255");
            healthpotModelTP.setSaveBlTimer("40");
            healthpotModelTP.setSaveTemp("60");
            healthpotModelTP.setSaveTime("480");
            healthpotModelTP.setSaveTimeHour("0");
            healthpotModelTP.setSaveTimeMinute("0");
            HealthpotDao.saveHealthpot(getActivity(), healthpotModelTP);
        }
        initview();
        return rootView;
    }

    private void initview() {

        // Read again on every call, so values committed by the ok buttons show up after a reshow.
        healthpotModelTP = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "000011");// 获取保定时间保存类
        change_time_tv.setOnClickListener(this);
        make_tv.setOnClickListener(this);// 模式选择
        healthpot_make.setOnClickListener(this);
        // Binding the activity's shared ok/cancel buttons here makes this fragment the receiver of
        // their clicks until something else rebinds them.
        healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);// 模式选择确定
        healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);// 模式选择取消
        healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);// 时间选择确定
        healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);// 时间选择取消
        circle_seekbar.setOnClickListener(this);

        // When the activity's current mode equals 0x0a, live device values are shown; otherwise
        // the placeholders in the else branch are shown.
        if (healthPotActivity.getDefMode() == 0x0a) {// 当前工作模式
            healthPotActivity.setBengin(true);
            // A timer is pending, so there are no live readings yet. Temperature shows "--", power
            // shows 0, and the ring shows the delayed start as total minutes, e.g. 1 h 30 min
            // gives 90.
            if ("0".equals(healthPotActivity.getIsOrder())) {// 定时开
                isorder = "0";
                healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--" + healthPotActivity.getString(R.string.temperature_unit));
                healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
                healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0" + healthPotActivity.getString(R.string.healthpot_power_unit));
                healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
                circle_seekbar.setmIsShowProgressText(1);
                circle_seekbar.setHh(healthPotActivity.getOrderSpTh() * 60 + healthPotActivity.getOrderSpTm());
            } else {
                isorder = "1";
                healthpot_wd.setText(getString(R.string.now_temp_text) + "：" + healthPotActivity.getNewTemp() + healthPotActivity.getString(R.string.temperature_unit));
                healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
                // The activity's power value is scaled by 100 for display, e.g. "8" shows as 800;
                // parseInt throws if the value is not numeric.
                healthpot_gl.setText(getString(R.string.now_power_text) + Integer.parseInt(healthPotActivity.getNewGl()) * 100 + getString(R.string.healthpot_power_unit));
                healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
                circle_seekbar.setmIsShowProgressText(4);
                // The ring's max is the activity's getMakeTh value and its progress is getMakeTm.
                circle_seekbar.setProgressMax(healthPotActivity.getMakeTh());
                circle_seekbar.setProgress(healthPotActivity.getMakeTm());
                circle_seekbar.setHh(healthPotActivity.getMakeTm());
                circle_seekbar.invalidate();
            }
            // Label formatting: 90 gives 1 hour 30 minutes, 120 gives 2 hours, 40 gives 40
            // minutes. The label uses the activity's value, and tp_defBlTimer is reloaded from the
            // record after this block.
            tp_defBlTimer = healthPotActivity.getMakeTh();
            if (tp_defBlTimer / 60 > 0 && tp_defBlTimer % 60 != 0) {
                healthpot_bwtimer_textView.setText((tp_defBlTimer / 60) + healthPotActivity.getString(R.string.time_unit) + (tp_defBlTimer % 60) + healthPotActivity.getString(R.string.healthpot_minute));
            } else if (tp_defBlTimer / 60 > 0 && tp_defBlTimer % 60 == 0) {
                healthpot_bwtimer_textView.setText((tp_defBlTimer / 60) + healthPotActivity.getString(R.string.time_unit));
            } else {
                healthpot_bwtimer_textView.setText(tp_defBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
            }
        } else {
            healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--" + healthPotActivity.getString(R.string.temperature_unit));
            healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
            healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0" + healthPotActivity.getString(R.string.healthpot_power_unit));
            healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
            circle_seekbar.setmIsShowProgressText(0);
            // When the device is idle, the timer flag comes from the stored record.
            isorder = healthpotModelTP.getSaveOrder();
            healthpot_bwtimer_textView.setText("--" + healthPotActivity.getString(R.string.healthpot_minute));
        }

        // Loads the committed values and resets the pending copies to match, so a cancel right
        // after opening restores them. parseInt throws NumberFormatException on non-numeric stored
        // text. Example: a stored time of 480 splits into 8 h 0 min.
        tp_defBlTimer = Integer.parseInt(healthpotModelTP.getSaveBlTimer());
        tp_changeBlTimer = tp_defBlTimer;
        tp_defTime = Integer.parseInt(healthpotModelTP.getSaveTime());
        tp_changeTime = tp_defTime;
        tp_hhTime = tp_defTime / 60;
        tp_hmTime = tp_defTime % 60;
        tp_defTemp = Integer.parseInt(healthpotModelTP.getSaveTemp());
        tp_changeTemp = tp_defTemp;
        tp_checkTimeHour = Integer.parseInt(healthpotModelTP.getSaveTimeHour());
        tp_checkTimeMinute = Integer.parseInt(healthpotModelTP.getSaveTimeMinute());

        // Keep-warm slider: progress p maps to (120-5)*p/115+5 minutes, so 0 gives 5, 35 gives 40
        // and 115 gives 120. Only tp_changeBlTimer changes; nothing is committed until model ok.
        healthPotActivity.healthpot_bltimer_seekbar.setMax(115);// 保温
        healthPotActivity.healthpot_bltimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tp_changeBlTimer = (endBlTimer - startBlTimer) * progress / 115 + startBlTimer;
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The bubble moves by (seekBarWidth-250)/max pixels per step, plus 120. The
                // division truncates first, e.g. a width of 1000 gives 750/115=6, so progress 35
                // sits at 330.
                paramsStrength.leftMargin = ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar.getMax()) * progress + 120;
                healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrength);
                if (tp_changeBlTimer / 60 > 0 && tp_changeBlTimer % 60 != 0) {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText((tp_changeBlTimer / 60) + healthPotActivity.getString(R.string.time_unit) + (tp_changeBlTimer % 60) + healthPotActivity.getString(R.string.healthpot_minute));
                } else if (tp_changeBlTimer / 60 > 0 && tp_changeBlTimer % 60 == 0) {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText((tp_changeBlTimer / 60) + healthPotActivity.getString(R.string.time_unit));
                } else {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText(tp_changeBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
                }
            }
        });
        // Temperature slider: (90-60)*p/30+60 reduces to p+60, one degree per step.
        healthPotActivity.healthpot_heatpt_seekbar.setMax(30);// 加热温度
        healthPotActivity.healthpot_heatpt_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tp_changeTemp = (endTemp - startTemp) * progress / 30 + startTemp;
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsStrength.leftMargin = ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar.getMax()) * progress + 120;
                healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);
                healthPotActivity.healthpot_seekbar_heatpt_checked.setText(tp_changeTemp + healthPotActivity.getString(R.string.temperature_unit));
            }
        });
        // Duration slider: (480-0)*p/480+0 equals p, so progress is minutes. 150 shows as 2 h 30
        // min, and 0 falls to the last branch and shows 0 minutes.
        healthPotActivity.healthpot_heattimer_seekbar.setMax(480);// 加热定时
        healthPotActivity.healthpot_heattimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tp_changeTime = (endTime - startTime) * progress / 480 + startTime;
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar.getMax() * progress + 120;
                healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrength);
                if (tp_changeTime / 60 > 0 && tp_changeTime % 60 > 0) {
                    healthPotActivity.healthpot_seekbar_heattimer_checked.setText((tp_changeTime / 60) + healthPotActivity.getString(R.string.time_unit) + (tp_changeTime % 60) + healthPotActivity.getString(R.string.healthpot_minute));
                } else if (tp_changeTime / 60 > 0 && tp_changeTime % 60 == 0) {
                    healthPotActivity.healthpot_seekbar_heattimer_checked.setText((tp_changeTime / 60) + healthPotActivity.getString(R.string.time_unit));
                } else {
                    healthPotActivity.healthpot_seekbar_heattimer_checked.setText((tp_changeTime % 60) + healthPotActivity.getString(R.string.healthpot_minute));
                }
            }
        });

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void receiveMsg(Object message) {

    }

    @Override
    public void doWhenTimeOut(IoSession session) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_seekbar:
                // Ignored while the activity's isShowView is set. When isBengin is true, a dialog
                // asks first: the positive button, labelled with the cancel string, does nothing,
                // and the negative one, labelled ok, runs doclick.
                if (!healthPotActivity.isShowView) {
                    if (healthPotActivity.isBengin()) {
                        new AlertDialog.Builder(new ContextThemeWrapper(healthPotActivity, R.style.NiceAlertDialog))
                                .setTitle(getResources().getString(R.string.ysh_model))
                                .setMessage(getResources().getString(R.string.snj_delete_model))
                                .setPositiveButton(getResources().getString(R.string.timerset_set_cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                            }
                                        })
                                .setNegativeButton(getResources().getString(R.string.timerset_set_ok),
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
                break;
            case R.id.change_time_tv:// 选择定时时间
                // Opens the activity's time picker preset to the last chosen delay; the result
                // comes back through the time ok or cancel button.
                healthPotActivity.setTimePacketTime(tp_checkTimeHour, tp_checkTimeMinute);
                healthPotActivity.setTimePacketVisibility(View.VISIBLE);
                break;
            case R.id.make_tv:// 模式确认
                // Parameters are locked while the activity reports mode 0x0a. Otherwise the three
                // sliders and their bubbles are placed from the committed values before the model
                // panel opens.
                if (healthPotActivity.getDefMode() == 0x0a) {
                    Toast.makeText(getActivity(), "养生壶正在甜品模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT).show();
                } else {
                    int nowBlTimer = tp_defBlTimer;// 唤醒（保温）
                    // Inverse of the slider mapping: (40-5)*115/115 gives progress 35. When the
                    // progress changes, setProgress fires onProgressChanged, which also resets
                    // tp_changeBlTimer from it.
                    healthPotActivity.healthpot_bltimer_seekbar.setProgress((nowBlTimer - startBlTimer) * 115 / (endBlTimer - startBlTimer));
                    if (nowBlTimer / 60 > 0 && nowBlTimer % 60 != 0) {
                        healthPotActivity.healthpot_seekbar_bltimer_checked.setText((nowBlTimer / 60) + healthPotActivity.getString(R.string.time_unit) + (nowBlTimer % 60) + healthPotActivity.getString(R.string.healthpot_minute));
                    } else if (nowBlTimer / 60 > 0 && nowBlTimer % 60 == 0) {
                        healthPotActivity.healthpot_seekbar_bltimer_checked.setText((nowBlTimer / 60) + healthPotActivity.getString(R.string.time_unit));
                    } else {
                        healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
                    }
                    RelativeLayout.LayoutParams paramsStrengthBl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Same margin formula as the listener, applied here so the bubble is placed
                    // even when the progress did not change.
                    paramsStrengthBl.leftMargin = (nowBlTimer - startBlTimer) * 115 / (endBlTimer - startBlTimer) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar.getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrengthBl);

                    int nowTemp = tp_defTemp; // 加热(温度)
                    // 60 degrees maps to progress 0 and 90 degrees to 30.
                    healthPotActivity.healthpot_heatpt_seekbar.setProgress((nowTemp - startTemp) * 30 / (endTemp - startTemp));
                    healthPotActivity.healthpot_seekbar_heatpt_checked.setText(nowTemp + healthPotActivity.getString(R.string.temperature_unit));
                    RelativeLayout.LayoutParams paramsStrengthTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsStrengthTemp.leftMargin = (nowTemp - startTemp) * 30 / (endTemp - startTemp) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar.getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrengthTemp);

                    int nowTime = tp_defTime;//加热定时
                    // Progress equals minutes, since the range and the slider max are both 480.
                    healthPotActivity.healthpot_heattimer_seekbar.setProgress((nowTime - startTime) * 480 / (endTime - startTime));
                    tp_hhTime = tp_defTime / 60;//tp_defTime = 480(8小时)
                    tp_hmTime = tp_defTime % 60;
                    if (tp_hhTime > 0 && tp_hmTime > 0) {
                        healthPotActivity.healthpot_seekbar_heattimer_checked.setText(tp_hhTime + healthPotActivity.getString(R.string.time_unit) + tp_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
                    } else if (tp_hhTime > 0 && tp_hmTime == 0) {
                        healthPotActivity.healthpot_seekbar_heattimer_checked.setText(tp_hhTime + healthPotActivity.getString(R.string.time_unit));
                    } else {
                        healthPotActivity.healthpot_seekbar_heattimer_checked.setText(tp_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
                    }
                    RelativeLayout.LayoutParams paramsStrengthTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsStrengthTime.leftMargin = (nowTime - startTime) * 480 / (endTime - startTime) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar.getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrengthTime);
                    healthPotActivity.setModelPacketVisibility(View.VISIBLE);//模式取消确定
                    healthPotActivity.initModelChage(0x09);// 0x09甜品模式
                }
                break;
            case R.id.healthpot_make:// 食谱
                DataUtil.openWeb(healthPotActivity, healthPotActivity.getString(R.string.url_healthpot_help) + "tianpin.html");
                break;
            case R.id.healthpot_time_cancel_tv:// 定时取消
                // Turns the timer off and saves that, but keeps tp_checkTimeHour/Minute and the
                // stored hour and minute, so the picker reopens at the old value.
                isorder = "1";
                HealthpotModel healthpotModel2 = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "000011");
                healthpotModel2.setSaveOrder(isorder);
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel2);
                healthPotActivity.setTimePacketVisibility(View.GONE);
                break;
            case R.id.healthpot_time_ok_tv:// 定时确定
                tp_checkTimeHour = healthPotActivity.getTimePacketHour();
                tp_checkTimeMinute = healthPotActivity.getTimePacketMinute();
                // A picked delay of 0:00 counts as no timer.
                if (tp_checkTimeHour == 0 && tp_checkTimeMinute == 0) {
                    isorder = "1";
                } else {
                    isorder = "0";
                }
                // A fresh copy from the database; it exists because onCreateView seeded it.
                HealthpotModel healthpotModel1 = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "000011");
                healthpotModel1.setSaveTimeHour("" + tp_checkTimeHour);
                healthpotModel1.setSaveTimeMinute("" + tp_checkTimeMinute);
                healthpotModel1.setSaveOrder(isorder);
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel1);
                healthPotActivity.setTimePacketVisibility(View.GONE);
                break;
            case R.id.healthpot_model_cancel_tv:// 模式选择取消
                // Discards slider edits; the sliders keep their position until make_tv places them
                // again.
                tp_changeBlTimer = tp_defBlTimer;
                tp_changeTemp = tp_defTemp;
                tp_changeTime = tp_defTime;
                healthPotActivity.setModelPacketVisibility(View.GONE);
                break;
            case R.id.healthpot_model_ok_tv:// 模式选择确定
                // Commits the pending values, splits the time into hours and minutes for doclick
                // (150 gives 2 and 30) and saves them; SaveTimeHour, SaveTimeMinute and SaveOrder
                // are left untouched.
                tp_defBlTimer = tp_changeBlTimer;
                tp_defTemp = tp_changeTemp;
                tp_defTime = tp_changeTime;
                tp_hhTime = tp_changeTime / 60;
                tp_hmTime = tp_changeTime % 60;
                HealthpotModel healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "000011");
                healthpotModel.setSaveBlTimer("" + tp_defBlTimer);
                healthpotModel.setSaveTemp("" + tp_defTemp);
                healthpotModel.setSaveTime("" + tp_defTime);
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel);
                Log.e("======甜品模式======", "=tp_defGl==tp_defBlTimer=" + tp_defBlTimer + "=tp_defTemp=" + tp_defTemp + "=tp_defTime=" + tp_defTime);
                healthPotActivity.setModelPacketVisibility(View.GONE);
                break;
        }
    }

    /**
     * If the activity's getMakeMd already equals "000011", this send uses mode bits "000000" with
     * the timer off. The flags join as isRemoval+isorder+mode and are read as binary:
     * "1"+"1"+"000011" is 11000011 = 195, and with the swap it is 11000000 = 192.
     */
    private void doclick() {
        if ("000011".equals(healthPotActivity.getMakeMd())) {
            mode = "000000";
            isorder = "1";
        }
        StringBuilder modebuilder = new StringBuilder();
        modebuilder.append(isRemoval + isorder + mode);// 上传标志 + 定时 + 模式，按二进制解析
        // Each Long.parseLong(Long.toHexString(x), 16) returns x for non-negative x, so total is
        // the plain sum of four fixed hex constants (676) and the values. With the defaults:
        // 676+40+255+60+8+0+0+0+195 = 1234.
        Long total = Long.parseLong("F1", 16) + Long.parseLong("D1", 16) + Long.parseLong("02", 16) + Long.parseLong("E0", 16)
                + Long.parseLong(Long.toHexString(tp_defBlTimer), 16)
                + Long.parseLong(Long.toHexString(255), 16)
                + Long.parseLong(Long.toHexString(tp_defTemp), 16)
                + Long.parseLong(Long.toHexString(tp_hhTime), 16)
                + Long.parseLong(Long.toHexString(tp_hmTime), 16)
                + Long.parseLong(Long.toHexString(tp_checkTimeHour), 16)
                + Long.parseLong(Long.toHexString(tp_checkTimeMinute), 16)
                + Long.parseLong(Long.toHexString(Integer.parseInt(modebuilder.toString(), 2)), 16);
        // The power argument is fixed at 255 rather than read from the record.
        healthPotActivity.sendSwitch(circle_seekbar, healthpot_wd, healthpot_gl, tp_defBlTimer, (long) 255, tp_defTemp, tp_hhTime, tp_hmTime, tp_checkTimeHour, tp_checkTimeMinute, modebuilder.toString(), total);
        // Restores the mode bits so the next send starts from "000011"; isorder keeps whatever
        // this call set.
        mode = "000011";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only if it is this one, so getInstanceFragment builds a fresh
        // fragment on its next call.
        if (healthPotTPFragment == this) {
            healthPotTPFragment = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflectively sets the platform Fragment's private mChildFragmentManager to null
            // after detach. If the field is absent on the running platform or cannot be written,
            // the exception is rethrown unchecked and detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
