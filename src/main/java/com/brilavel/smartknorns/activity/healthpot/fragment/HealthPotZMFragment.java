/*
 * Shows and edits the settings the app stores for one cooking mode, model code "001011", of the
 * pot whose MAC the hosting HealthPotActivity holds, and sends a start command for it.
 * onCreateView makes sure a stored row with defaults exists, and initview (run again whenever the
 * fragment is shown) reloads it and fills the status texts. initview also takes over the
 * activity's shared settings buttons and seekbars. Edits live in the zm_change* fields until the
 * OK button copies them into the zm_def* fields and the database, while cancel copies them back. A
 * tap on the circle seekbar builds a mode bit string and a checksum from the zm_def* values and
 * hands them to the activity's sendSwitch.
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

public class HealthPotZMFragment extends Fragment implements Handler.Callback, MinaResponseTimeOutListener, MinaListener, View.OnClickListener {

    /**
     * Shared instance handed out by getInstanceFragment and cleared in onDestroy.
     */
    private static HealthPotZMFragment healthPotZMFragment;
    private HealthPotActivity healthPotActivity;
    public TextView healthpot_wd, healthpot_gl, healthpot_bwtimer_textView;
    public HealthPotCircleSeekBar circle_seekbar;
    /**
     * Six-bit mode field placed after the removal and order bits in doclick; doclick swaps it to
     * "000000" for one send and then sets it back.
     */
    private String mode = "001011";
    /**
     * Single-character binary flags that doclick puts in front of mode; both are "1" wherever this
     * code assigns them.
     */
    private String isorder = "1", isRemoval = "1";
    /**
     * start/end pairs are the inclusive ranges the seekbars map onto: power 1..6 (shown times 100)
     * and timer 5..20 minutes. zm_def* hold the stored values and zm_change* hold the pending
     * edits.
     */
    private int startGl = 1, endGl = 6, zm_defGl = 6, zm_changeGl = 6,
            startBlTimer = 5, endBlTimer = 20, zm_defBlTimer = 10, zm_changeBlTimer = 10,
            zm_checkTimeHour = 0, zm_checkTimeMinute = 0;
    private TextView change_time_tv, make_tv, healthpot_make;
    /**
     * Set by initview from the database; onCreateView uses a local of the same name only to check
     * for and create the row.
     */
    private HealthpotModel healthpotModelZM;

    /**
     * Every call returns the same instance until it is destroyed, and a new one is created on the
     * first call after that. Its fields therefore survive detach and re-attach.
     */
    public static HealthPotZMFragment getInstanceFragment() {
        if (healthPotZMFragment == null) {
            healthPotZMFragment = new HealthPotZMFragment();
        }
        return healthPotZMFragment;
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
        healthPotActivity = (HealthPotActivity) getActivity();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The log tag labels this mode's fragment; the value logged is the new hidden flag.
        Log.e("===煮面模式===", "=======" + hidden);
        // Runs initview each time the fragment is shown again, so the activity's mode, the stored
        // values and the listeners on the activity's shared controls are taken up again.
        if (!hidden) {
            initview();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_health_pot_zm, container, false);

        healthpot_wd = (TextView) rootView.findViewById(R.id.healthpot_wd);
        healthpot_gl = (TextView) rootView.findViewById(R.id.healthpot_gl);
        circle_seekbar = (HealthPotCircleSeekBar) rootView.findViewById(R.id.circle_seekbar);
        change_time_tv = (TextView) rootView.findViewById(R.id.change_time_tv);
        make_tv = (TextView) rootView.findViewById(R.id.make_tv);
        healthpot_bwtimer_textView = (TextView) rootView.findViewById(R.id.healthpot_bwtimer_textView);
        healthpot_make = (TextView) rootView.findViewById(R.id.healthpot_make);

        // Starts each new view with the order bit set.
        isorder = "1";
        HealthpotModel healthpotModelZM = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001011");
        // On first use for this MAC, stores a row with defaults: power 6, timer 10, order and
        // removal "1", hour and minute 0. initview can then parse every saved field without
        // finding the row missing.
        if (healthpotModelZM == null) {
            HealthpotModel healthpotModelZM_ = new HealthpotModel();
            healthpotModelZM_.setDevMac(healthPotActivity.getMac());
            healthpotModelZM_.setModel("001011");
            healthpotModelZM_.setSaveOrder("1");
            healthpotModelZM_.setSaveRemoval("1");
            healthpotModelZM_.setSaveGl("6");
            healthpotModelZM_.setSaveBlTimer("10");
            healthpotModelZM_.setSaveTemp("60");
            healthpotModelZM_.setSaveTime("255");
            healthpotModelZM_.setSaveTimeHour("0");
            healthpotModelZM_.setSaveTimeMinute("0");
            HealthpotDao.saveHealthpot(getActivity(), healthpotModelZM_);
        }
        initview();
        return rootView;
    }

    private void initview() {
        healthpotModelZM = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001011");
        healthpot_make.setOnClickListener(this);
        make_tv.setOnClickListener(this);
        // These buttons and seekbars belong to the activity; setting the listeners here makes this
        // fragment the one that receives their clicks and changes.
        healthPotActivity.healthpot_model_ok_tv.setOnClickListener(this);
        healthPotActivity.healthpot_model_cancel_tv.setOnClickListener(this);
        healthPotActivity.healthpot_time_ok_tv.setOnClickListener(this);
        healthPotActivity.healthpot_time_cancel_tv.setOnClickListener(this);
        circle_seekbar.setOnClickListener(this);

        // Mode 12 is read as this mode running. The texts then show the activity's live
        // temperature, power and timer, and isBengin is set so a tap on the circle asks for
        // confirmation first.
        if (healthPotActivity.getDefMode() == 12) {
            healthPotActivity.setBengin(true);
            healthpot_wd.setText(getString(R.string.now_temp_text) + "：" + healthPotActivity.getNewTemp() + healthPotActivity.getString(R.string.temperature_unit));
            healthpot_wd.setTextColor(getResources().getColor(R.color.bamboo_green));

            // The power level is stored as a digit string and shown as level times 100, e.g. "6"
            // shows 600.
            healthpot_gl.setText(getString(R.string.now_power_text) + (Integer.parseInt(healthPotActivity.getNewGl())) * 100 + getString(R.string.healthpot_power_unit));
            healthpot_gl.setTextColor(getResources().getColor(R.color.bamboo_green));
            circle_seekbar.setmIsShowProgressText(4);
            circle_seekbar.setProgressMax(healthPotActivity.getMakeTh());
            circle_seekbar.setProgress(healthPotActivity.getMakeTm());
            circle_seekbar.setHh(healthPotActivity.getMakeTm());
            circle_seekbar.invalidate();
            zm_defBlTimer = healthPotActivity.getMakeTh();
            // Minutes are shown as hours plus minutes: 90 gives 1 time_unit 30 minutes, 120 gives
            // 2 time_unit, 45 gives 45 minutes.
            if (zm_defBlTimer / 60 > 0 && zm_defBlTimer % 60 != 0) {
                healthpot_bwtimer_textView.setText((zm_defBlTimer / 60) + healthPotActivity.getString(R.string.time_unit) + (zm_defBlTimer % 60) + healthPotActivity.getString(R.string.healthpot_minute));
            } else if (zm_defBlTimer / 60 > 0 && zm_defBlTimer % 60 == 0) {
                healthpot_bwtimer_textView.setText((zm_defBlTimer / 60) + healthPotActivity.getString(R.string.time_unit));
            } else {
                healthpot_bwtimer_textView.setText(zm_defBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
            }
        } else {
            // Not running: the texts show placeholders and the circle hides its progress text.
            isorder = "1";
            healthpot_wd.setText(healthPotActivity.getString(R.string.now_temp_text) + "：--" + healthPotActivity.getString(R.string.temperature_unit));
            healthpot_wd.setTextColor(getResources().getColor(R.color.againsendn));

            healthpot_gl.setText(healthPotActivity.getString(R.string.now_power_text) + "0" + healthPotActivity.getString(R.string.healthpot_power_unit));
            healthpot_gl.setTextColor(getResources().getColor(R.color.againsendn));
            circle_seekbar.setmIsShowProgressText(0);
            healthpot_bwtimer_textView.setText("--" + healthPotActivity.getString(R.string.healthpot_minute));
        }
        // Runs after the branch above, so in the running case zm_defBlTimer briefly holds
        // getMakeTh only for the text and then goes back to the stored value. Pending edits
        // restart from the stored values.
        zm_defGl = Integer.parseInt(healthpotModelZM.getSaveGl());
        zm_changeGl = zm_defGl;
        zm_defBlTimer = Integer.parseInt(healthpotModelZM.getSaveBlTimer());
        zm_changeBlTimer = zm_defBlTimer;
        zm_checkTimeHour = Integer.parseInt(healthpotModelZM.getSaveTimeHour());
        zm_checkTimeMinute = Integer.parseInt(healthpotModelZM.getSaveTimeMinute());

        healthPotActivity.healthpot_power_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer mapping of progress to power: (6-1)*progress/5+1 = progress+1, so
                // progress 0..5 gives 1..6. This relies on the power seekbar's range being 0..5,
                // which is not set here.
                zm_changeGl = (((endGl - startGl) * progress / 5) + startGl);
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Moves the value label along the bar. The integer division runs first, e.g. width
                // 1000 and max 5 give 750/5 = 150 per step, so progress 2 puts it at 420.
                paramsStrength.leftMargin = ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_power_seekbar.getMax()) * progress + 120;
                healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);
                healthPotActivity.healthpot_seekbar_power_checked.setText(zm_changeGl * 100 + healthPotActivity.getString(R.string.healthpot_power_unit));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The max must be 15 before the listener below, since its mapping divides by 15 and places
        // the label by getMax().
        healthPotActivity.healthpot_bltimer_seekbar.setMax(15);
        healthPotActivity.healthpot_bltimer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // (20-5)*progress/15+5 = progress+5, so progress 0..15 gives 5..20 minutes.
                zm_changeBlTimer = (((endBlTimer - startBlTimer) * progress / 15) + startBlTimer);
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsStrength.leftMargin = ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar.getMax()) * progress + 120;
                healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrength);

                if (zm_changeBlTimer / 60 > 0 && zm_changeBlTimer % 60 != 0) {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText((zm_changeBlTimer / 60) + healthPotActivity.getString(R.string.time_unit) + (zm_changeBlTimer % 60) + healthPotActivity.getString(R.string.healthpot_minute));
                } else if (zm_changeBlTimer / 60 > 0 && zm_changeBlTimer % 60 == 0) {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText((zm_changeBlTimer / 60) + healthPotActivity.getString(R.string.time_unit));
                } else {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText(zm_changeBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message to the Handler's own handleMessage; this class does
        // nothing with it.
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
            case R.id.make_tv:
                // The settings panel is refused while this mode is running, and the toast tells
                // the user so.
                if (healthPotActivity.getDefMode() == 12) {
                    Toast.makeText(getActivity(), "养生壶正在煮面模式下工作，该模式下的参数不可调整", Toast.LENGTH_SHORT).show();
                    return;
                }
                int nowGl = zm_defGl;
                // Inverse of the listener's mapping: (nowGl-1)*5/5, so the stored 6 sets progress
                // 5. setProgress may fire onProgressChanged, which sets zm_changeGl back to the
                // same level.
                healthPotActivity.healthpot_power_seekbar.setProgress((nowGl - startGl) * 5 / (endGl - startGl));
                healthPotActivity.healthpot_seekbar_power_checked.setText(nowGl * 100 + healthPotActivity.getString(R.string.healthpot_power_unit));
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Places the label the same way the listener does, using the progress worked out
                // above.
                paramsStrength.leftMargin = ((nowGl - startGl) * 5 / (endGl - startGl)) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_power_seekbar.getMax()) + 120;
                healthPotActivity.healthpot_seekbar_power_checked.setLayoutParams(paramsStrength);

                int nowBlTimer = zm_defBlTimer;
                // Inverse timer mapping: (nowBlTimer-5)*15/15, so the stored 10 sets progress 5.
                healthPotActivity.healthpot_bltimer_seekbar.setProgress((nowBlTimer - startBlTimer) * 15 / (endBlTimer - startBlTimer));
                if (nowBlTimer / 60 > 0 && nowBlTimer % 60 != 0) {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText((nowBlTimer / 60) + healthPotActivity.getString(R.string.time_unit) + (nowBlTimer % 60) + healthPotActivity.getString(R.string.healthpot_minute));
                } else if (nowBlTimer / 60 > 0 && nowBlTimer % 60 == 0) {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText((nowBlTimer / 60) + healthPotActivity.getString(R.string.time_unit));
                } else {
                    healthPotActivity.healthpot_seekbar_bltimer_checked.setText(nowBlTimer + healthPotActivity.getString(R.string.healthpot_minute));
                }
                RelativeLayout.LayoutParams paramsStrengthBl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsStrengthBl.leftMargin = ((nowBlTimer - startBlTimer) * 15 / (endBlTimer - startBlTimer)) * ((healthPotActivity.seekBarWidth - 250) / healthPotActivity.healthpot_bltimer_seekbar.getMax()) + 120;
                healthPotActivity.healthpot_seekbar_bltimer_checked.setLayoutParams(paramsStrengthBl);

                healthPotActivity.setModelPacketVisibility(View.VISIBLE);
                // Opens the shared panel for this mode; the argument 11 is passed to the activity
                // unchanged.
                healthPotActivity.initModelChage(11);
                break;
            case R.id.healthpot_model_ok_tv:
                // OK makes the pending values the stored ones and writes them back into this MAC's
                // "001011" row. The row was created in onCreateView, so the lookup finds it.
                zm_defBlTimer = zm_changeBlTimer;
                zm_defGl = zm_changeGl;

                HealthpotModel healthpotModel = HealthpotDao.findHealthpotByMacAndModel(getActivity(), healthPotActivity.getMac(), "001011");
                healthpotModel.setSaveBlTimer(zm_defBlTimer + "");
                healthpotModel.setSaveGl(zm_defGl + "");
                HealthpotDao.updateHealthpot(getActivity(), healthpotModel);
                Log.e("======煮面模式======", "=zm_defBlTimer=" + zm_defBlTimer + "=zm_defGl=" + zm_defGl);


                healthPotActivity.setModelPacketVisibility(View.GONE);
                break;
            case R.id.healthpot_model_cancel_tv:
                // Cancel throws away the pending edits; the next panel opening sets the seekbars
                // from zm_def* again.
                zm_changeGl = zm_defGl;
                zm_changeBlTimer = zm_defBlTimer;
                healthPotActivity.setModelPacketVisibility(View.GONE);
                break;
            case R.id.circle_seekbar:
                // Taps are ignored while the activity's isShowView is true.
                if (!healthPotActivity.isShowView) {
                    if (healthPotActivity.isBengin()) {
                        // With the mode running, a dialog asks first; only the button labelled
                        // with timerset_set_ok runs doclick, and the other one just closes it.
                        new AlertDialog.Builder(new ContextThemeWrapper(healthPotActivity, R.style.NiceAlertDialog)).setTitle(getResources().getString(R.string.ysh_model)).setMessage(getResources().getString(R.string.snj_delete_model)).setPositiveButton(getResources().getString(R.string.timerset_set_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        }).setNegativeButton(getResources().getString(R.string.timerset_set_ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                doclick();
                            }
                        }).show();
                    } else {
                        doclick();
                    }
                }
                break;
            case R.id.healthpot_make:
                // Opens the help page by adding this mode's page name to the help base URL string.
                DataUtil.openWeb(healthPotActivity, healthPotActivity.getString(R.string.url_healthpot_help) + "zhumian.html");
                break;
            default:
                break;
        }
    }

    private void doclick() {
        // When the activity reports this same mode as the made mode, the six mode bits are sent as
        // all zeros for this one send.
        if ("001011".equals(healthPotActivity.getMakeMd())) {
            mode = "000000";
            isorder = "1";
        }
        StringBuilder modee = new StringBuilder();
        // Concatenation order is removal bit, order bit, then six mode bits, e.g. "1"+"1"+"001011"
        // = "11001011", which parses in base 2 as 203.
        modee.append(isRemoval).append(isorder).append(mode);

        // A plain sum of the bytes; each toHexString/parseLong(…,16) pair gives back the same
        // non-negative value. With timer 10, power 6, hour and minute 0 and mode byte 203:
        // 0xF1+0xD1+0x02+0xE0 = 676, plus 10+6+3*255+0+0+203 gives 1660. The sum is passed on
        // without masking.
        Long check = Long.parseLong("F1", 16) + Long.parseLong("D1", 16) + Long.parseLong("02", 16) + Long.parseLong("E0", 16)
                + Long.parseLong(Long.toHexString(zm_defBlTimer), 16)
                + Long.parseLong(Long.toHexString(zm_defGl), 16)
                + Long.parseLong(Long.toHexString(255L), 16)
                + Long.parseLong(Long.toHexString(255L), 16)
                + Long.parseLong(Long.toHexString(255L), 16)
                + Long.parseLong(Long.toHexString(zm_checkTimeHour), 16)
                + Long.parseLong(Long.toHexString(zm_checkTimeMinute), 16)
                + Long.parseLong(Long.toHexString(Integer.parseInt((modee.toString()), 2)), 16);
        // The three 255 values are passed in the same order and count as in the checksum, so both
        // stay in step.
        healthPotActivity.sendSwitch(circle_seekbar, healthpot_wd, healthpot_gl, zm_defBlTimer, zm_defGl, 255L, 255L, 255L,
                zm_checkTimeHour, zm_checkTimeMinute, modee.toString(), check);
        // Restores the mode bits after the send so the next call starts from "001011" again.
        mode = "001011";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points at this instance, so a newer one
        // already handed out is kept.
        if (healthPotZMFragment == this) {
            healthPotZMFragment = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the platform Fragment's private child-manager field to null on each detach, so
            // that when this reused instance is attached again it gets a new child manager. If the
            // field or access is missing, the error is rethrown unchecked and detach fails.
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
