/*
 * Shows a device's firmware details and drives a firmware upgrade, plus a hidden flow that swaps
 * the device's MAC address. Version data comes from the DeviceVersionInfo singleton, and the
 * device record comes from DeviceDao by that singleton's MAC. An update runs from the update
 * button through a confirm dialog and a progress dialog with a timeout into startUpdate, whose
 * listener callbacks update the dialog and the singleton's flags. Device replies arrive through
 * doReceive or XmppConnectionEvent, pass through doBack and reach handleMessage on the main thread
 * through the shared handler. Tapping the title more than five times starts the MAC swap: fetch a
 * spare MAC over HTTP, send it to the device, check the reply, then delete the MAC on the server.
 */
package com.brilavel.smartknorns.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.Timer;

import org.jetbrains.annotations.NotNull;

public class UpdateFirmwareDetailActivity extends RootActivity implements Handler.Callback,View.OnClickListener {

    /**
     * Looked up in initData by the MAC held by DeviceVersionInfo, and read by almost every later
     * step, so initData has to run before initView and localUpgrade.
     */
    DeviceModel mDeviceModel;
    String mDeviceMac;

    private TextView firmware_title;
    private TextView firmware_new_version,firmware_now_version;
    private TextView device_mac;
    private TextView firmware_sm;

    private TextView firmware_ignore_btn,firmware_update_btn;

    /**
     * Created in onCreate on the main thread, so it is bound to the main looper and handleMessage
     * runs there even when messages are posted from worker threads.
     */
    Handler handler;
    /**
     * One dialog reference is shared by the update flow and the MAC swap flow; each flow replaces
     * or reuses it.
     */
    SuperProgressDialog mLoadingDialog;
    /**
     * True only between onResume and onPause; doBack drops every device message while it is false.
     */
    private boolean isOpen;

    String macType;
    /**
     * Spare MAC fetched from the server in localUpgrade; handleMessage compares the device's reply
     * against it and then asks the server to delete it.
     */
    String newMac;
    /**
     * Counts taps on the title; it is reset to 0 when the swap is confirmed and when a %mack reply
     * arrives.
     */
    int macClickIndex;

    @Override
    protected void onResume() {
        super.onResume();
        isOpen = true;
    }


    @Override
    protected void onPause() {
        isOpen = false;
        super.onPause();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fireware_detail);
        initCommonHeader(-1);
        initTopBar();

        // initView reads mDeviceMac and mDeviceModel, so this must come first; localUpgrade then
        // hooks a listener onto the title view that initView found.
        initData();
        initView();

        localUpgrade();
    }


    private void initData() {
        handler = new Handler((Handler.Callback) this);

        mDeviceMac = DeviceVersionInfo.getInstance().getMac();
        mDeviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac);
    }



    private void initView(){
        firmware_title = (TextView) findViewById(R.id.fireware_title);
        firmware_new_version = (TextView) findViewById(R.id.fire_new_version);
        firmware_now_version = (TextView) findViewById(R.id.fire_now_version);
        device_mac = (TextView) findViewById(R.id.device_mac);
        device_mac.setText(getString(R.string.firmware_detail_device_mac) + mDeviceMac.toUpperCase());
        firmware_sm = (TextView) findViewById(R.id.fire_sm);

        firmware_update_btn = (TextView) findViewById(R.id.fireware_update_btn);
        firmware_update_btn.setOnClickListener(this);
        firmware_ignore_btn = (TextView) findViewById(R.id.fireware_ignore_btn);
        firmware_ignore_btn.setOnClickListener(this);

        Drawable img = initIcon();
        firmware_title.setCompoundDrawables(null, img, null, null);
        String str = mDeviceModel.getName();
        firmware_title.setText(str);

        String softVersionNew = DeviceVersionInfo.getInstance().getSoftVersionNew();
        String softVersion = DeviceVersionInfo.getInstance().getSoftVersion();
        // Version 9 devices show one fixed version string in both fields, whatever the singleton
        // holds.
        if(mDeviceModel.getVersion() == 9){
            softVersionNew = "KIT_SW0.2.1.104";
            softVersion = "KIT_SW0.2.1.104";
        }
        firmware_new_version.setText(softVersionNew);
        firmware_now_version.setText(softVersion);

        String updateNotice = DeviceVersionInfo.getInstance().getSoftInfo();
        // The literal "nothing" means there is no notice text, so an empty label is shown instead.
        if("nothing".equals(updateNotice))
            updateNotice = "";

        firmware_sm.setText(updateNotice);

        boolean isHaveNewVersion = false;

        if(DeviceVersionInfo.getInstance().isHasNewWifiVersion() || DeviceVersionInfo.getInstance().isHasNewZigBeeVersion()){
            isHaveNewVersion = true;
        }

        // Enabled when either the Wi-Fi or the ZigBee image is flagged as newer, or when the test
        // flag is set; a disabled button gets the "newest" label instead.
        firmware_update_btn.setEnabled(isHaveNewVersion || CommonMap.ISTEST);
        if(!firmware_update_btn.isEnabled()){
            firmware_update_btn.setText(R.string.version_newest);
        }

        // Both must hold: the singleton's alert flag, and the SharedPreferences entry in
        // "update_device" keyed "is_show_" + MAC + new version. For example, MAC "ab" and version
        // "1.2" give key "is_show_ab1.2". The ignore button writes false under that same key, so
        // it stays hidden for that version only.
        boolean isAlert = DeviceVersionInfo.getInstance().isAlertUpdateFlag() && LocalInfoUtil.getBooleanValueFromSP(UpdateFirmwareDetailActivity.this, "update_device", "is_show_" + mDeviceModel.getMac() + DeviceVersionInfo.getInstance().getSoftVersionNew());
        if(isAlert){
            firmware_ignore_btn.setVisibility(View.VISIBLE);
        }else {
            firmware_ignore_btn.setVisibility(View.INVISIBLE);
        }
    }


    @NotNull
    private Drawable initIcon() {
        Drawable img;

        Resources res = getResources();
        if(mDeviceModel.getVersion() == 9) {
            img = res.getDrawable(R.drawable.config_fox_light);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }else if(mDeviceModel.getVersion() == 18){
            img = res.getDrawable(R.mipmap.img_minik_l);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }else if(mDeviceModel.getVersion() == 4) {
            img = res.getDrawable(R.mipmap.img_minipro_l);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }else if(mDeviceModel.getVersion() == 12){
            img = res.getDrawable(R.drawable.img_device_info_12);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }else if(mDeviceModel.getVersion() == 60){
            img = res.getDrawable(R.drawable.img_device_info_60);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }else if(mDeviceModel.getVersion() == 65){
            img = res.getDrawable(R.drawable.img_device_info_65);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        } else if(mDeviceModel.getVersion() == 13){
            img = res.getDrawable(R.drawable.img_device_info_13);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }else if(mDeviceModel.getVersion() == 19){
            img = res.getDrawable(R.drawable.img_device_info_19);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }else  if(mDeviceModel.getVersion() == 14){
            img = res.getDrawable(R.drawable.img_device_info_14);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }else if(mDeviceModel.getVersion() == 63){
            img = res.getDrawable(R.mipmap.img_device_info_63);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }else if(mDeviceModel.getVersion() == 66){
            img = res.getDrawable(R.mipmap.img_device_info_66);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }else{
            img = res.getDrawable(R.drawable.img_device_info_3);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }
        return img;
    }


    private void initTopBar() {
        commonheadertitle.setText(getResources().getString(R.string.updatefireware_tite));
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        // The back arrow returns result code 10 with back="no"; the ignore button returns the same
        // code with back="ignore", so the caller can tell the two apart.
        commonheaderleftbtn.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("back","no");//返回的数据
            setResult(10,intent);
            finish();
        });
    }

    @Override
    public void initHongMiHeader() {

    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing the handler drops pending messages and the delayed 30
        // second finish, so none of them runs after the activity is gone.
        if(checkStatusTimer != null)
            checkStatusTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fireware_ignore_btn:
                // Clears the in-memory alert flag and the stored per-version flag together, so the
                // ignore button does not come back on the next visit.
                DeviceVersionInfo.getInstance().setAlertUpdateFlag(false);
                String isshow = "is_show_" + mDeviceModel.getMac() + DeviceVersionInfo.getInstance().getSoftVersionNew();
                LocalInfoUtil.saveValue(this, "update_device", isshow, false);
                Intent intent = new Intent();
                intent.putExtra("back","ignore");
                setResult(10,intent);
                finish();
                break;
            case R.id.fireware_update_btn:

                // Devices whose auth value is "n" may not be updated; the user gets a toast and no
                // dialog opens.
                if("n".equals(mDeviceModel.getIsAuth())){
                    Toast.makeText(UpdateFirmwareDetailActivity.this, getResources().getString(R.string.no_access_to_update_1423), Toast.LENGTH_LONG).show();
                    return;
                }

                // Any earlier timer is cancelled before a new one is made; the dialog timeout, a
                // %retry% reply and onDestroy also cancel it.
                if(checkStatusTimer != null)
                    checkStatusTimer.cancel();
                checkStatusTimer = new Timer();

                DialogInterface.OnClickListener mOk = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Dismisses any earlier dialog before a new one replaces the reference, so
                        // no orphaned dialog is left on screen.
                        if (mLoadingDialog != null) mLoadingDialog.dismiss();

                        // Timeout is 85 s by default and 300 s for version 19; when it fires, the
                        // listener dismisses the dialog and cancels the timer.
                        int timeout = 85 * 1000;
                        if (mDeviceModel.getVersion() == 19) {
                            timeout = 300 * 1000;
                        }

                        mLoadingDialog = ShowDialogUtil.showSuperProgressDiaglog(UpdateFirmwareDetailActivity.this,  getResources().getString(R.string.common_tips), getResources().getString(R.string.waiting1), timeout, new SuperProgressDialog.OnTimeOutListener() {
                            @Override
                            public void onTimeOut(SuperProgressDialog dialog) {
                                if(dialog != null)
                                    dialog.dismiss();

                                if(checkStatusTimer != null)
                                    checkStatusTimer.cancel();
                            }
                        });
                        // Not cancelable, so the user can't dismiss the progress dialog while the
                        // update runs.
                        mLoadingDialog.setCancelable(false);
                        startUpdate();
                    }
                };

                if (CommonMap.ISTEST) {
                    AlertUtil.showFirmwareUpdateDialog(this, mOk);
                } else {
                    AlertUtil.showFirmwareUpdateDialog(this, mOk);
                }
                break;
            default:break;
        }
    }


    Timer checkStatusTimer;
    /**
     * Starts the upgrade through the singleton with a listener. onUpdateStart begins progress
     * polling that reports to the handler, and the finish callbacks stop that polling. UI work in
     * each callback goes through runOnUiThread, so it runs on the main thread whichever thread
     * calls back.
     */
    private void startUpdate() {
        DeviceVersionInfo.getInstance().updateFirmware(UpdateFirmwareDetailActivity.this, mDeviceModel, phoneMac, new DeviceVersionInfo.FirmwareUpdateListener() {

            @Override
            public void onUpdateStart() {
                DeviceVersionInfo.getInstance().startCheckUpdateProgress(UpdateFirmwareDetailActivity.this, mDeviceModel, phoneMac, handler);
            }

            @Override
            public void onUpdateFinish(boolean isSuccess) {
                DeviceVersionInfo.getInstance().stopCheckUpdateProgress(handler);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            mLoadingDialog.setMessage(getResources().getString(R.string.firmware_update_dialog_installing));
                            // On success the singleton is updated to the new version and all
                            // update flags are cleared, so opening this screen again shows no
                            // pending update.
                            DeviceVersionInfo.getInstance().setSoftVersion(DeviceVersionInfo.getInstance().getSoftVersionNew());

                            DeviceVersionInfo.getInstance().setAlertUpdateFlag(false);
                            DeviceVersionInfo.getInstance().setHasNewWifiVersion(false);
                            DeviceVersionInfo.getInstance().setHasNewZigBeeVersion(false);

                            // Posted through the handler, not the view, so onDestroy's
                            // removeCallbacksAndMessages cancels this delayed finish if the
                            // activity goes first.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(mLoadingDialog != null){
                                        mLoadingDialog.dismiss();
                                    }
                                    ToastUtils.showToast(UpdateFirmwareDetailActivity.this, getResources().getString(R.string.firmware_update_success));
                                    finish();
                                }
                            }, 30 * 1000);
                        } else {
                            if(mLoadingDialog != null){
                                mLoadingDialog.dismiss();
                            }
                            ToastUtils.showToast(UpdateFirmwareDetailActivity.this,  getResources().getString(R.string.updating_fail_307));
                        }

                    }
                });

            }

            @Override
            public void onUpdateProcess(final String progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the progress text from the device after the "completed" label.
                        String str = getResources().getString(R.string.completed_1214)+"\b"+progress;
                        mLoadingDialog.setMessage(str);
                    }
                });
            }

            @Override
            public void onUpdateZigBeeFinish() {

                // After the ZigBee stage, polling stops and the three-argument updateFirmware is
                // called with no listener.
                DeviceVersionInfo.getInstance().stopCheckUpdateProgress(handler);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceVersionInfo.getInstance().updateFirmware(  UpdateFirmwareDetailActivity.this, mDeviceModel, phoneMac);
                    }
                });
            }

            @Override
            public void onUpdateTimeout() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timeout toast appears only while the dialog is still showing, so a
                        // timeout after success or failure has already closed it stays silent.
                        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                            mLoadingDialog.dismiss();
                            ToastUtils.showToast(UpdateFirmwareDetailActivity.this, getResources().getString(R.string.common_timeout));
                        }
                    }
                });
            }
        });
    }


    @Override
    public void doReceive(Intent intent) {
        // The broadcast and XMPP paths both hand their message text to doBack.
        doBack(intent.getStringExtra("msgBody"));
    }


    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectEvent) {
        doBack(connectEvent.msg);
    }

    private void doBack(String backStr) {
        Log.d("", "Smart2Thread==1 backStr = " + backStr);
        // Messages that arrive while the activity is not in the foreground are dropped.
        if(!isOpen) return;
        // A "%retry%" anywhere in the text ends the wait: the dialog closes, the timer is
        // cancelled and a device-reset toast is shown on the UI thread.
        if(backStr.contains("%retry%")){
            if(mLoadingDialog != null){
                mLoadingDialog.dismiss();
            }
            if(checkStatusTimer != null)
                checkStatusTimer.cancel();
            UpdateFirmwareDetailActivity.this.runOnUiThread(() -> Toast.makeText(UpdateFirmwareDetailActivity.this,R.string.device_has_been_reset_248,Toast.LENGTH_SHORT).show());
            return;
        }
        // Only texts ending in "uack" or "blueack" go on to the handler, as what 3212; for example
        // "x%uack" becomes message 3212, and all other texts are ignored.
        if (backStr.endsWith("uack") || backStr.endsWith("blueack")) {
            Message msg = Message.obtain();
            msg.what = 3212;
            msg.obj = backStr;
            handler.sendMessage(msg);
        }else {
            return;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Adding "" turns a null obj into the string "null", so the endsWith checks below never
        // meet a null.
        String backMsg = msg.obj + "";

        LogUtil.logMsg(this, "==========backMsg===" + backMsg);

        // Any 3212 message, or any text ending in "uack", closes the dialog and counts as handled;
        // what 1235 carries toast text from the worker threads.
        if(msg.what == 3212 || backMsg.endsWith("uack") ){
            if(mLoadingDialog != null){
                mLoadingDialog.dismiss();
            }
            return true;
        } else if(msg.what == 1235){
            Toast.makeText(UpdateFirmwareDetailActivity.this, backMsg, Toast.LENGTH_LONG).show();
            return false;
        }

        // A reply with arg1 111 whose text ends in "%mack" holds the device's MAC in its fourth
        // '%'-separated field; for example "p%q%r%M%mack" gives "M".
        if(msg.arg1 == 111 && backMsg.endsWith("%mack")){
            macClickIndex = 0;
            String mac = backMsg.split("%")[3];
            // With no spare MAC recorded there is nothing to compare against, so only a toast is
            // shown and the server is not called.
            if(newMac == null || "".equals(newMac)){
                Toast.makeText(UpdateFirmwareDetailActivity.this, getResources().getString(R.string.new_mac_error_1426), Toast.LENGTH_LONG).show();
            }else{
                // A mismatch means the device did not take the new MAC; the dialog closes and the
                // server copy is kept.
                if(!mac.equals(newMac)){
                    if(mLoadingDialog != null){
                        mLoadingDialog.dismiss();
                    }
                    Toast.makeText(UpdateFirmwareDetailActivity.this, getResources().getString(R.string.get_mac_device_mac_inconsistent_1427), Toast.LENGTH_LONG).show();
                    return false;
                }
                // The server delete is an HTTP request, so it runs on a new thread, and its result
                // comes back as what 1235 so the toast appears on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = getString(R.string.url_sparemac) + "k.do";
                        String data = "instruction=deleteMac&devicemac=" + newMac;
                        String backinfo = HttpUtil.doGet(url, data);
                        // Only the exact reply "success" counts; anything else, null included,
                        // reports a delete error.
                        if ("success".equals(backinfo)) {
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }

                            Message m = Message.obtain();
                            m.what = 1235;
                            m.obj = UpdateFirmwareDetailActivity.this.getResources().getString(R.string.replace_success_1425);
                            handler.sendMessage(m);
                        }else{
                            Message m = Message.obtain();
                            m.what = 1235;
                            m.obj = UpdateFirmwareDetailActivity.this.getResources().getString(R.string.delete_new_mac_error_1428);
                            handler.sendMessage(m);
                        }
                    }
                }).start();

            }
        }

        return false;
    }

    /**
     * The MAC swap is started from the title. The listener counts taps, and the sixth tap (counter
     * above 5) shows the confirm dialog. Because only Confirm resets the counter, every tap after
     * Cancel shows the dialog again.
     */
    private void localUpgrade() {

        firmware_title.setOnClickListener(view -> {
            macClickIndex++;
            if(macClickIndex > 5){
                AlertUtil.showDialog(UpdateFirmwareDetailActivity.this, getResources().getString(R.string.common_tips), getResources().getString(R.string.sure_replace_device_mac_1420), getResources().getString(R.string.confirm), getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        macClickIndex = 0;

                        // An already showing dialog is reused; otherwise a new one with a 60 s
                        // timeout is opened.
                        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                            mLoadingDialog = ShowDialogUtil.showSuperProgressDiaglog(UpdateFirmwareDetailActivity.this, UpdateFirmwareDetailActivity.this.getResources().getString(R.string.common_tips), "waiting...", 60 * 1000, new SuperProgressDialog.OnTimeOutListener() {
                                @Override
                                public void onTimeOut(SuperProgressDialog dialog) {
                                    if(dialog != null)
                                        dialog.dismiss();
                                }
                            });
                        }
                        mLoadingDialog.setCancelable(false);

                        // The device type name is chosen off the main thread by version. Versions
                        // without a mapping post an error toast as what 1235 and stop here, before
                        // any server call.
                        new Thread(() -> {

                            if(mDeviceModel.getVersion() == 3) {
                                macType = "mini";
                            } else if(mDeviceModel.getVersion() == 9) {
                                macType = "kit";
                            }else if(mDeviceModel.getVersion() == 50) {
                                macType = "humi";
                            }else if(mDeviceModel.getVersion() == 12) {
                                macType = "minieu";
                            }else if(mDeviceModel.getVersion() == 13) {
                                macType = "hubrc";
                            }else if(mDeviceModel.getVersion() == 14) {
                                macType = "minibr";
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 1235;
                                msg.obj = UpdateFirmwareDetailActivity.this.getResources().getString(R.string.unknown_device_type_1421);
                                handler.sendMessage(msg);
                                return;
                            }

                            String url = getString(R.string.url_sparemac) + "k.do";

                            String data = "instruction=getMac&devicetype=" + macType;
                            // The server must answer with a MAC that starts with the expected
                            // prefix; any other reply, null included, closes the dialog and posts
                            // an error toast.
                            newMac = HttpUtil.doGet(url, data);
                            if (newMac != null && newMac.startsWith("28-d9-8a-")) {
                                // The command fields are joined by '%': "lan_phone", the device
                                // MAC, the device password, the new MAC and "macaddr". It is sent
                                // through Smart1Thread with the same handler whose handleMessage
                                // looks for the %mack reply.
                                String cmd = "lan_phone%" + mDeviceMac+ "%"+ mDeviceModel.getPassword() + "%"+newMac+"%macaddr";
                                Smart1Thread smart1Thread = new Smart1Thread(cmd, "", "", handler, 45398, mDeviceModel.getIsDirect() != 0, UpdateFirmwareDetailActivity.this, mDeviceModel.getIp(), true);
                                smart1Thread.start();
                            } else {
                                if(mLoadingDialog != null)
                                    mLoadingDialog.dismiss();
                                Message msg = Message.obtain();
                                msg.what = 1235;
                                msg.obj = UpdateFirmwareDetailActivity.this.getResources().getString(R.string.unable_obtain_mac_1422);

                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        });
    }

}
