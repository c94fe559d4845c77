/*
 * Shows and edits the settings of device mode "000001" for the device whose MAC the hosting
 * activity supplies, and sends a start command for that mode. onCreateView stores a default record
 * for that MAC and mode if none exists; initview then loads it into fields, fills the status texts
 * and binds listeners both on its own views and on dialog views the activity owns. onClick drives
 * two dialogs, one for a delayed-start time and one for keep-warm settings, and each confirm
 * writes its values back through HealthpotDao. Tapping the circular bar calls doclick, which packs
 * the confirmed fields and a summed total into activity.sendSwitch. Settings follow a
 * pending/committed pattern: ss_change* values track the sliders and become ss_def* only on the OK
 * button.
 */
package com.brilavel.smartknorns.activity.healthpot.fragment;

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
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.healthpot.HealthPotActivity;
import com.brilavel.smartknorns.activity.healthpot.view.HealthPotCircleSeekBar;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.database.dao.HealthpotDao;
import com.brilavel.smartknorns.database.model.HealthpotModel;

import java.lang.reflect.Field;

import org.apache.mina.core.session.IoSession;

/**
 * [生水模式界面效果]
 */
public class HealthPotSSFragment extends Fragment
        implements Handler.Callback, MinaResponseTimeOutListener, MinaListener, View.OnClickListener {

    /**
     * getInstanceFragment returns this same instance on every call after the first until onDestroy
     * clears it, so all callers share its fields.
     */
    private static HealthPotSSFragment healthPotSSFragment;

    /**
     * Six binary digits that doclick appends last to the control string; doclick sends "000000"
     * instead when the activity's current mode is "000001", then restores this value.
     */
    private String mode = "000001";
    /**
     * One-character flags, "0" or "1", that doclick puts as the first two digits of the control
     * string (removal first, then order).
     */
    private String isorder = "1";
    private String isRemoval = "1";

    // 在热边上显示温度的textview
    public TextView healthpot_wd;
    // 在热弧上显示剩余功率的textview
    public TextView healthpot_gl;

    public TextView getHealthpot_wd() {
        return healthpot_wd;
    }

    public TextView getHealthpot_gl() {
        return healthpot_gl;
    }


    // 生水模式是否勾选的一个变量
    public boolean ss_isCheckBoxfally;

    /**
     * Committed state of the removal switch; ss_isCheckBoxfally holds the pending state set by the
     * switch listener until the settings OK button copies it here.
     */
    public boolean ss_isCheckBox = false;

    /**
     * Filled by initview; the onClick handlers look the record up again through the DAO rather
     * than reuse this copy.
     */
    private HealthpotModel healthpotModelSS;
    // 持续时间，状态，默认设置的时间
    // 定时设置,默认时间8个小时
    private int startTime = 0;// 0小时
    /**
     * With startTime 0 the range is 480 minutes, equal to the duration bar's max, so one bar step
     * is one minute.
     */
    private int endTime = 8 * 60;// 8小时
    private int ss_hhTime = 8;
    private int ss_hmTime = 0;
    /**
     * The ss_def* values are the committed ones saved to the database; ss_change* follow the
     * sliders and are copied to ss_def* only by the settings OK button, while cancel copies them
     * back.
     */
    private int ss_defTime = 8 * 60;// 默认设置的时间 分钟
    private int ss_changeTime = 8 * 60;// 滑动时显示的时间 分钟

    private String mac;
    // 温度设置,默认温度60°C
    private int startTemp = 60;
    /**
     * With the temperature bar's max of 30 this 60 to 90 range gives one degree per step.
     */
    private int endTemp = 90;
    private int ss_defTemp = 60;// 默认设置的温度
    private int ss_changeTemp = 60;// 滑动时显示的温度

    // 预约时间 --时和分
    private int ss_checkTimeHour = 0;
    private int ss_checkTimeMinute = 0;

    private View rootView;
    private HealthPotActivity healthPotActivity;

    private TextView change_time_tv;
    private TextView make_tv;


    /**
     * May be called before the fragment is attached, so the view getters return null until
     * onCreateView has run on the returned instance.
     */
    public static HealthPotSSFragment getInstanceFragment() {
        if (null == healthPotSSFragment) {
            healthPotSSFragment = new HealthPotSSFragment();
        }
        return healthPotSSFragment;
    }

    public HealthPotCircleSeekBar getCircle_seekbar() {
        return circle_seekbar;
    }

    // 刚开机默认加载的功率进度条
    public HealthPotCircleSeekBar circle_seekbar;

    // 在onCreateView之前获得activity,防止getActivity()为空
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        healthPotActivity = (HealthPotActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires onCreate to have run first, since healthPotActivity is read below for the MAC.
        rootView = inflater.inflate(R.layout.fragment_health_pot_ss, container, false);
        healthpot_wd = rootView.findViewById(R.id.healthpot_wd);
        healthpot_gl = rootView.findViewById(R.id.healthpot_gl);
        circle_seekbar = rootView.findViewById(R.id.circle_seekbar);
        change_time_tv = rootView.findViewById(R.id.change_time_ss_tv);
        make_tv = rootView.findViewById(R.id.make_ss_tv);
        mac = healthPotActivity.getMac();
        isorder = "1";// value:0 为定时
        // 或者预约;value:1 为无预约,立即工作
        // 获得该模式下所有的设置值
        // 当前用户当前设备当前模式的配置参数
        HealthpotModel healthpotModelSS = HealthpotDao.findHealthpotByMacAndModel(getActivity(), mac, "000001");
        // 如果数据库中没有查到对应的数据或null对象,就存入预设值
        if (null == healthpotModelSS) {
            // Seeds the record with temperature 60 and duration 480 minutes, which match the field
            // defaults, order and removal "1", and zero reservation time, so initview's parseInt
            // calls find numeric strings on first use.
            HealthpotModel healthpotModelSS1 = new HealthpotModel();
            healthpotModelSS1.setDevMac(mac);
            healthpotModelSS1.setModel("000001");
            healthpotModelSS1.setSaveOrder("1");
            healthpotModelSS1.setSaveRemoval("1");
            healthpotModelSS1.setSaveGl("255");
            healthpotModelSS1.setSaveBlTimer("255");
            healthpotModelSS1.setSaveTemp("60");
            healthpotModelSS1.setSaveTime(("480"));
            healthpotModelSS1.setSaveTimeHour("0");
            healthpotModelSS1.setSaveTimeMinute("0");
            HealthpotDao.saveHealthpot(getActivity(), healthpotModelSS1);
        }
        // Runs only after the record above is ensured, so initview's own lookup finds a row.
        initview();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the stored values and rebinds the shared activity views each time the fragment
        // becomes visible again.
        if (false == hidden) {
            initview();
        }
    }


    private void initview() {
        // The stored strings go through Integer.parseInt below, which throws NumberFormatException
        // on a non-numeric value.
        healthpotModelSS = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "000001");
        // When the activity reports mode 1, the status comes from the activity's live values;
        // otherwise placeholders are shown and order and removal come from the stored record.
        if (healthPotActivity.getDefMode() == 1) {
            healthPotActivity.setBengin(true);
            if ("0".equals(healthPotActivity.getIsOrder())) {
                isorder = "0";
                healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：" + "--"
                        + healthPotActivity.getString(R.string.temperature_unit));
                healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
                healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0"
                        + healthPotActivity.getString(R.string.healthpot_power_unit));
                healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
                circle_seekbar.setmIsShowProgressText(1);
                // Combines the activity's reservation hour and minute into minutes, e.g. 1 and 30
                // give 90.
                circle_seekbar.setHh(healthPotActivity.getOrderSpTh() * 60 + healthPotActivity.getOrderSpTm());
                circle_seekbar.invalidate();
            } else {
                isorder = "1";
                healthpot_wd
                        .setText(this.getString(R.string.now_temp_text) + "：" + healthPotActivity.getNewTemp() + healthPotActivity.getString(R.string.temperature_unit));
                healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
                // The activity's power string is parsed and scaled by 100, e.g. "3" shows as 300.
                healthpot_gl.setText(this.getString(R.string.now_power_text)
                        + Integer.parseInt(healthPotActivity.getNewGl()) * 100
                        + this.getString(R.string.healthpot_power_unit));
                healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
                circle_seekbar.setmIsShowProgressText(2);
            }

            // In mode 1 the removal flag comes from the activity, not from the database record.
            if ("0".equals(healthPotActivity.getIsRemoval())) {
                ss_isCheckBox = true;
                isRemoval = "0";
            } else {
                ss_isCheckBox = false;
                isRemoval = "1";
            }

        } else {
            healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：" + "--"
                    + healthPotActivity.getString(R.string.temperature_unit));
            healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
            healthpot_gl.setText(
                    healthPotActivity.getString(R.string.now_power_text) + "0" + healthPotActivity.getString(R.string.healthpot_power_unit));
            healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
            circle_seekbar.setmIsShowProgressText(0);
            isorder = healthpotModelSS.getSaveOrder();
            isRemoval = healthpotModelSS.getSaveRemoval();
            if ("0".equals(isRemoval)) {
                ss_isCheckBox = true;
            } else {
                ss_isCheckBox = false;
            }

        }

        // 持续时间传入进度条的值
        ss_defTime = Integer.parseInt(healthpotModelSS.getSaveTime());
        // The pending value starts equal to the stored one, so cancelling the settings dialog at
        // once changes nothing.
        ss_changeTime = ss_defTime;
        // Splits the stored minutes for doclick, e.g. 480 gives 8 and 0, 125 gives 2 and 5.
        ss_hhTime = ss_defTime / 60;
        ss_hmTime = ss_defTime % 60;
        // 水温传入进度条的值
        ss_defTemp = Integer.parseInt(healthpotModelSS.getSaveTemp());
        ss_changeTemp = ss_defTemp;
        // 先约TIME参数--从数据库取值
        // 时
        ss_checkTimeHour = Integer.parseInt(healthpotModelSS.getSaveTimeHour());
        // 分
        ss_checkTimeMinute = Integer.parseInt(healthpotModelSS.getSaveTimeMinute());
        // 绑定各个模式可能存在的点击事件
        circle_seekbar.setOnClickListener(this);
        change_time_tv.setOnClickListener(this);
        make_tv.setOnClickListener(this);
        // Setting these listeners replaces whatever listener each activity-owned view held before,
        // so after every initview this fragment receives their clicks.
        healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
        healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
        healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
        healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);

        healthPotActivity.healthpot_removal_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isRemoval changes as soon as the switch flips, before OK is pressed; the
                // settings cancel handler restores it from ss_isCheckBox.
                ss_isCheckBoxfally = isChecked;
                if (isChecked) {
                    isRemoval = "0";
                } else {
                    isRemoval = "1";
                }

            }
        });

        // 保温温度设置的进度条的拖动
        healthPotActivity.healthpot_heatpt_seekbar.setMax(30);
        // The max of 30 set just above must match the divisor 30 used in the formula below and in
        // the make_ss_tv handler.
        healthPotActivity.healthpot_heatpt_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0..30 onto 60..90, e.g. progress 15 gives 30*15/30+60 = 75.
                int changeTemp = (endTemp - startTemp) * progress / 30 + startTemp;
                ss_changeTemp = changeTemp;
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Integer division happens before the multiply, so each step gets a truncated
                // width; e.g. seekBarWidth 850 gives 600/30 = 20 and progress 15 places the label
                // at 20*15+120 = 420.
                paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250)
                        / healthPotActivity.healthpot_heatpt_seekbar.getMax() * progress + 120;
                healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);
                healthPotActivity.healthpot_seekbar_heatpt_checked.setText(
                        "" + ss_changeTemp + healthPotActivity.getString(R.string.temperature_unit));
            }
        });
        // 保温时间设置进度条的拖动
        healthPotActivity.healthpot_heattimer_seekbar.setMax(8 * 60);
        healthPotActivity.healthpot_heattimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Works out to progress itself in minutes, e.g. progress 125 gives 480*125/480+0 =
                // 125.
                int changeTime = (endTime - startTime) * progress / (8 * 60) + startTime;
                ss_changeTime = changeTime;
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250)
                        / healthPotActivity.healthpot_heattimer_seekbar.getMax() * progress + 120;
                healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrength);

                // Picks the label form: 125 shows hours and minutes (2 and 5), 120 shows only 2
                // hours, and anything under 60, including 0, shows only minutes.
                if (ss_changeTime / 60 > 0 && ss_changeTime % 60 > 0) {
                    healthPotActivity.healthpot_seekbar_heattimer_checked
                            .setText((ss_changeTime / 60) + healthPotActivity.getString(R.string.time_unit)
                                    + (ss_changeTime % 60) + healthPotActivity.getString(R.string.healthpot_minute));
                } else if (ss_changeTime / 60 > 0 && ss_changeTime % 60 == 0) {
                    healthPotActivity.healthpot_seekbar_heattimer_checked
                            .setText((ss_changeTime / 60) + healthPotActivity.getString(R.string.time_unit));
                } else {
                    healthPotActivity.healthpot_seekbar_heattimer_checked
                            .setText((ss_changeTime % 60) + healthPotActivity.getString(R.string.healthpot_minute));
                }

            }
        });
    }

    @Override
    public void receiveMsg(Object message) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void doWhenTimeOut(IoSession session) {

    }

    /**
     * Routes clicks from this fragment's views and the activity's dialog buttons by view id, so
     * each id must be unique across both layouts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_seekbar:
                // Clicks are ignored while the activity's isShowView flag is set.
                if (!healthPotActivity.isShowView) {
                    // When the activity reports a running state, a dialog asks first: the button
                    // given the timerset_set_cancel label does nothing and the one with the
                    // timerset_set_ok label calls doclick.
                    if (healthPotActivity.isBengin()) {
                        // 如果正在进行烧水,先弹框确认
                        new AlertDialog.Builder(
                                new ContextThemeWrapper(healthPotActivity, R.style.NiceAlertDialog))
                                .setTitle(getResources().getString(R.string.ysh_model))
                                .setMessage(getResources().getString(R.string.snj_delete_model))
                                .setPositiveButton(getResources().getString(R.string.timerset_set_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {

                                            }
                                        })
                                .setNegativeButton(getResources().getString(R.string.timerset_set_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // 根据当前显示出的模式,创建不同的数
                                                // 据包
                                                doclick();
                                            }
                                        })
                                .show();
                    } else {
                        doclick();
                    }
                }
                break;
            // 预约时间
            case R.id.change_time_ss_tv:
                // Pre-fills the time picker with the last confirmed reservation hour and minute.
                healthPotActivity.setTimePacketTime(ss_checkTimeHour, ss_checkTimeMinute);
                healthPotActivity
                        .setTimePacketVisibility(View.VISIBLE);
                break;
            // 模式设置
            case R.id.make_ss_tv:
                // Settings cannot be edited while the activity reports mode 1; a toast is shown
                // instead.
                if (healthPotActivity.getDefMode() == 1) {
                    Toast.makeText(getActivity(), "养生壶正在烧水模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT).show();
                } else {
                    // Reloads the committed values from the database so the dialog opens on saved
                    // data, discarding any unconfirmed slider moves.
                    HealthpotModel healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(),
                            healthPotActivity.getMac(), "000001");
                    // 获得时间
                    ss_defTime = Integer.parseInt(healthpotModel.getSaveTime());
                    ss_changeTime = ss_defTime;
                    // 获得温度
                    ss_defTemp = Integer.parseInt(healthpotModel.getSaveTemp());
                    ss_changeTemp = ss_defTemp;

                    isRemoval = healthpotModel.getSaveRemoval();
                    if ("0".equals(isRemoval)) {
                        ss_isCheckBox = true;
                    } else {
                        ss_isCheckBox = false;
                    }

                    healthPotActivity.setModelPacketVisibility(
                            View.VISIBLE);
                    healthPotActivity.initModelChage(0);

                    // setChecked notifies the switch listener only when the state actually
                    // changes.
                    healthPotActivity.healthpot_removal_button.setChecked(ss_isCheckBox);

                    int nowTemp = ss_defTemp;
                    // Inverse of the slider formula, e.g. 75 degrees gives (75-60)*30/30 = 15;
                    // setProgress notifies the listener only on a change, so the label text and
                    // position are also set here directly.
                    healthPotActivity.healthpot_heatpt_seekbar
                            .setProgress((nowTemp - startTemp) * 30 / (endTemp - startTemp));
                    healthPotActivity.healthpot_seekbar_heatpt_checked
                            .setText("" + nowTemp + healthPotActivity.getString(R.string.temperature_unit));
                    RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Same product as the listener's margin formula, progress times the truncated
                    // step width plus 120, so the label lands where a drag to this value would
                    // place it.
                    paramsStrength.leftMargin = (nowTemp - startTemp) * 30 / (endTemp - startTemp) * ((healthPotActivity.seekBarWidth - 250)/ healthPotActivity.healthpot_heatpt_seekbar.getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);

                    // 持续时间
                    int nowTime = ss_defTime;
                    // With startTime 0 and endTime 480 the progress equals the stored minutes,
                    // e.g. 480 gives 480.
                    healthPotActivity.healthpot_heattimer_seekbar
                            .setProgress((nowTime - startTime) * 8 * 60 / (endTime - startTime));
                    RelativeLayout.LayoutParams paramsStrengthTime = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Refreshes the hour and minute split that doclick sends, using the reloaded
                    // duration.
                    ss_hhTime = ss_defTime / 60;
                    ss_hmTime = ss_defTime % 60;

                    // Same three label forms as the duration listener, from the split hour and
                    // minute.
                    if (ss_hhTime > 0 && ss_hmTime > 0) {
                        healthPotActivity.healthpot_seekbar_heattimer_checked.setText("" + (ss_hhTime)
                                + healthPotActivity.getString(R.string.time_unit) + (ss_hmTime)
                                + healthPotActivity.getString(R.string.healthpot_minute));
                    } else if (ss_hhTime > 0 && ss_hmTime == 0) {
                        healthPotActivity.healthpot_seekbar_heattimer_checked.setText("" + (ss_hhTime)
                                + healthPotActivity.getString(R.string.time_unit));
                    } else {
                        healthPotActivity.healthpot_seekbar_heattimer_checked
                                .setText("" + (ss_hmTime) + healthPotActivity.getString(R.string.healthpot_minute));
                    }

                    // Positions the duration label with the same step-width formula as its drag
                    // listener.
                    paramsStrengthTime.leftMargin = (nowTime - startTime) * 8 * 60 / (endTime - startTime)
                            * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar.getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrengthTime);
                }
                break;


            // '先约TIME'，取消键
            case R.id.healthpot_time_cancel_tv:
                // 如果取消,说明用户没有做先约,默认立即开始
                isorder = "1";
                // Cancel resets only the order flag to start at once; the stored reservation hour
                // and minute are left as they were.
                HealthpotModel healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(),
                        healthPotActivity.getMac(), "000001");
                healthpotModel.setSaveOrder(isorder);

                HealthpotDao.updateHealthpot(getActivity(), healthpotModel);
                healthPotActivity.setTimePacketVisibility(View.GONE);
                break;
            // '预约TIME'，确定键
            case R.id.healthpot_time_ok_tv:
                // Read from the activity's time picker.
                ss_checkTimeHour = healthPotActivity.getTimePacketHour();
                ss_checkTimeMinute = healthPotActivity.getTimePacketMinute();

                // A reservation of 0 hours and 0 minutes counts as no reservation, so order
                // becomes "1" for an immediate start.
                if (ss_checkTimeHour == 0 && ss_checkTimeMinute == 0) {
                    isorder = "1";
                } else {
                    isorder = "0";
                }

                HealthpotModel healthpotModel1 = HealthpotDao.findHealthpotByMacAndModel(getActivity(),
                        healthPotActivity.getMac(), "000001");
                healthpotModel1.setSaveTimeHour("" + ss_checkTimeHour);
                healthpotModel1.setSaveTimeMinute("" + ss_checkTimeMinute);
                healthpotModel1.setSaveOrder(isorder);
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel1);
                healthPotActivity.setTimePacketVisibility(View.GONE);

                break;

            // 模式设置--取消键
            case R.id.healthpot_model_cancel_tv:
                // 恢复为原先设置的值

                ss_isCheckBoxfally = ss_isCheckBox;
                // Rebuilds the removal flag from the committed switch state, undoing any change
                // the switch listener made while the dialog was open.
                isRemoval = ss_isCheckBox ? "0" : "1";
                ss_changeTime = ss_defTime;
                ss_changeTemp = ss_defTemp;

                healthPotActivity.setModelPacketVisibility(View.GONE);
                break;
            // 模式设置--确定键
            case R.id.healthpot_model_ok_tv:

                // Commits the pending values; doclick reads only the ss_def* values and the split
                // hour and minute.
                ss_isCheckBox = ss_isCheckBoxfally;
                ss_defTime = ss_changeTime;
                ss_defTemp = ss_changeTemp;

                // Keeps the hour and minute that doclick sends in step with the new duration, e.g.
                // 125 gives 2 and 5.
                ss_hhTime = ss_changeTime / 60;
                ss_hmTime = ss_changeTime % 60;

                // 将数据进行保存,(包括:去除水垢，持续时间，水温)
                HealthpotModel healthpotModel_ss_temp = HealthpotDao.findHealthpotByMacAndModel(getActivity(),
                        healthPotActivity.getMac(), "000001");
                // Saves only removal, duration and temperature; order and reservation time are
                // saved by the time dialog handlers.
                healthpotModel_ss_temp.setSaveRemoval(isRemoval);
                healthpotModel_ss_temp.setSaveTime("" + ss_defTime);
                healthpotModel_ss_temp.setSaveTemp("" + ss_defTemp);
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel_ss_temp);
                healthPotActivity.setModelPacketVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    // 点击模式按键时候做的一系列操作
    private void doclick() {
        // If the activity's current mode is already "000001", this send uses mode "000000" with an
        // immediate start, and the field is restored at the end.
        if ("000001".equals(healthPotActivity.getMakeMd())) {
            mode = "000000";
            isorder = "1";
        }
        // Builds eight binary digits: removal, order, then the six mode digits, e.g. "1", "1",
        // "000001" give "11000001".
        StringBuilder sb = new StringBuilder();
        sb.append(isRemoval);
        sb.append(isorder);
        sb.append(mode);
        // Fixed frame values parsed from hex: 0xF1 = 241, 0xD1 = 209, 0x02 = 2, 0xE0 = 224.
        Long FF = Long.parseLong("F1", 16);
        Long FD = Long.parseLong("D1", 16);
        Long LEN = Long.parseLong("02", 16);
        Long CMD = Long.parseLong("E0", 16);
        // Converting to hex and parsing it back returns the same non-negative number, so each of
        // these equals its source int, e.g. 255 stays 255.
        Long kftime = Long.parseLong(Long.toHexString(255), 16);
        Long bltime = Long.parseLong(Long.toHexString(255), 16);
        Long temp = Long.parseLong(Long.toHexString(ss_defTemp), 16);
        // ss_hhTime and ss_hmTime are split from the stored duration when the screen loads and in
        // the settings dialog handlers.
        Long hour = Long.parseLong(Long.toHexString(ss_hhTime), 16);
        Long minute = Long.parseLong(Long.toHexString(ss_hmTime), 16);
        Long spth = Long.parseLong(Long.toHexString(ss_checkTimeHour), 16);
        Long spTm = Long.parseLong(Long.toHexString(ss_checkTimeMinute), 16);
        // Parses the control string as binary, e.g. "11000001" gives 193.
        Long kzbits = Long.parseLong(Long.toHexString(Integer.parseInt(sb.toString(), 2)), 16);
        // Plain sum of all fields, not reduced to a byte; with the defaults (temp 60, 8 h 0 min,
        // no reservation, control 193) it is 241+209+224+2+255+255+60+8+0+0+0+193 = 1447.
        Long TOTAL = FF + FD + CMD + LEN + kftime + bltime + temp + hour + minute + spth + spTm + kzbits;
        // The int fields are passed as they are alongside the two Long timer values, the control
        // string and the total.
        healthPotActivity.sendSwitch(circle_seekbar, healthpot_wd, healthpot_gl, kftime,
                bltime, ss_defTemp, ss_hhTime, ss_hmTime, ss_checkTimeHour, ss_checkTimeMinute, sb.toString(), TOTAL);
        // Restores the field so the substitution above affects only this one send.
        mode = "000001";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only if it still points to this object, so a newer instance
        // is not dropped.
        if (healthPotSSFragment == this) {
            healthPotSSFragment = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to null the private mChildFragmentManager field of
            // android.app.Fragment; if that field is absent or not accessible, the checked
            // exception is rethrown as a RuntimeException during detach.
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
