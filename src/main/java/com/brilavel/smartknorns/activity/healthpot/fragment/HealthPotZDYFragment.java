/*
 * Edits, stores and sends the custom-mode settings of a health pot identified by the host
 * activity's MAC, with each device's values kept in one database row under model code "001101".
 * onCreateView makes sure that row exists. initview runs there and each time the fragment is shown
 * again; it loads the row into working fields, shows the pot's live state and attaches this
 * fragment's listeners to seekbars, a toggle and OK/cancel buttons that the host activity owns.
 * Removal, power, keep-warm time, temperature and cooking time each have a committed "def" value
 * and a pending "change" value: listeners write the pending one, the model OK button commits and
 * saves it, and cancel rolls it back. Tapping the dial hands the committed values, a bit string
 * and a checksum to the activity's sendSwitch.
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
 * 自定义模式
 */


public class HealthPotZDYFragment extends Fragment implements Handler.Callback,
        MinaResponseTimeOutListener, MinaListener, View.OnClickListener {
    /**
     * Set in onCreate, which runs before onCreateView, so every later method can use it; it also
     * owns the shared panel widgets that initview wires to this fragment.
     */
    private HealthPotActivity healthPotActivity;
    /**
     * Shared instance handed out by getInstanceFragment; onDestroy clears it only when it still
     * points to the instance being destroyed.
     */
    private static HealthPotZDYFragment healthPotZDYFragment;


    /**
     * This returns the same instance once one is built, until it is destroyed, so its fields,
     * including the working values, persist across reuse.
     */
    public static HealthPotZDYFragment getInstanceFragment() {
        if (healthPotZDYFragment == null) {
            healthPotZDYFragment = new HealthPotZDYFragment();
        }
        return healthPotZDYFragment;
    }

    private TextView change_time_tv;
    private TextView make_tv;
    private TextView healthpot_make;
    /**
     * Besides being tappable to send, this dial and the two readings below are passed to
     * sendSwitch, which may update them.
     */
    public HealthPotCircleSeekBar circle_seekbar;
    public TextView healthpot_gl, healthpot_wd;
    /**
     * Reloaded from the database on every initview call, so it always reflects the last saved row
     * rather than in-memory edits.
     */
    private HealthpotModel healthpotModelZDY;
    /**
     * Committed removal choice; zdy_isChangeCheckBox is the pending choice written by the toggle
     * listener, copied in on model OK and copied back on cancel.
     */
    public boolean zdy_isCheckBox;
    public boolean zdy_isChangeCheckBox;
    /**
     * Six '0'/'1' characters that become the low bits of the status byte built in doclick; doclick
     * swaps in "000000" for one send and restores this value afterwards.
     */
    private String mode = "001101";
    /**
     * "1" means no appointment and "0" means one is set, as the time OK branch shows: 0:00 gives
     * "1", anything else gives "0". isRemoval is "0" when the toggle is checked and "1" when it is
     * not.
     */
    private String isorder = "1";
    private String isRemoval = "1";
    /**
     * Power levels 1 to 6, shown as level times 100 followed by the power unit, so level 3 reads
     * 300.
     */
    private int startGl = 1, endGl = 6, zdy_defGl = 1, zdy_changeGl = 1;
    /**
     * Keep-warm minutes 5 to 120; the seekbar max of 115 equals 120 minus 5, giving one minute per
     * step.
     */
    private int startBlTimer = 5, endBlTimer = 120, zdy_defBlTimer = 5, zdy_changeBlTimer = 5;
    /**
     * Cooking minutes 0 to 480, with zdy_hhTime and zdy_hmTime holding the hour and minute split
     * used in the packet; the defaults 480, 8 and 0 agree.
     */
    private int startTime = 0, endTime = 480, zdy_hhTime = 8, zdy_hmTime = 0, zdy_defTime = 480, zdy_changeTime = 480;
    /**
     * Temperatures 30 to 90, mapped onto a seekbar of max 60, so one degree per step.
     */
    private int startTemp = 30, endTemp = 90, zdy_defTemp = 60, zdy_changeTemp = 60;
    /**
     * Appointment hour and minute from the activity's time picker; both zero means no appointment.
     */
    private int zdy_checkTimeHour = 0, zdy_checkTimeMinute = 0;

    /**
     * These accessors return null until onCreateView has assigned the views.
     */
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
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        healthPotActivity = (HealthPotActivity) getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("===自定义模式===", "=======" + hidden);
        // Showing the fragment again reloads the stored row and reattaches the shared widgets to
        // this fragment's listeners.
        if (!hidden) {
            initview();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_health_pot_zdy,
                container, false);
        healthpot_wd = (TextView) rootView.findViewById(R.id.healthpot_wd);
        healthpot_gl = (TextView) rootView.findViewById(R.id.healthpot_gl);
        circle_seekbar = (HealthPotCircleSeekBar) rootView.findViewById(R.id.circle_seekbar);
        change_time_tv = (TextView) rootView.findViewById(R.id.change_time_tv);
        make_tv = (TextView) rootView.findViewById(R.id.make_tv);
        healthpot_make = (TextView) rootView.findViewById(R.id.healthpot_make);
        // Reset before initview, which may replace it from the device state or the stored row.
        isorder = "1";
        // This local shadows the field and serves only as an existence check; initview does the
        // real load.
        HealthpotModel healthpotModelZDY = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001101");
        // First visit for this device: the defaults written here match the field initializers.
        // initview dereferences the row and parses its strings, so the row must exist before
        // initview runs.
        if (null ==healthpotModelZDY ){
            HealthpotModel healthpotModelZDY1 = new HealthpotModel();
            healthpotModelZDY1.setDevMac(healthPotActivity.getMac());
            healthpotModelZDY1.setModel("001101");
            healthpotModelZDY1.setSaveOrder("1");
            healthpotModelZDY1.setSaveRemoval("1");
            healthpotModelZDY1.setSaveGl("1");
            healthpotModelZDY1.setSaveBlTimer("5");
            healthpotModelZDY1.setSaveTemp("60");
            healthpotModelZDY1.setSaveTime("480");
            healthpotModelZDY1.setSaveTimeHour("0");
            healthpotModelZDY1.setSaveTimeMinute("0");
            HealthpotDao.saveHealthpot(getActivity(), healthpotModelZDY1);
        }
        initview();
        return rootView;
    }

    private void initview() {
        healthpotModelZDY = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001101");
        change_time_tv.setOnClickListener(this);
        make_tv.setOnClickListener(this);
        healthpot_make.setOnClickListener(this);
        // Pointing the activity's shared OK/cancel buttons at this fragment routes their taps into
        // onClick below.
        healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
        healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
        healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
        healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);
        circle_seekbar.setOnClickListener(this);
        // Mode 13 is the same value make_tv checks to refuse edits while the pot is working in
        // this mode.
        if (healthPotActivity.getDefMode() == 13) {
            // Marks the pot as running, so a later dial tap asks for confirmation before sending.
            healthPotActivity.setBengin(true);
            // An appointment is pending, so the readings show placeholders and the dial shows its
            // time in minutes; for example, 1 h 30 min gives 1 * 60 + 30 = 90.
            if ("0".equals(healthPotActivity.getIsOrder())) {
                isorder = "0";
                healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--" + healthPotActivity.getString(R.string.temperature_unit));
                healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
                healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + 0 + healthPotActivity.getString(R.string.healthpot_power_unit));
                healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
                circle_seekbar.setmIsShowProgressText(1);
                circle_seekbar.setHh(healthPotActivity.getOrderSpTh() * 60 + healthPotActivity.getOrderSpTm());
                circle_seekbar.invalidate();
            } else {
                // Cooking is under way: live temperature, power as level times 100 (for example
                // "3" shows 300), and dial progress taken from the activity's make values.
                // getNewGl must be numeric or parseInt throws.
                isorder = "1";
                healthpot_wd.setText(getString(R.string.now_temp_text) + "：" + healthPotActivity.getNewTemp() + healthPotActivity.getString(R.string.temperature_unit));
                healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));
                healthpot_gl.setText(getString(R.string.now_power_text) + (Integer.parseInt(healthPotActivity.getNewGl())) * 100 + getString(R.string.healthpot_power_unit));
                healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
                circle_seekbar.setmIsShowProgressText(4);
                circle_seekbar.setProgressMax(healthPotActivity.getMakeTh());
                circle_seekbar.setProgress(healthPotActivity.getMakeTm());
                circle_seekbar.setHh(healthPotActivity.getMakeTm());
                circle_seekbar.invalidate();
            }
            // The removal state reported by the device becomes the committed toggle choice.
            if ("0".equals(healthPotActivity.getIsRemoval())) {
                zdy_isCheckBox = true;
                isRemoval = "0";
            } else {
                zdy_isCheckBox = false;
                isRemoval = "1";
            }
            zdy_defBlTimer = healthPotActivity.getMakeTh();
        } else {
            healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--" + healthPotActivity.getString(R.string.temperature_unit));
            healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));
            healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + 0 + healthPotActivity.getString(R.string.healthpot_power_unit));
            healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
            circle_seekbar.setmIsShowProgressText(0);
            isorder = healthpotModelZDY.getSaveOrder();
        }
        // The stored strings must be numeric or parseInt throws NumberFormatException. Each
        // pending value is reset to the committed one, so any unconfirmed earlier drag is dropped.
        zdy_defGl = Integer.parseInt(healthpotModelZDY.getSaveGl());
        zdy_changeGl = zdy_defGl;
        zdy_defBlTimer = Integer.parseInt(healthpotModelZDY.getSaveBlTimer());
        zdy_changeBlTimer = zdy_defBlTimer;
        zdy_defTime = Integer.parseInt(healthpotModelZDY.getSaveTime());
        zdy_changeTime = zdy_defTime;
        // Splits the stored minutes for the packet; for example, 95 gives 1 and 35.
        zdy_hhTime = zdy_defTime / 60;
        zdy_hmTime = zdy_defTime % 60;
        zdy_defTemp = Integer.parseInt(healthpotModelZDY.getSaveTemp());
        zdy_changeTemp = zdy_defTemp;
        zdy_checkTimeHour = Integer.parseInt(healthpotModelZDY.getSaveTimeHour());
        zdy_checkTimeMinute = Integer.parseInt(healthpotModelZDY.getSaveTimeMinute());
        // Changes only the pending state and isRemoval; nothing is saved until model OK.
        // setChecked in the make_tv branch also lands here whenever it changes the state.
        healthPotActivity.healthpot_removal_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                zdy_isChangeCheckBox = isChecked;
                if (isChecked) {
                    isRemoval = "0";
                } else {
                    isRemoval = "1";
                }
                Log.e("========", "=====自定义模式下是否处氯=====" + zdy_isChangeCheckBox);
            }
        });

        healthPotActivity.healthpot_power_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Maps progress 0..5 to level 1..6, which is progress + 1, so 2 gives level 3 and
                // shows 300. The divisor 5 assumes that range, and the power seekbar's max is not
                // set in this class.
                zdy_changeGl = (endGl - startGl) * progress / 5 + startGl;
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Places the value label over the thumb. Integer division runs before the
                // multiply: with width 850 and max 5, each step is 600 / 5 = 120 px, so progress 2
                // gives 2 * 120 + 120 = 360.
                paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_power_seekbar.getMax() * progress + 120;
                healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);
                healthPotActivity.healthpot_seekbar_power_checked.setText((zdy_changeGl * 100) + healthPotActivity.getString(R.string.healthpot_power_unit));
            }
        });

        // With max 115 the formula below reduces to progress + 5; for example, progress 85 gives
        // 90 minutes.
        healthPotActivity.healthpot_bltimer_seekbar.setMax(115);
        healthPotActivity.healthpot_bltimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                zdy_changeBlTimer = (endBlTimer - startBlTimer) * progress / 115 + startBlTimer;
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar.getMax() * progress + 120;
                healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrength);
                // Minutes of an hour or more with a remainder show hours and minutes (90 shows 1
                // and 30), whole hours show hours only (60 shows 1), and anything under an hour
                // shows minutes only (45).
                if (zdy_changeBlTimer / 60 > 0 && zdy_changeBlTimer % 60 != 0) {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText(zdy_changeBlTimer / 60 + healthPotActivity.getString(R.string.time_unit)
                            + zdy_changeBlTimer % 60 + healthPotActivity.getString(R.string.healthpot_minute));
                } else if (zdy_changeBlTimer / 60 > 0 && zdy_changeBlTimer % 60 == 0) {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText(zdy_changeBlTimer / 60 + healthPotActivity.getString(R.string.time_unit));
                } else {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText(zdy_changeBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
                }
            }
        });

        // With max 60 the formula below reduces to progress + 30; for example, progress 30 gives
        // 60.
        healthPotActivity.healthpot_heatpt_seekbar.setMax(60);
        healthPotActivity.healthpot_heatpt_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                zdy_changeTemp = (endTemp - startTemp) * progress / 60 + startTemp;
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar.getMax() * progress + 120;
                healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrength);
                healthPotActivity.healthpot_seekbar_heatpt_checked.setText(zdy_changeTemp + healthPotActivity.getString(R.string.temperature_unit));
            }
        });

        // Max 480 makes progress equal cooking minutes directly.
        healthPotActivity.healthpot_heattimer_seekbar.setMax(480);
        healthPotActivity.healthpot_heattimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {


                zdy_changeTime = (endTime - startTime) * progress / 480 + startTime;
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsStrength.leftMargin = (healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar.getMax() * progress + 120;
                healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrength);
                // Same three display cases as the keep-warm label; under an hour, value % 60 is
                // the value itself, so 0 shows 0 minutes.
                if (zdy_changeTime / 60 > 0 && zdy_changeTime % 60 > 0) {
                    healthPotActivity.healthpot_seekbar_heattimer_checked.setText(zdy_changeTime / 60 + healthPotActivity.getString(R.string.time_unit)
                            + zdy_changeTime % 60 + healthPotActivity.getString(R.string.healthpot_minute));
                } else if (zdy_changeTime / 60 > 0 && zdy_changeTime % 60 == 0) {
                    healthPotActivity.healthpot_seekbar_heattimer_checked.setText(zdy_changeTime / 60 + healthPotActivity.getString(R.string.time_unit));
                } else {
                    healthPotActivity.healthpot_seekbar_heattimer_checked.setText(zdy_changeTime % 60 + healthPotActivity.getString(R.string.healthpot_minute));
                }
            }
        });
    }

    /**
     * Handler, socket-message and timeout callbacks do nothing here; returning false tells a
     * Handler that the message was not handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void receiveMsg(Object message) {

    }

    // 超时回调接口实现包
    @Override
    public void doWhenTimeOut(IoSession session) {
    }

    /**
     * Handles both this fragment's own views and the host activity's shared panel buttons attached
     * in initview.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_seekbar:
                // Taps on the dial are ignored while the activity's isShowView flag is set. When
                // the pot is already running, a dialog asks before doclick sends.
                if (!healthPotActivity.isShowView) {
                    if (healthPotActivity.isBengin()) {
                        new AlertDialog.Builder(new ContextThemeWrapper(healthPotActivity, R.style.NiceAlertDialog)).
                                setTitle(getResources().getString(R.string.ysh_model)).
                                setMessage(getResources().getString(R.string.snj_delete_model)).
                                setPositiveButton(getResources().getString(R.string.timerset_set_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0,
                                                                int arg1) {
                                            }
                                        }).
                                setNegativeButton(getResources().getString(R.string.timerset_set_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                doclick();
                                            }
                                        }).show();
                    } else {
                        doclick();
                    }
                }
                break;
            case R.id.change_time_tv:
                // Opens the time picker preset to the current appointment.
                healthPotActivity.setTimePacketTime(zdy_checkTimeHour, zdy_checkTimeMinute);
                healthPotActivity.setTimePacketVisibility(View.VISIBLE);
                break;
            case R.id.make_tv:
                // Mode 13 blocks editing; otherwise the panel is loaded with the committed values
                // before it is shown.
                if (healthPotActivity.getDefMode() == 13) {
                    Toast.makeText(getActivity(), "养生壶正在自定义模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT).show();
                } else {
                    // setChecked may fire the toggle listener, which then sets the pending removal
                    // state to match.
                    healthPotActivity.healthpot_removal_button.setChecked(zdy_isCheckBox);
                    int nowGl = zdy_defGl;
                    // Inverse of the listener mapping, (level - 1) * 5 / 5; for example, level 3
                    // gives progress 2.
                    healthPotActivity.healthpot_power_seekbar.setProgress((nowGl - startGl) * 5 / (endGl - startGl));
                    healthPotActivity.healthpot_seekbar_power_checked.setText(nowGl * 100 + healthPotActivity.getString(R.string.healthpot_power_unit));
                    RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Same label position as the listener computes: progress times the integer
                    // step, plus 120.
                    paramsStrength.leftMargin = (nowGl - startGl) * 5 / (endGl - startGl) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_power_seekbar.getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);
                    int nowBlTimer = zdy_defBlTimer;
                    // Inverse of the keep-warm mapping; for example, 90 minutes gives (90 - 5) *
                    // 115 / 115 = 85.
                    healthPotActivity.healthpot_bltimer_seekbar.setProgress((nowBlTimer - startBlTimer) * 115 / (endBlTimer - startBlTimer));
                    if (nowBlTimer / 60 > 0 && nowBlTimer % 60 != 0) {
                        healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer / 60 + healthPotActivity.getString(R.string.time_unit)
                                + nowBlTimer % 60 + healthPotActivity.getString(R.string.healthpot_minute));
                    } else if (nowBlTimer / 60 > 0 && nowBlTimer % 60 == 0) {
                        healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer / 60 + healthPotActivity.getString(R.string.time_unit));
                    } else {
                        healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
                    }
                    RelativeLayout.LayoutParams paramsStrengthBl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsStrengthBl.leftMargin = (nowBlTimer - startBlTimer) * 115 / (endBlTimer - startBlTimer) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar.getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrengthBl);
                    int nowTemp = zdy_defTemp;
                    // Inverse of the temperature mapping; for example, 60 degrees gives (60 - 30)
                    // * 60 / 60 = 30.
                    healthPotActivity.healthpot_heatpt_seekbar.setProgress((nowTemp - startTemp) * 60 / (endTemp - startTemp));
                    healthPotActivity.healthpot_seekbar_heatpt_checked.setText(nowTemp + healthPotActivity.getString(R.string.temperature_unit));
                    RelativeLayout.LayoutParams paramsStrengthTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsStrengthTemp.leftMargin = (nowTemp - startTemp) * 60 / (endTemp - startTemp) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heatpt_seekbar.getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_heatpt_checked.setLayoutParams(paramsStrengthTemp);
                    int nowTime = zdy_defTime;
                    // The cooking-time mapping is the identity, so progress equals the committed
                    // minutes.
                    healthPotActivity.healthpot_heattimer_seekbar.setProgress((nowTime - startTime) * 480 / (endTime - startTime));
                    // These two values feed doclick's packet. This branch, the model OK branch
                    // and initview refresh them. For example,
                    // 150 splits into 2 and 30.
                    zdy_hhTime = zdy_defTime / 60;
                    zdy_hmTime = zdy_defTime % 60;
                    if (zdy_hhTime > 0 && zdy_hmTime > 0) {
                        healthPotActivity.healthpot_seekbar_heattimer_checked.setText(zdy_hhTime + healthPotActivity.getString(R.string.time_unit)
                                + zdy_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
                    } else if (zdy_hhTime > 0 && zdy_hmTime == 0) {
                        healthPotActivity.healthpot_seekbar_heattimer_checked.setText(zdy_hhTime + healthPotActivity.getString(R.string.time_unit));
                    } else {
                        healthPotActivity.healthpot_seekbar_heattimer_checked.setText(zdy_hmTime + healthPotActivity.getString(R.string.healthpot_minute));
                    }
                    RelativeLayout.LayoutParams paramsStrengthTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsStrengthTime.leftMargin = (nowTime - startTime) * 480 / (endTime - startTime) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_heattimer_seekbar.getMax()) + 120;
                    healthPotActivity.healthpot_seekbar_heattimer_checked.setLayoutParams(paramsStrengthTime);
                    healthPotActivity.setModelPacketVisibility(View.VISIBLE);
                    healthPotActivity.initModelChage(12);
                }
                break;
            // Clears the appointment flag in the stored row; the stored hour and minute and the
            // in-memory ones stay as they were.
            case R.id.healthpot_time_cancel_tv:
                isorder = "1";
                HealthpotModel healthpotModel2 = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001101");
                healthpotModel2.setSaveOrder(isorder);
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel2);
                healthPotActivity.setTimePacketVisibility(View.GONE);
                break;
            case R.id.healthpot_time_ok_tv:
                // Any nonzero time sets an appointment; for example, 1:30 stores hour 1, minute 30
                // and order "0", while 0:00 stores order "1".
                zdy_checkTimeHour = healthPotActivity.getTimePacketHour();
                zdy_checkTimeMinute = healthPotActivity.getTimePacketMinute();
                if (zdy_checkTimeHour == 0 && zdy_checkTimeMinute == 0) {
                    isorder = "1";
                } else {
                    isorder = "0";
                }
                HealthpotModel healthpotModel1 = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001101");
                healthpotModel1.setSaveTimeHour("" + zdy_checkTimeHour);
                healthpotModel1.setSaveTimeMinute("" + zdy_checkTimeMinute);
                healthpotModel1.setSaveOrder(isorder);
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel1);
                healthPotActivity.setTimePacketVisibility(View.GONE);
                break;
            case R.id.healthpot_model_cancel_tv:
                // Discards the pending edits. isRemoval is rebuilt from the committed toggle
                // because the listener may have changed it already.
                zdy_isChangeCheckBox = zdy_isCheckBox;
                isRemoval = zdy_isCheckBox ? "0" : "1";
                zdy_changeGl = zdy_defGl;
                zdy_changeBlTimer = zdy_defBlTimer;
                zdy_changeTemp = zdy_defTemp;
                zdy_changeTime = zdy_defTime;
                healthPotActivity.setModelPacketVisibility(View.GONE);
                break;
            case R.id.healthpot_model_ok_tv:
                // Commits every pending value and saves it to the device's row; the hour and
                // minute split is refreshed for the next packet, so 95 gives 1 and 35.
                zdy_isCheckBox = zdy_isChangeCheckBox;
                zdy_defGl = zdy_changeGl;
                zdy_defBlTimer = zdy_changeBlTimer;
                zdy_defTemp = zdy_changeTemp;
                zdy_defTime = zdy_changeTime;
                zdy_hhTime = zdy_changeTime / 60;
                zdy_hmTime = zdy_changeTime % 60;
                HealthpotModel healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001101");
                // isRemoval is written directly by the toggle listener, and cancel restores it
                // from the committed choice.
                healthpotModel.setSaveRemoval(isRemoval);
                healthpotModel.setSaveGl("" + zdy_defGl);
                healthpotModel.setSaveBlTimer("" + zdy_defBlTimer);
                healthpotModel.setSaveTemp("" + zdy_defTemp);
                healthpotModel.setSaveTime("" + zdy_defTime);
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel);
                Log.e("=====自定义模式======", "=zdy_isCheckBox=" + zdy_isCheckBox + "=zdy_defGl=" + zdy_defGl + "=zdy_defBlTimer="
                        + zdy_defBlTimer + "=zdy_defTemp=" + zdy_defTemp + "=zdy_defTime=" + zdy_defTime);
                healthPotActivity.setModelPacketVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds an 8-character status string as removal, order and mode bits. For example, "1" + "1"
     * + "001101" gives "11001101", which parses in base 2 to 205.
     */
    private void doclick() {
        if ("001101".equals(healthPotActivity.getMakeMd())) {
            mode = "000000";
            isorder = "1";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(isRemoval).append(isorder).append(mode);
        // checksum over the header bytes and every parameter of the packet
        Long total = Long.parseLong("F1", 16) + Long.parseLong("D1", 16)
                + Long.parseLong("02", 16) + Long.parseLong("E0", 16)
                + Long.parseLong(Long.toHexString(zdy_defBlTimer), 16)  //保温时间
                + Long.parseLong(Long.toHexString(zdy_defGl), 16)       //功率
                + Long.parseLong(Long.toHexString(zdy_defTemp), 16)     //温度
                + Long.parseLong(Long.toHexString(zdy_hhTime), 16)      //烹饪时间
                + Long.parseLong(Long.toHexString(zdy_hmTime), 16)
                + Long.parseLong(Long.toHexString(zdy_checkTimeHour), 16)   //预约时间
                + Long.parseLong(Long.toHexString(zdy_checkTimeMinute), 16)
                + Long.parseLong(Long.toHexString(Integer.parseInt(sb.toString(), 2)), 16);
        // The activity receives the views to update, every parameter, the status string and the
        // sum.
        healthPotActivity.sendSwitch(circle_seekbar, healthpot_wd, healthpot_gl, zdy_defBlTimer, zdy_defGl, zdy_defTemp, zdy_hhTime, zdy_hmTime, zdy_checkTimeHour, zdy_checkTimeMinute, sb.toString(), total);
        // Restores the mode bits so the next send starts from "001101" again.
        mode = "001101";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer shared instance from being dropped when an older one is
        // destroyed.
        if (healthPotZDYFragment == this) {
            healthPotZDYFragment = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the platform Fragment's private child-manager field to null
            // after detaching; if the field is missing or inaccessible, the error is rethrown as a
            // RuntimeException.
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
