/*
 * Shows an infrared air-conditioner remote and turns its buttons into code strings that are sent
 * to the hub over XMPP. onCreate finds the RemoteControlModel row for the shortcut. It then
 * restores the last saved state or fetches the brand's list of known codes in the background. Each
 * button first changes model, windLevel and temp (when the code list has more than three entries,
 * setStatus moves to the next value that has a known code). It then redraws the widgets, sends the
 * code from getSendString through sendInfraredData and saves the state with saveHistory. The
 * rename and delete menu items go through the DeviceShortCutVO callbacks, and hub replies show up
 * as toasts.
 */
package com.brilavel.smartknorns.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.CustomMenu;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveRCDevice;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.dialog.DialogUtils;
import com.brilavel.smartknorns.component.dialog.model.CustomEditViewDialog;
import com.brilavel.smartknorns.component.dialog.model.DeviceNameEditDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.mina.core.session.IoSession;

/**
 * Also receives hub replies as MinaListener and MinaResponseTimeOutListener; the MinaHandler built
 * in onCreate passes this activity in as both.
 */
@SuppressLint("DefaultLocale")
public class AirControlActivity extends RootActivity implements MinaListener,MinaResponseTimeOutListener {

    TextView moduleStatus;
    TextView tempCount;
    TextView degreeUnit;
    ImageView cold;
    ImageView hot;
    ImageView dehumidifyModule;
    ImageView ventilate;
    ImageView autoModel;

    ImageView oneLevel;
    ImageView twoLevel;
    ImageView threeLevel;
    ImageView autoLevel;

    ImageButton openButton;
    ImageButton functionButton;
    ImageButton addButton;
    ImageButton reduceButton;
    ImageButton windButton;

    /**
     * True while the screen shows the unit as on; the temperature, mode and wind buttons do
     * nothing while it is false.
     */
    boolean  isOpened = false;

    /**
     * 0 when off; 1 to 5 pick setColdModel, setHotModel, setAreModel, setVentilateModel and
     * setAudoModel, in that order.
     */
    private  int  model = 0;
    /**
     * 1 to 3 light that many wind bars and 4 lights only the auto-wind icon; 0 is the off value
     * and lights nothing.
     */
    private int windLevel = 0;
    /**
     * Kept in the range 17 to 30 by the buttons and by setStatus; 17 is shown as the auto text
     * instead of a number.
     */
    private  int  temp =  25;

    private int airId;
    private RemoteControlModel controlModel;
    private FinalDb db;

    /**
     * Comma-split codes from the stored status; more than three entries switches every button from
     * fixed stepping to setStatus, which steps only to values that have a code in this list.
     */
    private List<String> cmdList = new ArrayList<String>();
    /**
     * The hub's MAC; it picks the DeviceModel, whose password goes into each message, and is the
     * user part of the XMPP address.
     */
    String mac="";


    private SuperRemoteControl superRemoteControl;
    private DeviceShortCutVO deviceShortCutVO;

    private IMenu iMenu;
    private SuperProgressDialog superProgressDialog;

    private MinaHandler minaHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passed to every sendEncodeMessage call so replies and timeouts come back to this
        // activity.
        minaHandler = new MinaHandler(this, this);

        // Opened either with the whole shortcut as a Serializable extra, or with only its id,
        // which is then looked up in ShortCutManager.
        deviceShortCutVO = (DeviceShortCutVO)getIntent().getSerializableExtra("device");
        if(deviceShortCutVO == null){
            final String deviceId = getIntent().getStringExtra("deviceId");
            deviceShortCutVO = ShortCutManager.getInstance().getDeviceShortCutVOById(deviceId);
        }

        // The shortcut is always cast to RemoteControlDeviceShortCutVO, so this screen can only be
        // opened for remote-control shortcuts.
        superRemoteControl = ((RemoteControlDeviceShortCutVO)deviceShortCutVO).getSuperRemoteControl();
        airId = superRemoteControl.getLocalDataId();

        db = FinalDb.create(this);
        // airId is the local row id of the remote; it is also used later to find the header title
        // through ShortcutDao.
        controlModel = db.findById(airId, RemoteControlModel.class);

        // With no stored remote there is nothing to control, so the activity closes before any
        // layout is set.
        if(controlModel == null){
            finish();
            return;
        }

        // a remote saved by the hub screens or a cloud sync has no code set nor history yet (null)
        if (controlModel.getStatus() == null || controlModel.getStatus().equals("")||controlModel.getStatus().equals("open")) {
            // Runs on a worker thread; when it finishes it writes the fetched codes back into
            // status and cmdList on the UI thread. Until then cmdList stays empty, so the buttons
            // use fixed stepping.
            new Thread(new RequestIfrared()).start();
        }else{
            // Splits the stored code list, for example "bba..,bbb..,..." gives one entry per code;
            // isExistCmd matches entries by prefix.
            cmdList = Arrays.asList(controlModel.getStatus().split(","));
        }
        // Must be read before any send, because sendInfraredData and sendOpenClose look up the
        // DeviceModel by this MAC.
        mac=controlModel.getMac();

        setContentView(R.layout.air_control);
        initCommonHeader(-1);
        initTopBar();
        this.moduleStatus = (TextView) this.findViewById(R.id.moduleStatus);
        this.tempCount = (TextView) this.findViewById(R.id.tempCount);
        this.degreeUnit = (TextView) this.findViewById(R.id.du);
        this.cold = (ImageView) this.findViewById(R.id.coldModule);
        this.hot = (ImageView) this.findViewById(R.id.hotModule);
        this.dehumidifyModule = (ImageView) this.findViewById(R.id.arefactionModule);
        this.ventilate = (ImageView) this.findViewById(R.id.ventilateModule);
        this.autoModel = (ImageView) this.findViewById(R.id.autoModule);

        this.oneLevel = (ImageView) this.findViewById(R.id.oneLevel);
        this.twoLevel = (ImageView) this.findViewById(R.id.twoLevel);
        this.threeLevel = (ImageView) this.findViewById(R.id.threeLevel);
        this.autoLevel = (ImageView) this.findViewById(R.id.autoLevel);

        this.openButton = (ImageButton) this.findViewById(R.id.openButton);
        this.functionButton = (ImageButton) this.findViewById(R.id.functionButton);
        this.addButton = (ImageButton) this.findViewById(R.id.addButton);
        this.reduceButton = (ImageButton) this.findViewById(R.id.reduceButton);
        this.windButton = (ImageButton) this.findViewById(R.id.windButton);

        // Resets every widget to the off look first, so a remote with no usable history opens
        // looking switched off.
        closeAirControl();
        initEvent();
        // getModel() is 1 only after the power button last opened the unit and 0 after it closed
        // it, so the state is restored only for a remote that was left on.
        if (controlModel != null && controlModel.getModel() == 1) {
            // History has the form "open,model,wind,temp", for example "1,2,3,24". A null history
            // becomes the text "null" here, which splits into one field and fails the length
            // check.
            String[] split = (""+controlModel.getHistory()).split(",");
            if(split.length>3&&split[0].equals("1")){
                isOpened = true;
                this.moduleStatus.setVisibility(View.VISIBLE);
                model = Integer.parseInt(split[1]);
                windLevel = Integer.parseInt(split[2]);
                temp = Integer.parseInt(split[3]);
                // Temperature 17 is shown as the auto text at a smaller size, and every other
                // value as a number at size 100.
                if (temp == 17) {
                    tempCount.setText(getResources().getString(R.string.air_control_record_mode_auto));
                    tempCount.setTextSize(60);
                } else {
                    tempCount.setText("" + temp);
                    tempCount.setTextSize(100);
                }
                if(model==1){
                    setColdModel();
                }
                if(model==2){
                    setHotModel();
                }
                if(model==3){
                    setAreModel();
                }
                if(model==4){
                    setVentilateModel();
                }
                if(model==5){
                    setAudoModel();
                }
                // The mode setters call updateWind themselves; this call also covers a stored
                // model outside 1 to 5, which draws with the third colour set.
                updateWind(model, windLevel);
            }
        }

        // Created after initTopBar on purpose: the header's right button reads iMenu only when
        // tapped, not when the listener is set.
        iMenu = new CustomMenu();
        iMenu.init(this);
        initMenu(iMenu);
    }

    /**
     * Asks for confirmation, then removes the device through the shortcut. The dialog is dismissed
     * and the activity closed only once removal reports success.
     */
    private void doDelete() {
        String title = commonheadertitle.getText().toString();
        AlertUtil.showDialog(this, String.format(getResources().getString(R.string.rc_plug_delete_device_title), title), getResources().getString(R.string.rc_plug_delete_device_message),
                getResources().getString(R.string.common_delete),
                getResources().getString(R.string.common_cancel),
                (dialog, which) -> deviceShortCutVO.delete(AirControlActivity.this, new DeviceShortCutVO.RemoveDeviceCallback() {
                    @Override
                    public void onRemoved() {
                        // On failure the dialog stays open; error code 400035 gets the timestamp
                        // message and every other code gets the timeout message.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        finish();
                    }

                    @Override
                    public void onRemoveFailed(String errorCode) {
                        if(errorCode.equals("400035")){
                            ToastUtils.showToast(AirControlActivity.this, getResources().getString(R.string.error_timestamp_not_same));
                        }else{
                            ToastUtils.showToast(AirControlActivity.this, getResources().getString(R.string.common_timeout));
                        }
                    }
                }), (dialog, which) -> {
                    if(dialog !=null){
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The menu holds two entries, rename and remove, each calling back into this activity.
     */
    private void initMenu(IMenu iMenu) {
        iMenu.addOption(new ModifyName(() -> modifyName()));
        iMenu.addOption(new RemoveRCDevice(() -> doDelete()));
    }

    /**
     * The title comes from the shortcut row tied to this remote's id and is the name shown and
     * edited by modifyName.
     */
    private void initTopBar() {
        ShortCutModel model = ShortcutDao.getShortCutModelByControlId(this, airId);
        commonheadertitle.setText(model.getTitle());

        commonheaderleftbtn.setOnClickListener(v -> {
            finish();
        });
        commonheaderrightbtn.setOnClickListener(v->{
            iMenu.show(commonheaderrightbtn);
        });
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Greys out the text, sets every mode icon to its off image and clears the wind bars; model,
     * windLevel and temp are left as they are.
     */
    public void closeAirControl(){
        this.moduleStatus.setVisibility(View.INVISIBLE);
        this.tempCount.setText("00");
        this.tempCount.setTextColor(this.getResources().getColor(R.color.air_s0));
        this.degreeUnit.setTextColor(this.getResources().getColor(R.color.air_s0));

        this.cold.setBackgroundResource(R.drawable.air_cold_off);
        this.hot.setBackgroundResource(R.drawable.air_hot_off);
        this.dehumidifyModule.setBackgroundResource(R.drawable.air_are_off);
        this.ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        this.autoModel.setBackgroundResource(R.drawable.air_auto_off);

        this.oneLevel.setBackgroundResource(R.drawable.air_wind1_0);
        this.twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
        this.threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
        this.autoLevel.setBackgroundResource(R.drawable.air_windauto_0);

    }

    /**
     * Draws the default on state of cold mode, 25 and one wind bar. The caller sets model and
     * windLevel to match.
     */
    public void openAirControl(){
        this.moduleStatus.setVisibility(View.VISIBLE);
        this.moduleStatus.setText(getResources().getString(R.string.coldModelText));
        this.moduleStatus.setTextColor(this.getResources().getColor(R.color.air_s1));
        this.tempCount.setText("25");
        this.tempCount.setTextColor(this.getResources().getColor(R.color.air_s1));
        this.degreeUnit.setTextColor(this.getResources().getColor(R.color.air_s1));

        this.cold.setBackgroundResource(R.drawable.air_cold_on);
        this.hot.setBackgroundResource(R.drawable.air_hot_off);
        this.dehumidifyModule.setBackgroundResource(R.drawable.air_are_off);
        this.ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        this.autoModel.setBackgroundResource(R.drawable.air_auto_off);

        this.oneLevel.setBackgroundResource(R.drawable.air_wind1_1);
        this.twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
        this.threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
        this.autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
    }

    /**
     * Each listener first changes model, windLevel or temp, then redraws, then sends with
     * sendInfraredData or sendOpenClose and saves with saveHistory, in that order, because the
     * sent code and the saved history are both built from the fields.
     */
    public void initEvent() {
        this.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the boolean stored under key x in preferences x is true, a press vibrates
                // for 50 ms; the other buttons do the same.
                SharedPreferences sp1 = getSharedPreferences("x", Context.MODE_PRIVATE);
                boolean aBoolean = sp1.getBoolean("x", false);
                if (aBoolean) {
                    Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);
                }
                // Turning off resets the fields to model 0, wind 0 and 25 and sends the close
                // code. No history is saved, so the last on state is kept for the next press.
                if(isOpened){
                    closeAirControl();
                    model = 0;
                    windLevel = 0;
                    temp =  25;
                    isOpened = false;
                    sendOpenClose(false);
                    // getModel() is kept as the on/off flag that onCreate checks before it
                    // restores history.
                    controlModel.setModel(0);
                    db.update(controlModel);
                }else{
                    // Marked open before anything is sent, so the screen reopens in the on state
                    // even if the send fails.
                    controlModel.setModel(1);
                    db.update(controlModel);
                    // Every saveHistory call in this class runs while isOpened is true, so a
                    // stored history always begins with 1 and this branch restores the last on
                    // state.
                    String[] split = (""+controlModel.getHistory()).split(",");
                    if(split.length>3){
                        if(split[0].equals("1")){
                            isOpened = true;
                            moduleStatus.setVisibility(View.VISIBLE);
                            model = Integer.parseInt(split[1]);
                            windLevel = Integer.parseInt(split[2]);
                            temp = Integer.parseInt(split[3]);
                            if (temp == 17) {
                                tempCount.setText(getResources().getString(R.string.air_control_record_mode_auto));
                                tempCount.setTextSize(60);
                            } else {
                                tempCount.setText("" + temp);
                                tempCount.setTextSize(100);
                            }
                            if(model==1){
                                setColdModel();
                            }
                            if(model==2){
                                setHotModel();
                            }
                            if(model==3){
                                setAreModel();
                            }
                            if(model==4){
                                setVentilateModel();
                            }
                            if(model==5){
                                setAudoModel();
                            }
                            updateWind(model, windLevel);
                            // Sends the full restored state as a code, rather than the fixed
                            // power-on code that sendOpenClose uses.
                            sendInfraredData();
                        }
                    }else{
                        // With no history, cold mode, wind 3 and the current temp (25 after a
                        // close) are used, and sendOpenClose sends its power-on code.
                        openAirControl();
                        model = 1;
                        windLevel = 3;
                        sendOpenClose(true);
                    }
                    // Set in both branches so that saveHistory below writes "1," as the first
                    // field.
                    isOpened = true;
                    saveHistory();
                }
            }
        });
        // Steps to the next mode. It uses the known codes when the list is loaded, and otherwise
        // the fixed cycle 1, 2, 3, 4, 5, 1.
        this.functionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isOpened){
                    return;
                }
                SharedPreferences sp1 = getSharedPreferences("x", Context.MODE_PRIVATE);
                boolean aBoolean = sp1.getBoolean("x", false);
                if (aBoolean) {
                    Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);
                }
                // t and m keep the temperature and mode from before setStatus, which may change
                // all three fields.
                int t = temp;
                int m = model;
                // setStatus(1, 1) picks the next mode that has a code, then the first wind at or
                // after the current one that has a code, then the first temperature at or above
                // the current one that has a code.
                if(cmdList.size()>3) {
                    setStatus(1, 1);
                    if (model == 1) {
                        // Moving from auto (5) to cold forces 18 instead of whatever temperature
                        // setStatus found.
                        if (m == 5) {
                            temp = 18;
                        }
                        setColdModel();
                    } else if (model == 2) {
                        setHotModel();
                    } else if (model == 3) {
                        setAreModel();
                    } else if (model == 4) {
                        // Ventilate keeps the temperature from before the mode change, so the
                        // temperature part of setStatus has no effect on it.
                        temp = t;
                        setVentilateModel();
                    } else {
                        setAudoModel();
                    }
                    // A found temperature of 17 is turned into 18 here, so the mode button never
                    // leaves the auto temperature selected.
                    if (temp == 17) {
                        temp = 18;
                        tempCount.setText(temp + "");
                        tempCount.setTextSize(100);
                    } else {
                        tempCount.setText(temp + "");
                        tempCount.setTextSize(100);
                    }
                    sendInfraredData();
                    saveHistory();
                }else{
                    // Fixed cycle used when no code list is loaded. Model 0 matches no branch, so
                    // nothing is sent.
                    if(model == 5){
                        model = 1;
                        setColdModel();
                        sendInfraredData();
                        saveHistory();
                        return;
                    }
                    if(model == 1){
                        model = 2;
                        setHotModel();
                        sendInfraredData();
                        saveHistory();
                        return;
                    }
                    if(model == 2){
                        model = 3;
                        setAreModel();
                        sendInfraredData();
                        saveHistory();
                        return;
                    }
                    if(model == 3){
                        model = 4;
                        setVentilateModel();
                        sendInfraredData();
                        saveHistory();
                        return;
                    }
                    if(model == 4){
                        model = 5;
                        setAudoModel();
                        sendInfraredData();
                        saveHistory();
                        return;
                    }
                }

            }
        });
        // Raises the temperature. It is ignored in modes 4 and 5, where no temperature is used,
        // and while the unit is off.
        this.addButton.setOnClickListener((v) -> {
            if(model==4||model==5){
                return;
            }
            if(!isOpened){
                return;
            }
            SharedPreferences sp1 = getSharedPreferences("x", Context.MODE_PRIVATE);
            boolean aBoolean = sp1.getBoolean("x", false);
            if (aBoolean) {
                Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }

            // At 30, and whenever no list is loaded, the plain step is used; 31 is clamped back to
            // 30 and the method returns without sending. Below 30, setStatus can wrap past 30, for
            // example 29 with no code for 30 becomes 17, which is then shown as 18.
            if(cmdList.size()>3 && temp!=30){
                setStatus(3,1);
            }else{
                ++temp;
                if(temp > 30){
                    temp = 30;
                    return;
                }
            }
            // A 17 reached through the wrap in setStatus is raised to 18, so this button never
            // selects the auto temperature.
            if (temp == 17) {
                temp = 18;
                tempCount.setText(temp + "");
                tempCount.setTextSize(100);
            } else {
                tempCount.setText(temp + "");
                tempCount.setTextSize(100);
            }
             sendInfraredData();
            saveHistory();
        });

        // Lowers the temperature, with the same mode and power guards as the add button.
        this.reduceButton.setOnClickListener((v) -> {
            if(model==4||model==5){
                return;
            }
            if(!isOpened){
                return;
            }
            SharedPreferences sp1 = getSharedPreferences("x", Context.MODE_PRIVATE);
            boolean aBoolean = sp1.getBoolean("x", false);
            if (aBoolean) {
                Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }

            // At 18 the plain step is used and 17 is clamped back to 18 without sending. Above 18,
            // setStatus can land on 17, for example 19 with no code for 18 but one for 17, and
            // that value is kept.
            if(cmdList.size()>3&&temp!=18){
                setStatus(3,2);
            }else{
                --temp;
                if(temp < 18){
                    temp = 18;
                    return;
                }
            }
            // Unlike the add button, 17 is kept here and shown as the auto text.
            if (temp == 17) {
                tempCount.setText(getResources().getString(R.string.air_control_record_mode_auto));
                tempCount.setTextSize(60);
            } else {
                tempCount.setText(temp + "");
                tempCount.setTextSize(100);
            }

            sendInfraredData();
            saveHistory();
        });

        // Steps the wind. It uses the known codes when the list is loaded, and otherwise the fixed
        // cycle 1, 2, 3, 4, 1.
        this.windButton.setOnClickListener((v) -> {
            if(!isOpened){
                return;
            }
            SharedPreferences sp1 = getSharedPreferences("x", Context.MODE_PRIVATE);
            boolean aBoolean = sp1.getBoolean("x", false);
            if (aBoolean) {
                Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            // setStatus(2, 1) also runs the temperature search, so the temperature is saved here
            // and put back after the wind changes.
            int t = temp;

            // For type 2 the wind search starts one step past the current wind and tries all four
            // values, ending back at the current one.
            if(cmdList.size()>3){
                setStatus(2,1);
            }else{
                ++windLevel;
                if (windLevel > 4) {
                    windLevel = 1;
                }
            }
            updateWind(model,windLevel);
            temp = t;
            if (temp == 17) {
                tempCount.setText(getResources().getString(R.string.air_control_record_mode_auto));
                tempCount.setTextSize(60);
            } else {
                tempCount.setText(temp + "");
                tempCount.setTextSize(100);
            }
            sendInfraredData();
            saveHistory();
        });

    }

    /**
     * Each mode setter picks that mode's colour and lights only its own icon. It then redraws the
     * wind bars, because their images also depend on the mode.
     */
    public void setColdModel(){
        this.moduleStatus.setText(getResources().getString(R.string.coldModelText));
        this.moduleStatus.setTextColor(this.getResources().getColor(R.color.air_s1));

        this.tempCount.setTextColor(this.getResources().getColor(R.color.air_s1));
        this.degreeUnit.setTextColor(this.getResources().getColor(R.color.air_s1));

        this.cold.setBackgroundResource(R.drawable.air_cold_on);
        this.hot.setBackgroundResource(R.drawable.air_hot_off);
        this.dehumidifyModule.setBackgroundResource(R.drawable.air_are_off);
        this.ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        this.autoModel.setBackgroundResource(R.drawable.air_auto_off);

        updateWind(model, windLevel);
    }
    public void setHotModel(){
        this.moduleStatus.setText(getResources().getString(R.string.hotModelText));
        this.moduleStatus.setTextColor(this.getResources().getColor(R.color.air_s2));

        this.tempCount.setTextColor(this.getResources().getColor(R.color.air_s2));
        this.degreeUnit.setTextColor(this.getResources().getColor(R.color.air_s2));

        this.cold.setBackgroundResource(R.drawable.air_cold_off);
        this.hot.setBackgroundResource(R.drawable.air_hot_on);
        this.dehumidifyModule.setBackgroundResource(R.drawable.air_are_off);
        this.ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        this.autoModel.setBackgroundResource(R.drawable.air_auto_off);

        updateWind(model, windLevel);
    }
    public void setAreModel(){
        this.moduleStatus.setText(getResources().getString(R.string.areModelText));
        this.moduleStatus.setTextColor(this.getResources().getColor(R.color.air_s3));

        this.tempCount.setTextColor(this.getResources().getColor(R.color.air_s3));
        this.degreeUnit.setTextColor(this.getResources().getColor(R.color.air_s3));

        this.cold.setBackgroundResource(R.drawable.air_cold_off);
        this.hot.setBackgroundResource(R.drawable.air_hot_off);
        this.dehumidifyModule.setBackgroundResource(R.drawable.air_are_on);
        this.ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        this.autoModel.setBackgroundResource(R.drawable.air_auto_off);

        updateWind(model,windLevel);
    }
    public void setVentilateModel(){
        this.moduleStatus.setText(getResources().getString(R.string.ventilateText));
        this.moduleStatus.setTextColor(this.getResources().getColor(R.color.air_s3));

        this.tempCount.setTextColor(this.getResources().getColor(R.color.air_s3));
        this.degreeUnit.setTextColor(this.getResources().getColor(R.color.air_s3));

        this.cold.setBackgroundResource(R.drawable.air_cold_off);
        this.hot.setBackgroundResource(R.drawable.air_hot_off);
        this.dehumidifyModule.setBackgroundResource(R.drawable.air_are_off);
        this.ventilate.setBackgroundResource(R.drawable.air_ventilate_on);
        this.autoModel.setBackgroundResource(R.drawable.air_auto_off);

        updateWind(model,windLevel);
    }
    public void setAudoModel(){
        this.moduleStatus.setText(getResources().getString(R.string.autoModelText));
        this.moduleStatus.setTextColor(this.getResources().getColor(R.color.air_s3));

        this.tempCount.setTextColor(this.getResources().getColor(R.color.air_s3));
        this.degreeUnit.setTextColor(this.getResources().getColor(R.color.air_s3));

        this.cold.setBackgroundResource(R.drawable.air_cold_off);
        this.hot.setBackgroundResource(R.drawable.air_hot_off);
        this.dehumidifyModule.setBackgroundResource(R.drawable.air_are_off);
        this.ventilate.setBackgroundResource(R.drawable.air_ventilate_off);
        this.autoModel.setBackgroundResource(R.drawable.air_auto_on);

        updateWind(model, windLevel);
    }

    /**
     * model 1 uses the *_1 images, model 2 the *_2 images and any other model the *_3 images. Wind
     * 1 to 3 light that many bars; wind 4 lights only the auto icon; any other wind value leaves
     * the bars as they were.
     */
    public void updateWind(int model,int wind){
        if(model==1){
            if (wind == 1) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_1);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (wind == 2) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_1);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_1);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (wind == 3) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_1);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_1);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_1);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (wind == 4) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_0);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_1);
            }
        } else if(model==2){
            if (wind == 1) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_2);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (wind == 2) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_2);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_2);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (wind == 3) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_2);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_2);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_2);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (wind == 4) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_0);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_2);
            }
        } else {
            if (wind == 1) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_3);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (wind == 2) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_3);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_3);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (wind == 3) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_3);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_3);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_3);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_0);
            } else if (wind == 4) {
                this.oneLevel.setBackgroundResource(R.drawable.air_wind1_0);
                this.twoLevel.setBackgroundResource(R.drawable.air_wind2_0);
                this.threeLevel.setBackgroundResource(R.drawable.air_wind3_0);
                this.autoLevel.setBackgroundResource(R.drawable.air_windauto_3);
            }
        }

    }

    /**
     * A reply holding both "wan_server" and "none" shows the no-function message, posted to the UI
     * thread.
     */
    @Override
    public void doReceive(Intent intent) {
        final String item = intent.getStringExtra("msgBody");
        if(item.contains("wan_server")&&item.contains("none")){
            runOnUiThread(() -> Toast.makeText(AirControlActivity.this, getResources().getString(R.string.air_no_function_key_70), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Sends the current state as a four-letter code. Example: on, cold (1), wind 3, 24 gives
     * "bbdh"; the swap below turns it into "bbbh".
     */
    public void sendInfraredData() {
        DeviceModel deviceModel= DeviceDao.getDeviceByMac(this,mac);
        String getSr =getSendString();
        StringBuffer stringBuffer = new StringBuffer(getSr);
        // The third letter, the wind, is exchanged between b and d, so wind levels 1 and 3 trade
        // letters on the wire; the code in cmdList and setStatus is not swapped.
        if(getSr.charAt(2)=='b'){
            stringBuffer.setCharAt(2, 'd');
        }else if(getSr.charAt(2)=='d'){
            stringBuffer.setCharAt(2, 'b');
        }
        String text=stringBuffer.toString();
        // The phone's own MAC, lower case with dashes instead of colons, is used as the XMPP
        // resource and as the second field of the message.
        String resource = NetUtil.getMacAddress(AirControlActivity.this).replaceAll(":", "-").toLowerCase();
        // The message goes to the hub's XMPP account, its MAC at CommonMap.XMPPSERVERADDRESS.
        String accountId = mac + "@" + CommonMap.XMPPSERVERADDRESS;
        // Fields are joined by %: the fixed wan_phone tag, the resource, the hub password, the
        // operate command with brand&brandType and the code, then uart.
        String str = "wan_phone%"+resource+"%"+deviceModel.getPassword()+
                "%operate#3031#emityun#"+controlModel.getBrand()+
                "&"+controlModel.getBrandType()+"#"+text+"%uart";
        XMPPUtil.getInstance(AirControlActivity.this).sendEncodeMessage(accountId, str, AirControlActivity.this, new Handler(), resource,deviceModel,"",minaHandler);
    }

    /**
     * Sends the fixed power code in the same message format as sendInfraredData.
     */
    public void sendOpenClose(boolean status) {
        DeviceModel deviceModel= DeviceDao.getDeviceByMac(this,mac);
        // By the encoding in getSendString, "aaaa" is off with model, wind and temperature letters
        // for 0 or 5, 0 or 4, and 17, and "bbdi" is on, cold, wind 3 and 25.
        String cmd="aaaa";
        if(status){
            cmd="bbdi";
        }
        // Brands whose name contains "+1" always get "aaaa", so power-on sends the same code as
        // power-off for them.
        if(controlModel.getBrand().contains("+1")){
            cmd="aaaa";
        }
        String resource = NetUtil.getMacAddress(AirControlActivity.this).replaceAll(":", "-").toLowerCase();
        String accountId = mac + "@" + CommonMap.XMPPSERVERADDRESS;
        String str = "wan_phone%"+resource+"%"+deviceModel.getPassword()+
                "%operate#3031#emityun#"+controlModel.getBrand()+
                "&"+controlModel.getBrandType()+"#"+cmd+"%uart";
        XMPPUtil.getInstance(AirControlActivity.this).sendEncodeMessage(accountId, str, AirControlActivity.this, new Handler(), resource,deviceModel,"",minaHandler);
    }


    /**
     * Builds the letter code from the fields: the power letter, then model, wind and temperature,
     * each offset from 'a'.
     */
    public String getSendString(){
        String sr="a";
        if(isOpened){
            sr="b";
        }
        // Model 5 wraps to 'a'; models 1 to 4 give 'b' to 'e'.
        sr+=(model==5?""+(char)(0+97):""+(char)(model+97));
        // Wind 4 wraps to 'a'; winds 1 to 3 give 'b' to 'd'.
        sr+=(windLevel==4?""+(char)(0+97):""+(char)(windLevel+97));
        // 17 gives 'a', 25 gives 'i' and 30 gives 'n'; values outside 17 to 30 would give
        // characters outside this run.
        sr+=(""+(char)((temp - 17)+97));
        return sr;
    }

    /**
     * Called through MinaResponseTimeOutListener when no reply arrives in time.
     */
    @Override
    public void doWhenTimeOut(IoSession session) {
        Toast.makeText(AirControlActivity.this, getResources().getString(R.string.request_timed_out_1166), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the list of known codes for this remote's brand and type from the code server, then
     * stores it in status and cmdList.
     */
    class RequestIfrared implements Runnable {
        @Override
        public void run() {
            String result = "";
            HttpURLConnection connection = null;
            BufferedReader rd = null;
            try {
                // The brand and type are added to the query unencoded, apart from the two
                // replacements below, which encode spaces as %20 and plus signs as %2B.
                String url_tail = getString(R.string.url_ir_server) + "?brand="
                        + controlModel.getBrand() + "&brand_type=" + controlModel.getBrandType();
                url_tail = url_tail.replace(" ", "%20");
                url_tail = url_tail.replace("+", "%2B");

                URL url = new URL(url_tail);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                String line;
                result = "";
                // Lines are joined with no separator, so the response must be a single
                // comma-separated list.
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                connection.disconnect();

            } catch (Exception e) {
                // On failure, result keeps whatever was read so far, often "", and that value is
                // still stored below. An empty status makes the next onCreate fetch again.
                e.printStackTrace();
            } finally {
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            final String fetched = result;
            // The model and cmdList are written on the UI thread, where the button handlers read
            // them.
            runOnUiThread(() -> {
                controlModel.setStatus(fetched);
                System.out.println(fetched);
                db.update(controlModel);
                // An empty result leaves cmdList unchanged, so the buttons keep using fixed
                // stepping.
                if (!controlModel.getStatus().equals("")) {
                    String[] status = controlModel.getStatus().split(",");
                    cmdList = Arrays.asList(status);
                }
            });
        }

    }

    /**
     * Stores "open,model,wind,temp", for example "1,1,3,25", in the form onCreate and the power
     * button read back.
     */
    private void saveHistory() {
        StringBuffer sb = new StringBuffer();
        if(isOpened){
            sb.append("1" + ",");
        }else{
            sb.append("0" + ",");
        }
        sb.append(model + ",");
        sb.append(windLevel + ",");
        sb.append("" + temp);

        controlModel.setHistory(sb.toString());
        db.update(controlModel);
    }

    // Steps mode (type 1), wind (type 1/2) and temperature to the next values that have a known command
    public void setStatus(int type, int status) {
        // type 1 steps the mode, type 2 the wind and type 3 the temperature. A mode step also
        // searches wind and temperature, and a wind step also searches temperature, so each result
        // matches a known code prefix. status 2 searches down in temperature and any other value
        // searches up.
        if (type == 1) {
            int i = 1;
            for(; i <= 5; i++) {
                // Tries the 5 modes after the current one, wrapping above 5. From model 4: i=1
                // gives 5 and i=2 gives 1. If none has a code, model stays as it was.
                if (this.isExistCmd("b" + this.getModelChar(model + i > 5? model + i - 5 : model + i))) {
                    model = model + i > 5 ? model + i - 5 : model + i;
                    break;
                }
            }
        }
        // Runs for types 1 and 2 and checks codes that start with the power, model and wind
        // letters.
        if ((type == 1) || (type == 2)) {
            int i = 0;
            // Type 1 tries offsets 0 to 3, so the current wind is kept if it has a code. Type 2
            // tries 1 to 4 and wraps above 4, for example wind 3 with i=2 gives 1.
            int mi = 4;
            if (type == 2) {
                i = 1;
                mi = 5;
            }
            for (; i < mi; i++) {
                if (this.isExistCmd("b" + getModelChar(model) + getWindChar(windLevel + i > 4 ? windLevel + i - 4 : windLevel + i))) {
                    windLevel = windLevel + i > 4 ? windLevel + i - 4 : windLevel + i;
                    break;
                }
            }
        }
        // Runs for every type and looks for the full four-letter prefix. If none of the 14 values
        // has a code, temp stays unchanged.
        if (((type == 1) || (type == 2)) || (type == 3)) {
            int i = 0;
            // Types 1 and 2 try offsets 0 to 13, so the current temperature wins if it has a code.
            // Type 3 tries 1 to 14, which covers every other value in 17 to 30 and then the
            // current one.
            int mi = 14;
            if (type == 3) {
                i = 1;
                mi = 15;
            }
            if (status == 2) {
                for (; i < mi; i++) {
                    // Downward wrap: below 17 the value becomes temp - i + 14. For example 18 with
                    // i=2 gives 16, which becomes 30.
                    if (this.isExistCmd("b" + getModelChar(model) + getWindChar(windLevel) + getTempChar(temp - i < 17 ? 31 - (17 - (temp - i)) : temp - i))) {
                        temp = temp - i < 17 ? 31 - (17 - (temp - i)) : temp - i;
                        return;
                    }
                }
            } else {
                for (; i < mi; i++) {
                    // Upward wrap: above 30 the value becomes temp + i - 14. For example 30 with
                    // i=1 gives 31, which becomes 17.
                    if (this.isExistCmd("b" + getModelChar(model) + getWindChar(windLevel) + getTempChar(temp + i > 30 ? temp + i - 30 + 16 : temp + i))) {
                        temp = temp + i > 30? temp + i - 30 + 16: temp + i;
                        return;
                    }
                }
            }
        }
    }


    /**
     * Same letter rule as the model part of getSendString, so setStatus checks the same prefixes
     * that would be sent.
     */
    public String getModelChar(int model) {
        return (model == 5? "" + (char)(0 + 97): "" + (char)(model + 97));
    }

    /**
     * Same letter rule as the wind part of getSendString.
     */
    public String getWindChar(int wind) {
        return (wind == 4? "" + (char)(0 + 97): "" + (char)(wind + 97));
    }

    /**
     * Same letter rule as the temperature part of getSendString.
     */
    public String getTempChar(int temp) {
        return "" + (char)((temp - 17) + 97);
    }

    /**
     * Prefix match against every entry in cmdList. An empty list returns false for every code.
     */
    public boolean isExistCmd(String cd) {
        for (int i = 0; i < cmdList.size(); i++) {
            if (cmdList.get(i).startsWith(cd)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void receiveMsg(Object object) {

    }

    /**
     * Messages are split on %, and anything with fewer than four fields is ignored.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        String msgBody2 = event.msg;
        String[] openSplic = msgBody2.split("%");
        if (openSplic.length < 4) {
            return;
        }
        // A fourth field equal to "timewrong" shows the wrong-time message.
        if ("timewrong".equals(openSplic[3])) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(AirControlActivity.this, getResources().getString(R.string.wrong_time));
                }
            });
        }
        // Same check as doReceive, for messages that arrive as connection events.
        if (msgBody2.contains("wan_server") && msgBody2.contains("none")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AirControlActivity.this, getResources().getString(R.string.air_no_function_key_70), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens a name editor filled with the current title. Saving renames through the shortcut and
     * updates the header only after the rename is confirmed.
     */
    protected void modifyName() {
        CustomEditViewDialog customDialog = new DeviceNameEditDialog();
        customDialog.setTitle(getResources().getString(R.string.modify_device_name) );
        customDialog.setEditText(commonheadertitle.getText().toString());

        DialogUtils.showEditTextDialog(this, customDialog, new DialogUtils.EditTextDialogCallback() {
            @Override
            public void onInput(String name, TextView leftTextView, TextView rightTextView) {
                // An empty entry clears the dialog's left text view.
                if(name.isEmpty()){
                    leftTextView.setText("");
                }
            }

            @Override
            public void onSave(Dialog dialog, String name) {
                // The loading dialog uses the common timeout, and each callback closes it.
                superProgressDialog = ShowDialogUtil.showLoadingDialog(AirControlActivity.this, CommonMap.TIMEOUT_COMMON);
                dialog.dismiss();
                deviceShortCutVO.modifyDeviceName(AirControlActivity.this, name,new DeviceShortCutVO.SaveDeviceCallback() {
                    @Override
                    public void onSaved(String result) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        // The header is updated only on success, so a failed rename leaves the old
                        // title.
                        commonheadertitle.setText(name);
                    }

                    @Override
                    public void onSaveFailed(String errorCode) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);

                        // As with delete, error code 400035 shows the timestamp message and every
                        // other code shows the timeout message.
                        if(errorCode.equals("400035")){
                            ToastUtils.showToast(AirControlActivity.this, getResources().getString(R.string.error_timestamp_not_same));
                        }else{
                            ToastUtils.showToast(AirControlActivity.this, getResources().getString(R.string.common_timeout));
                        }
                    }
                });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

}
