/*
 * Shows one smart device's details (hardware and software version, MAC, name, model icon) and lets
 * the user flip a model-specific switch (USB output, indicator light or doorbell startup sound)
 * and run a firmware upgrade. Requests are "%"-separated command strings sent by Smart2Thread to a
 * JID built from the device MAC, or by Smart1Thread when offline or direct. Replies arrive through
 * receiveMsg, doReceive or XmppConnectionEvent and all pass through doBack, which turns them into
 * Handler messages that handleMessage processes on the main thread. An upgrade runs as a chain:
 * version query, firmware_ack comparison, confirmation (message 2) or a local download served by
 * WebService (message 122), then polling (333), progress parsing (444) and completion (555). The
 * fields dialgo, checkStatusTimer, isCheckStop and index_0 are shared along that chain and are
 * reset at each start.
 */
package com.brilavel.smartknorns.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.HMTitleUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.UpdateFirmwareUtil;
import com.brilavel.smartknorns.commonutil.localUpdateServer.WebService;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

public class DeviceDetailInfoActivity extends RootActivity implements Handler.Callback, MinaListener, MinaResponseTimeOutListener {
    /**
     * Message code for doorbell startup-sound replies: doBack posts it for replies ending in
     * doorbell_vack, and handleMessage sets the switch from the reply's fourth field.
     */
    private static final int MSG_SWITCH_START_VOICE = 5236;
    private TextView ddinfo_set_text;
    private String mac;
    private String pwd;
    /**
     * Progress dialog shared by the toggle, the version query and the upgrade chain; several paths
     * dismiss it, and case 444 stops early when it is null.
     */
    private SuperProgressDialog dialgo;
    /**
     * Firmware version taken from the fourth field of a firmware_ack reply; it is inserted into
     * the upgrade confirmation text.
     */
    private String sversion;
    private Handler handler;
    /**
     * Repeating timer that posts message 333 to poll upgrade progress. It is replaced whenever an
     * upgrade starts, and tasks are scheduled on it only while isCheckStop is false.
     */
    private Timer checkStatusTimer;
    /**
     * One-shot timer that posts message 555 after the device reports the upgrade as "ok"; the
     * delay depends on the model.
     */
    private Timer timer;
    /**
     * Set to true on timeout, on abort, on success and in onDestroy so that no further polling
     * tasks are scheduled on checkStatusTimer.
     */
    private boolean isCheckStop;
    /**
     * Completion flags for the two downloads in the local-upgrade path. Each finishing download
     * thread sets one flag under a lock on the activity, and the thread that sees both flags set
     * starts the service.
     */
    private boolean isOneDown1 = false;
    private boolean isOneDown2 = false;
    /**
     * WebService intent, built only in the hidden icon-tap path; every stopService call checks it
     * for null first.
     */
    private Intent intent;
    private RelativeLayout ddinfo_update_text;
    private ImageButton update_yc;
    private SuperProgressDialog pDialog;
    /**
     * Device record loaded by MAC in onCreate. Its getVersion model number selects the behaviour
     * of almost every branch in this class.
     */
    private DeviceModel dm;
    private RelativeLayout ddinfo_mul_lock_layout;
    private RelativeLayout ddinfo_set_layout;
    private RelativeLayout scene_control_title_bg;
    /**
     * Software version from the extras, cut at the first '-'.
     */
    private String softV;
    /**
     * Phone MAC in lower-case, hyphen-separated form; only sendSwitchSoundSettingMsg writes it,
     * since onCreate and handleMessage use locals of the same name.
     */
    private String phoneMac;
    private MinaHandler minaHandler;
    /**
     * Last switch state reported by the device ("open" or otherwise). While it is null or empty
     * the toggle only asks for status, because there is no known state to invert.
     */
    private String setState;
    /**
     * Counts progress replies whose value is "0"; case 444 aborts the upgrade once the count goes
     * past 6.
     */
    private int index_0;
    /**
     * True between onStart and onStop; timer tasks post their messages only while it is true.
     */
    private boolean isOpen;

	private TextView ddinfo_img;

	/**
	 * True for models 2 and 5 whose version string sorts at or after "SW_VER6.0". It picks a
	 * different upgrade message and makes doBack treat replies as upgrade traffic.
	 */
	private boolean isShowPoint;
	/**
	 * Counts taps on the name/icon view; the sixth tap and any tap after it open the local-upgrade
	 * confirmation.
	 */
	private int clickIndex;
	
    @Override
    protected void onStart() {
        // Marks the screen as visible so that polling tasks may post to the handler.
        isOpen = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Cleared here so that timer tasks stop posting while the screen is hidden; the timers
        // themselves keep running.
        isOpen = false;
        super.onStop();
    }

    @Override
    public void onResume (){
        super.onResume();
    }
    @Override
    public void onPause (){
        super.onPause();
    }


    /**
     * The extras are read before super.onCreate. The starting intent must carry "softV", which is
     * split at once; "SW_VER6.0.1-x" becomes "SW_VER6.0.1".
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        bundle = this.getIntent().getExtras();
        String pwd_temp = null;
        String mac_temp = null;
        String hardV = null;
        boolean isDirect = false;
        mac_temp = bundle.getString("mac");
        pwd_temp = bundle.getString("pwd");
        mac = mac_temp;
        pwd = pwd_temp;
        hardV = bundle.getString("hardV");
        isDirect = bundle.getBoolean("isDirect");
        softV = bundle.getString("softV");
        softV = softV.split("-")[0];
        String ddinfo_name = bundle.getString("ddinfo_name");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail_info);

        initCommonHeader();
        commonheadertitle.setText(getResources().getString(R.string.ddinfo_name_title));
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn
                .setBackgroundResource(R.drawable.header_return_icon);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity is both the listener and the timeout listener of this MinaHandler, so
        // socket replies come back through receiveMsg and timeouts through doWhenTimeOut.
        minaHandler = new MinaHandler(this, this);
        // Handler on the main looper with the activity as its callback; background threads and
        // timer tasks post here so that all UI updates run in handleMessage.
        handler = new Handler(this);
        ddinfo_update_text = (RelativeLayout) findViewById(R.id.ddinfo_update_text);
        update_yc = (ImageButton) findViewById(R.id.update_yc);
        ddinfo_img = (TextView) findViewById(R.id.ddinfo_img);
        TextView ddinfo_hardV = (TextView) findViewById(R.id.ddinfo_hardV);
        TextView ddinfo_softV = (TextView) findViewById(R.id.ddinfo_softV);
        TextView ddinfo_mac = (TextView) findViewById(R.id.ddinfo_mac);
        ddinfo_set_text = (TextView) findViewById(R.id.ddinfo_set_text);
        ddinfo_set_layout = (RelativeLayout) findViewById(R.id.ddinfo_set_layout);
        ddinfo_mul_lock_layout = (RelativeLayout) findViewById(R.id.ddinfo_mul_lock_layout);
        scene_control_title_bg = (RelativeLayout) findViewById(R.id.scene_control_title_bg);
        ddinfo_mul_lock_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initLockPopWin();

            }
        });
        ddinfo_set_btn = (SwitchButton) findViewById(R.id.ddinfo_set_btn);
        // Final copies are needed so that the anonymous toggle listener can capture these values.
        final String mac_final = mac;
        final String pwd_final = pwd;
        // Normalises the phone MAC for commands, turning "AA:BB:CC:DD:EE:FF" into
        // "aa-bb-cc-dd-ee-ff".
        String phoneMac = NetUtil.getMacAddress(this).replaceAll(":", "-").toLowerCase();
        final String phoneMac_final = phoneMac;
        final boolean isDirect_final = isDirect;
        ddinfo_set_btn.setOnChangedListener(new SwitchButton.OnChangedListener() {

            @Override
            public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
                // Models 2 and 5 toggle the USB output; models 3, 4, 7 and 8 toggle the light.
                if(dm.getVersion()==2 ||dm.getVersion()==5){
                    if (setState != null && !"".equals(setState)) {
                        // When compareVersion returns true for the installed version against
                        // SW_VER5.9.9, only an alert is shown and no command is sent.
                        if(DataUtil.compareVersion(softV,"SW_VER5.9.9",2)){
                            AlertUtil.nomalAlert(getResources().getString(R.string.prompt), getResources().getString(R.string.only_firmware_above_599_supports_1198), DeviceDetailInfoActivity.this);
                        }else{
                            // A 12-second dialog; the ack reply handled as message 3212 dismisses
                            // it, and a timeout only shows a toast.
                            dialgo = ShowDialogUtil.showSuperProgressDiaglog(DeviceDetailInfoActivity.this, getResources().getString(R.string.title_alert), "loading", 12000,
                                    new SuperProgressDialog.OnTimeOutListener() {

                                        @Override
                                        public void onTimeOut(SuperProgressDialog dialog) {
                                            Toast.makeText(DeviceDetailInfoActivity.this, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                                        }
                                    });
                            dialgo.setCancelable(false);
                            // Requests the opposite of the last known state ("open" gives "close",
                            // anything else gives "open"). setState changes at once, and the
                            // device's ack later overwrites it.
                            if (setState != null && "open".equals(setState)) {
                                setState = "close";
                            } else {
                                setState = "open";
                            }
                            // Online and not direct: the command carries the phone MAC and goes to
                            // "<mac>@<server>". Otherwise Smart1Thread sends it with the device
                            // MAC to dm.getIp(). Form: wan_phone%<mac>%<pwd>%<open|close>%usb.
                            if (NetUtil.isNetConnect() && !isDirect_final) {
                                String cmd = "wan_phone%" + phoneMac_final + "%" + pwd_final + "%" + setState + "%usb";
                                String userJID = mac_final + "@" + CommonMap.XMPPSERVERADDRESS;

                                new Smart2Thread(cmd, userJID, DeviceDetailInfoActivity.this, phoneMac_final, handler, dm, "", minaHandler).start();
                            } else {
                                String cmd = "wan_phone%" + mac_final + "%" + pwd_final + "%" + setState + "%usb";
                                String confirmBeforeCmd = "";
                                String confirmAfterCmd = "";
                                new Smart1Thread(cmd, confirmBeforeCmd, confirmAfterCmd, handler, 45398, isDirect_final,
                                        DeviceDetailInfoActivity.this, dm.getIp()).start();
                            }
                        }
                        

                    } else {
                        // With no known state, a usb check is sent to the getDeviceStatus JID and
                        // the user is told to wait; the switch stays unconfirmed until the reply
                        // fills setState.
                        String userJID = mac_final + "@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS;
                        String usbCMD = "wan_phone%" + mac_final + "%" + dm.getPassword() + "%check%usb";
                        Smart2Thread s1 = new Smart2Thread(usbCMD, userJID, DeviceDetailInfoActivity.this, phoneMac_final, handler, dm, "getDeviceStatus", minaHandler);
                        s1.start();
                        AlertUtil.nomalAlert(getResources().getString(R.string.title_alert), getResources().getString(R.string.ddinfo_get_wait), DeviceDetailInfoActivity.this);
                    }
                }else if(dm.getVersion()==3 || dm.getVersion()==4 || dm.getVersion()==7 || dm.getVersion()==8){
                    if(dm.getVersion()==3){
                    	// Model 3 firmware that does not start with "us" is compared with sv1.0.5.
                    	// When compareVersion returns true, a status check still refreshes the
                    	// switch, then an alert is shown and the toggle is dropped.
                    	if(!softV.startsWith("us")){
                        	if(DataUtil.compareVersion(softV,"sv1.0.5",2)){// 提示只有SV1.0.5或者更高版本支持
                        		String cmd = "wan_phone%" + mac_final + "%" + dm.getPassword() + "%check%" + "blue";
                                String smartJID = mac_final + "@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS;
                                new Smart2Thread(cmd, smartJID, DeviceDetailInfoActivity.this,
                                        phoneMac_final, handler, dm, "getDeviceStatus",
                                        minaHandler).start();
                        		AlertUtil.nomalAlert(getResources().getString(R.string.prompt), getResources().getString(R.string.upgrade_firmware_to_sv105_or_higher_1208), DeviceDetailInfoActivity.this);
                        		
                                return;
                        	}
                        }
                    }else if(dm.getVersion()==4){
                    	// Model 4 is compared with sv2.0.8; when compareVersion returns true, the
                    	// toggle is dropped after an alert and no status check is sent.
                    	if(DataUtil.compareVersion(softV,"sv2.0.8",2)){// 提示只有SV2.0.8或者更高版本支持
                    		AlertUtil.nomalAlert(getResources().getString(R.string.prompt), getResources().getString(R.string.upgrade_firmware_to_sv208or_higher_1209), DeviceDetailInfoActivity.this);
                            return;
                    	}
                    }
                    
                    // Same state flip and routing as the USB branch, with the suffix "%blue".
                    // Unlike that branch, the dialog is not made non-cancellable here.
                    if (setState != null && !"".equals(setState)) {
                        dialgo = ShowDialogUtil.showSuperProgressDiaglog(DeviceDetailInfoActivity.this, getResources().getString(R.string.title_alert), "loading", 12000,
                                new SuperProgressDialog.OnTimeOutListener() {

                                    @Override
                                    public void onTimeOut(SuperProgressDialog dialog) {
                                        Toast.makeText(DeviceDetailInfoActivity.this, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                                    }
                                });
                        if (setState != null && "open".equals(setState)) {
                            setState = "close";
                        } else {
                            setState = "open";
                        }
                        if (NetUtil.isNetConnect() && !isDirect_final) {
                            String cmd = "wan_phone%" + phoneMac_final + "%" + pwd_final
                                    + "%" + setState + "%blue";
                            String userJID = mac_final + "@" + CommonMap.XMPPSERVERADDRESS;
                            Smart2Thread st = new Smart2Thread(cmd, userJID,
                                    DeviceDetailInfoActivity.this, phoneMac_final, handler,
                                    dm, "",minaHandler);
                            st.start();
                        } else {
                            String cmd = "wan_phone%" + mac_final + "%" + pwd_final + "%" + setState + "%blue";
                            String confirmBeforeCmd = "";
                            String confirmAfterCmd = "";
                            new Smart1Thread(cmd, confirmBeforeCmd, confirmAfterCmd, handler, 45398, isDirect_final,
                                    DeviceDetailInfoActivity.this, dm.getIp()).start();
                        }
                    } else {
                        // With no known light state, only the wait alert appears; onCreate's
                        // initial check is what fills setState.
                        AlertUtil.nomalAlert(getResources().getString(R.string.title_alert), getResources().getString(R.string.ddinfo_get_wait), DeviceDetailInfoActivity.this);
                    }
                }

            }


        });

        ddinfo_hardV.setText(hardV);
        // softV is already cut at '-', so this split leaves it unchanged.
        ddinfo_softV.setText(softV.split("-")[0]);
        ddinfo_mac.setText(mac_temp);
        ddinfo_img.setText(ddinfo_name);
        // dm is assigned after the toggle listener is registered; the listener reads dm only when
        // the user toggles, by which time this line has run.
        dm = DeviceDao.getDeviceByMac(this, mac_temp);
        
		// String.compareTo compares character by character: "SW_VER6.0.1" gives a positive result
		// and "SW_VER5.9.9" a negative one, while "SW_VER10.0" sorts below "SW_VER6.0" because '1'
		// < '6'.
		if ((dm.getVersion() == 2 || dm.getVersion() == 5)
				&& softV.compareTo("SW_VER6.0") >= 0) {
			isShowPoint = true;
		}
        
        // Initial status query so that setState and the switch reflect the device. Models 2 and 5
        // hide the switch row but still query the USB state.
        String userJID = mac + "@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS;
        if(dm.getVersion()==2 ||dm.getVersion()==5){
            ddinfo_set_layout.setVisibility(View.GONE);
            ddinfo_set_text.setText(getResources().getString(R.string.usb_on_off_1210));
            String usbCMD = "wan_phone%" + mac + "%" + dm.getPassword() + "%check%usb";
            Smart2Thread s = new Smart2Thread(usbCMD, userJID, this, phoneMac, handler, dm, "getDeviceStatus", minaHandler);
            s.start();
        }else if(dm.getVersion()==3 || dm.getVersion()==4 ){
            ddinfo_set_text.setText(getResources().getString(R.string.blue_light_state_1211));
            String blueCMD = "wan_phone%" + mac + "%" + dm.getPassword() + "%check%blue";
            Smart2Thread blueThread = new Smart2Thread(blueCMD, userJID, this, phoneMac, handler, dm, "getDeviceStatus",minaHandler);
            blueThread.start();
        }else if(dm.getVersion()==7 || dm.getVersion()==8){
            ddinfo_set_text.setText(getResources().getString(R.string.system_light_1212));
            String blueCMD = "wan_phone%" + mac + "%" + dm.getPassword() + "%check%blue";
            Smart2Thread blueThread = new Smart2Thread(blueCMD, userJID, this, phoneMac, handler, dm, "getDeviceStatus",minaHandler);
            blueThread.start();
        }else if(dm.getVersion()==9){
            ddinfo_set_layout.setVisibility(View.GONE);
        }else {
            ddinfo_set_layout.setVisibility(View.GONE);
        }
        
        // The multi-socket lock info row appears only for models 7 and 8, which are also the only
        // models initLockPopWin has an image for.
        if(dm.getVersion()==7 || dm.getVersion()==8){
            ddinfo_mul_lock_layout.setVisibility(View.VISIBLE);
        }else {
            ddinfo_mul_lock_layout.setVisibility(View.GONE);
        }

        // Picks the icon by model. setCompoundDrawables draws nothing without bounds, so each
        // branch sets the bounds to the drawable's minimum size.
        Resources res = this.getResources();
        Drawable br_icon = null;
        if (dm.getVersion() == 1) {
            br_icon = res.getDrawable(R.drawable.ddinfo_1);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        } else if (dm.getVersion() == 2) {
            br_icon = res.getDrawable(R.drawable.ddinfo_2);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());

        } else if(dm.getVersion() == 5){
        	 br_icon = res.getDrawable(R.drawable.home_k2pro);
             br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                     br_icon.getMinimumHeight());
        }else if (dm.getVersion() == 11) {
            br_icon = res.getDrawable(R.drawable.ddinfo_1);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        }else if (dm.getVersion()==6) {
            br_icon = res.getDrawable(R.drawable.home_plc);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        }else if (dm.getVersion()==7) {
            br_icon = res.getDrawable(R.drawable.home_mul);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        }else if (dm.getVersion()==8) {
            br_icon = res.getDrawable(R.drawable.home_mic_muldevice);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        }else if (dm.getVersion()==9) {
            br_icon = res.getDrawable(R.drawable.home_fox);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        }else if (dm.getVersion()==10 ) {
            br_icon = res.getDrawable(R.drawable.home_povos);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        }else if (dm.getVersion()==50 || dm.getVersion()==51 ) {
            br_icon = res.getDrawable(R.drawable.home_povos);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        }else if (dm.getVersion()==60 ) {
            br_icon = res.getDrawable(R.drawable.home_klight);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        }else if (dm.getVersion()==70 ) {
            br_icon = res.getDrawable(R.drawable.home_snj);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        }else if (dm.getVersion()==71 ) {
            br_icon = res.getDrawable(R.drawable.home_bottle);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        }else if (dm.getVersion()==61 || dm.getVersion()==62) {
        	ddinfo_set_layout.setVisibility(View.VISIBLE);
            ddinfo_set_text.setText(R.string.doorbell_start_sound);
            sendSwitchSoundSettingMsg("check_startvoice");
            ddinfo_set_btn.setOnChangedListener(new SwitchButton.OnChangedListener() {

                @Override
                public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
                    if (checkState) {
                        sendSwitchSoundSettingMsg("open_startvoice");
                    }else {
                        sendSwitchSoundSettingMsg("close_startvoice");
                    }
                }
            });
        	
            br_icon = res.getDrawable(R.drawable.home_doorbell);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        } else {
            br_icon = res.getDrawable(R.drawable.home_plug_generation3_icon);
            br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),
                    br_icon.getMinimumHeight());
        }

        ddinfo_img.setCompoundDrawables(null, br_icon, null, null);

		ddinfo_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Models 1, 2 and 6 ignore taps, so the hidden upgrade is never offered to them.
				if (dm.getVersion() == 1 || dm.getVersion() == 2
						|| dm.getVersion() == 6) {
					return;
				}
				clickIndex++;
				if (clickIndex > 5) {
					// The WebService intent is only built here; the service is started later by
					// whichever download thread finishes second.
					intent = new Intent(DeviceDetailInfoActivity.this,
							WebService.class);
					DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Five-minute (300000 ms) dialog for the local upgrade; on timeout the
							// local server is stopped.
							dialgo = ShowDialogUtil.showSuperProgressDiaglog(
									DeviceDetailInfoActivity.this,
									getResources().getString(
											R.string.title_alert),
									"waiting...", 300000,
									new SuperProgressDialog.OnTimeOutListener() {

										@Override
										public void onTimeOut(
												SuperProgressDialog dialog) {
											if (intent != null)
												stopService(intent);
										}
									});
							// Clears the download flags so that completion is counted afresh, and
							// opens a new polling timer for message 122 to use.
							isOneDown1 = false;
							isOneDown2 = false;
							isCheckStop = false;
							checkStatusTimer = new Timer();

                            String url = UpdateFirmwareUtil.getBinURL(dm);
                            LogUtil.logMsg(DeviceDetailInfoActivity.this, "update_yc url = " + url);
							// The file name is the last URL segment. For user1.bin or user2.bin
							// both halves are fetched: ".../user1.bin" yields ".../user2.bin"
							// saved as user2.bin and ".../user1.bin" saved as user1.bin. Otherwise
							// the same URL is saved both as "<name>.MD5" and as "<name>".
							String[] fileNames = url.split("/");
							String fileName = fileNames[fileNames.length - 1];
							if (fileName.equals("user1.bin")
									|| fileName.equals("user2.bin")) {
								getImage(url.replace("user1.bin", "user2.bin"), "user2.bin");
								getImage(url.replace("user2.bin", "user1.bin"),
										"user1.bin");
							} else {
								getImage(url, fileName + ".MD5");
								getImage(url, fileName);
							}
							
							dialgo.setCancelable(false);
							// Confirm and cancel both reset the tap counter, so six more taps are
							// needed to ask again.
							clickIndex = 0;
						}

					};
					DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							clickIndex = 0;
						}
					};

					AlertUtil.showDialog(DeviceDetailInfoActivity.this,
							getResources().getString(R.string.title_alert),
							getResources().getString(R.string.confirm_to_upgrade_1213),
							getResources().getString(R.string.confirm),
							getResources().getString(R.string.cancel),
							positiveListener, negativeListener);
				}
			}
		});
        // The update row appears only when DataUtil.checkMac does not return 1 for this MAC and
        // the phone has a network connection.
        if (DataUtil.checkMac(this, mac_temp) != 1 && NetUtil.isNetworkConnected(this)) {
            ddinfo_update_text.setVisibility(View.VISIBLE);
        } else{
            ddinfo_update_text.setVisibility(View.GONE);
        }
        
        update_yc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Resets the zero counter and the stop flag and replaces any earlier polling timer
				// before a new version query.
				index_0 = 0;
				isCheckStop = false;
				if (checkStatusTimer != null) {
					checkStatusTimer.cancel();
				}
				checkStatusTimer = new Timer();
				dialgo = ShowDialogUtil.showSuperProgressDiaglog(
						DeviceDetailInfoActivity.this, getResources().getString(R.string.title_alert),
						getResources().getString(R.string.loading), 12000,
						new SuperProgressDialog.OnTimeOutListener() {
							@Override
							public void onTimeOut(SuperProgressDialog dialog) {
								Toast.makeText(DeviceDetailInfoActivity.this, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
							}
						});
				dialgo.setCancelable(false);
				String cmd = UpdateFirmwareUtil.getFirmwareVersionCmd(dm);
				// With an empty command nothing is sent, and the dialog stays until its 12-second
				// timeout; otherwise the firmware_ack reply reaches doBack.
				if (!cmd.equals("")) {
					LogUtil.logMsg(DeviceDetailInfoActivity.this, "update_yc== cmd = " + cmd);
					String userJID = mac + "@getDeviceVersion." + CommonMap.XMPPSERVERADDRESS;
					Smart2Thread sm = new Smart2Thread(cmd, userJID, DeviceDetailInfoActivity.this,
							"", null, null, "getDeviceVersion", minaHandler);
					sm.start();
				}
			}

		});

    }

    /**
     * Only sends when connected; offline the switch flips locally with no dialog or command. The
     * command has the form wan_phone%<phoneMac>%<pwd>%<open|close|check>_startvoice%doorbell.
     */
    private void sendSwitchSoundSettingMsg(final String string) {
        if (NetUtil.isNetConnect()) {
			pDialog = ShowDialogUtil.showSuperProgressDiaglog(DeviceDetailInfoActivity.this,
					getResources().getString(R.string.waiting), getResources().getString(R.string.loading),
					5000, new SuperProgressDialog.OnTimeOutListener() {
						@Override
						public void onTimeOut(SuperProgressDialog dialog) {
							pDialog.dismiss();
							ToastUtils.showShort(DeviceDetailInfoActivity.this, getResources()
									.getString(R.string.doorbell_save_fail));
						}
					});
			phoneMac = NetUtil.getMacAddress(this);
			phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
			DeviceModel model = DeviceDao.getDeviceByMac(this, mac);
            String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%"+string+"%doorbell";
            String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
            // The thread gets a fresh Handler rather than the activity's handler, plus a null
            // MinaHandler; the result is applied when a doorbell_vack reply reaches doBack.
            Smart2Thread s2t = new Smart2Thread(cmd, userJID,
            		DeviceDetailInfoActivity.this, phoneMac, new Handler(), model, "", null);
       		s2t.start();
		}
    }
	/**
	 * Set to "zgb" by updatezgb; case 333 then polls ZCB_firmware progress for model 9 instead of
	 * the terminal firmware.
	 */
	private String updatetype="";// 判断是否更新zgb
    /**
     * Requests the zigbee firmware version through the getDeviceVersion JID. It reuses the
     * progress dialog when one is already showing, so an ongoing dialog is not stacked.
     */
    private void updatezgb() {
    	updatetype="zgb";
        index_0 = 0;
        isCheckStop = false;
        checkStatusTimer = new Timer();
        if (dialgo == null || !dialgo.isShowing()) {
            dialgo = ShowDialogUtil.showSuperProgressDiaglog(
                    DeviceDetailInfoActivity.this, getResources().getString(R.string.title_alert),
                    getResources().getString(R.string.loading), 12000,
                    new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog dialog) {
                            Toast.makeText(DeviceDetailInfoActivity.this, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                        }
                    });
            dialgo.setCancelable(false);
        }
        String cmd = "wan_phone%" + mac + "%" + pwd + "%zigbee%firmware_version_request";
        String userJID = mac + "@getDeviceVersion." + CommonMap.XMPPSERVERADDRESS;
        Smart2Thread sm = new Smart2Thread(cmd, userJID, this, "", null, null, "getDeviceVersion", minaHandler);
        sm.start();

    }

    /**
     * Same flow as updatezgb for the kit firmware, without changing updatetype.
     */
    private void updatewifi() {
        index_0 = 0;
        isCheckStop = false;
        checkStatusTimer = new Timer();
        if (dialgo == null || !dialgo.isShowing()) {
            dialgo = ShowDialogUtil.showSuperProgressDiaglog(
                    DeviceDetailInfoActivity.this, getResources().getString(R.string.title_alert),
                    getResources().getString(R.string.loading), 12000,
                    new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog dialog) {
                            Toast.makeText(DeviceDetailInfoActivity.this, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                        }
                    });
            dialgo.setCancelable(false);
        }
        String cmd = "wan_phone%" + mac + "%" + pwd + "%kit%firmware_version_request";
        String userJID = mac + "@getDeviceVersion." + CommonMap.XMPPSERVERADDRESS;
        Smart2Thread sm = new Smart2Thread(cmd, userJID, this,
                "", null, null, "getDeviceVersion", minaHandler);
        sm.start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and is still passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void doWhenTimeOut(IoSession session) {
        if (dialgo != null) {
            dialgo.dismiss();
        }
        isCheckStop = true;
        if (checkStatusTimer != null) {
            checkStatusTimer.cancel();
        }
        Toast.makeText(this, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
    }

    @Override
    public void receiveMsg(Object message) {
        // Concatenation turns any object, and null, into a string before routing.
        String bsgMsg = "" + message;
        doBack(bsgMsg);
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean result = false;
        String backMsg = "" + message.obj;
        LogUtil.logMsg(this, "==========backMsg===" + backMsg);
        if (message.what == 3212 || backMsg.endsWith("uack") ) {
            if (dialgo != null) {
                dialgo.dismiss();
            }
            String[] usbStates = backMsg.split("%");
            result =true;
            // Only a five-field reply whose second field equals this device's MAC changes the
            // state: "a%<mac>%b%open%uack" gives setState "open" and a checked switch.
            if (usbStates.length == 5 && usbStates[1].equals(mac)) {
                setState = usbStates[3];
                if ("open".equals(setState)) {
                    ddinfo_set_btn.setChecked(true);
                } else {
                    ddinfo_set_btn.setChecked(false);
                }
            }
        }else{
            // Phone MAC in hyphenated lower-case form, used by cases 122 and 333.
            String phoneMac = NetUtil.getMacAddress(this);
            phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
            String cmd;
            String userJID;
            switch (message.what) {
                // A newer firmware exists: the user confirms, then the device is told to fetch the
                // bin URL itself.
                case 2:
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialgo != null) {
                                dialgo.dismiss();
                            }
                            // For example "SW_VER5.9.9".substring(6) is "5.9.9", which is greater
                            // than "5.6". A model 2 device on "SW_VER5.5" fails all three tests
                            // and gets the plain update message.
                            if(softV.equals("1.0")||softV.substring(6).compareTo("5.6")>0||dm.getVersion()!=2){
                                // Models 2 and 5 wait 65 s with a message chosen by isShowPoint;
                                // other models wait 85 s. The timeout listeners are empty.
                                if(dm.getVersion()==2||dm.getVersion()==5){
                                    if(isShowPoint){
                                        dialgo = ShowDialogUtil.showSuperProgressDiaglog(
                                                DeviceDetailInfoActivity.this,
                                                getResources().getString(R.string.title_alert),
                                                getResources().getString(R.string.update_new6), 65000,
                                                new SuperProgressDialog.OnTimeOutListener() {
                                                    @Override
                                                    public void onTimeOut(SuperProgressDialog dialog) {
                                                    }
                                                });
                                    }else{
                                        dialgo = ShowDialogUtil.showSuperProgressDiaglog(
                                                DeviceDetailInfoActivity.this,
                                                getResources().getString(R.string.title_alert),
                                                getResources().getString(R.string.update_new), 65000,
                                                new SuperProgressDialog.OnTimeOutListener() {
                                                    @Override
                                                    public void onTimeOut(SuperProgressDialog dialog) {
                                                    }
                                                });
                                    }

                                    dialgo.setCancelable(false);
                                }else{
                                    dialgo = ShowDialogUtil.showSuperProgressDiaglog(
                                            DeviceDetailInfoActivity.this,
                                            getResources().getString(R.string.title_alert),
                                            getResources().getString(R.string.waiting), 85000,
                                            new SuperProgressDialog.OnTimeOutListener() {
                                                @Override
                                                public void onTimeOut(SuperProgressDialog dialog) {
                                                }
                                            });
                                    dialgo.setCancelable(false);
                                }

                            }else {
                                dialgo = ShowDialogUtil.showSuperProgressDiaglog(
                                        DeviceDetailInfoActivity.this,
                                        getResources().getString(R.string.title_alert),
                                        getResources().getString(R.string.update), 65000,
                                        new SuperProgressDialog.OnTimeOutListener() {
                                            @Override
                                            public void onTimeOut(SuperProgressDialog dialog) {
                                            }
                                        });
                                dialgo.setCancelable(false);
                            }
                            String phoneMac = NetUtil.getMacAddress(
                                    DeviceDetailInfoActivity.this).replaceAll(
                                    ":", "-").toLowerCase();
                            String url = UpdateFirmwareUtil.getBinURL(dm);
                            // Form: wan_phone%<phoneMac>%<password>%<binURL>%firmware. The
                            // device's non-progress replies then make doBack schedule polling on
                            // checkStatusTimer.
                            String cmd = "wan_phone%" + phoneMac + "%"
                                    + dm.getPassword() + "%" + url
                                    + "%firmware";
                            LogUtil.logMsg(DeviceDetailInfoActivity.this, "update_yc url = " + url);
                            String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                            Smart2Thread sm = new Smart2Thread(cmd,userJID, DeviceDetailInfoActivity.this, "", null, dm, "", minaHandler);
                            sm.start();
                        }
                    };
                    AlertUtil.showDialog(this, getResources().getString(R.string.title_alert),
                        getResources().getString(R.string.update_ts)+ sversion + getResources().getString(R.string.update_ts_isok),
                        positiveListener);
                    break;
                case 1:
                    Toast.makeText(this, getResources().getString(R.string.update_nonew_version), Toast.LENGTH_LONG)
                        .show();
                    break;
                // Zigbee firmware path; it starts with a version request through updatezgb.
                case 3:
                    updatezgb();
                    break;
                case 122:
                    try {
                        String fileNameUrl = UpdateFirmwareUtil.getBinURL(dm);
                        LogUtil.logMsg(DeviceDetailInfoActivity.this, "update_yc fileNameUrl = " + fileNameUrl);
                        String[] fileNames = fileNameUrl.split("/");
                        String fileName = fileNames[fileNames.length - 1];
                        String url = "http://" + DataUtil.getIp(this) + "/" + fileName + "#" + WebService.PORT + "%firmware";
                        cmd = "wan_phone%" + phoneMac + "%" + dm.getPassword() + "%" + url;
                        userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                        Smart2Thread sm2 = new Smart2Thread(cmd, userJID, DeviceDetailInfoActivity.this, "", null, dm, "", minaHandler);
                        sm2.start();
                        
                        TimerTask checkStatusTask = new TimerTask() {

                            @Override
                            public void run() {
                                if (isOpen) {
                                    Message message = new Message();
                                    message.what = 333;
                                    handler.sendMessage(message);
                                }
                            }
                        };
                        if (checkStatusTimer != null && !isCheckStop){
                            checkStatusTimer.schedule(checkStatusTask, 1000, 1000);
                        }

                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                    break;
                // Progress poll. Model 9 in zigbee mode asks for ZCB_firmware; in every other case
                // the poll asks for firmware.
                case 333:
                    cmd = "wan_phone%" + phoneMac + "%" + pwd + "%check%firmware";
                    if(dm.getVersion()==9 && updatetype.equals("zgb")){// 查询基站固件更新进度
                    	cmd = "wan_phone%" + phoneMac + "%" + pwd + "%check%ZCB_firmware";
                    }else if(dm.getVersion()==9 && updatetype.equals("")){// 查询终端固件更新进度
                    	cmd = "wan_phone%" + phoneMac + "%" + pwd + "%check%firmware"; 
                    }
                    userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                    new Smart2Thread(cmd, userJID, DeviceDetailInfoActivity.this, "", null, dm, "", minaHandler).start();
                    break;
                // "w%m%p%check#45" splits on '%' into field 3 "check#45" and on '#' into "45",
                // giving "completed 45%". The zero counter is never reset, so a seventh "0" reply
                // in total aborts.
                case 444:
                    String backStr = "" + message.obj;
                    String tem = backStr.split("%")[3];
                    String num = tem.split("#")[1];
                    if (num.equals("0")) {
                        index_0++;
                    }
                    if (index_0 > 6) {
                        if (dialgo != null) {
                            dialgo.dismiss();
                        }
                        isCheckStop = true;
                        if (checkStatusTimer != null) {
                            checkStatusTimer.cancel();
                        }
                        index_0 = 0;
                        if (intent != null)
                            stopService(intent);
                        Toast.makeText(DeviceDetailInfoActivity.this, getResources().getString(R.string.request_timed_out_1166),
                            Toast.LENGTH_LONG).show();
                        return false;
                    }
                    if (dialgo == null) {
                        return false;
                    }
                    dialgo.setMessage(getResources().getString(R.string.completed_1214) + num + "%");
                    // On "ok", polling and the local server stop and a one-shot timer waits for
                    // the reboot: 50 s for models 2 and 5, 80 s for model 6 (cancellable), 12 s
                    // for the others, then message 555.
                    if (num.equals("ok") && dialgo != null) {
                        isCheckStop = true;
                        if (intent != null)
                            stopService(intent);
                        if(dm.getVersion()==2||dm.getVersion()==5){
                            dialgo.setMessage(getResources().getString(R.string.upgrading_firmware_1215));
                            if (checkStatusTimer != null) {
                                checkStatusTimer.cancel();
                            }
                            timer = new Timer();
                            TimerTask checkStatusTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (isOpen) {
                                        Message message = new Message();
                                        message.what = 555;
                                        handler.sendMessage(message);
                                    }
                                }
                            };
                            timer.schedule (checkStatusTask, 50000);
                        } else if(dm.getVersion() == 6){
                        	dialgo.setMessage(getResources().getString(R.string.wait_2minutes_for_reboot_1216));
                            dialgo.setCancelable(true);

                            if (checkStatusTimer != null) {
                                checkStatusTimer.cancel();
                            }
                            timer = new Timer();
                            TimerTask checkStatusTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (isOpen) {
                                        Message message = new Message();
                                        message.what = 555;
                                        handler.sendMessage(message);
                                    }
                                }
                            };
                            timer.schedule(checkStatusTask, 80000);
                        }else{
                            dialgo.setMessage(getResources().getString(R.string.device_is_on_restarting_342));
                            if (checkStatusTimer != null) {
                                checkStatusTimer.cancel();
                            }
                            timer = new Timer();
                            TimerTask checkStatusTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (isOpen) {
                                        Message message = new Message();
                                        message.what = 555;
                                        handler.sendMessage(message);
                                    }
                                }
                            };
                            timer.schedule(checkStatusTask, 12000);
                        }
                    }
                    break;
                // End of the upgrade. The completion toast is shown only if a dialog exists, so a
                // dialog already lost means no toast.
                case 555:
                    if (timer != null)
                        timer.cancel();
                    if (intent != null)
                        stopService(intent);
                    if (dialgo != null) {
                        dialgo.dismiss();
                        Toast.makeText(DeviceDetailInfoActivity.this, getResources().getString(R.string.upgrade_completed_1217),
                            Toast.LENGTH_LONG).show();
                    }
                    break;
                // The message object is the reply's fourth field; values other than
                // open_startvoice or close_startvoice leave the switch as it is.
                case MSG_SWITCH_START_VOICE:
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    if ("open_startvoice".equals(message.obj)) {
                        ddinfo_set_btn.setChecked(true);
                    }else if ("close_startvoice".equals(message.obj)) {
                        ddinfo_set_btn.setChecked(false);
                    }
                    break;
            }
        }
        return result;
    }

    @Override
    public void doReceive(Intent intent) {
        // Broadcast replies carry the body in the "msgBody" extra; intents without it are ignored.
        String bsgMsg = intent.getStringExtra("msgBody");
        if (bsgMsg == null) {
            return;
        }
        doBack(bsgMsg);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        // XMPP replies take the same path as socket and broadcast replies.
        String body = event.msg;
        doBack(body);
    }
    
    @Override
    public void initHongMiHeader() {
    	HMTitleUtil.setTitle(getResources().getString(R.string.ddinfo_name_title), null, null, this);
    }

    /**
     * Routes each reply body by its suffix. The order matters: ack, firmware_ack and doorbell_vack
     * are tested before the catch-all model branch.
     */
    private void doBack(String backStr) {
        LogUtil.logMsg(this, "======deviceInfo=====" + backStr);
        if (backStr.endsWith("uack")||backStr.endsWith("blueack")) {
            Message message = Message.obtain();
            message.what = 3212;
            message.obj = backStr;
            handler.sendMessage(message);
        } else if (backStr.endsWith("firmware_ack")) {
            if (dialgo != null) {
                dialgo.dismiss();
            }
            String[] firmwareinfo = backStr.split("%");
            // The fourth field is the offered version; hasNewVersion compares it with the
            // installed one and posts 2 (prompt) or 1 (no new version).
            sversion = firmwareinfo[3];

            if (DataUtil.hasNewVersion(softV, sversion,false)) {
                Message msg = Message.obtain();
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }else if(backStr.endsWith("doorbell_vack") && backStr.split("%").length > 4){
	        Message msg = handler.obtainMessage();
            msg.what = MSG_SWITCH_START_VOICE;
            msg.obj = backStr.split("%")[3];
            handler.sendMessage(msg);
        }else if (dm.getVersion() == 3 || dm.getVersion() == 4 || isShowPoint || dm.getVersion() == 5 || dm.getVersion() == 6 || dm.getVersion() == 7 || dm.getVersion() == 8 || dm.getVersion() == 9|| dm.getVersion() == 50|| dm.getVersion() == 51|| dm.getVersion() == 60 || dm.getVersion() == 70|| dm.getVersion() == 61|| dm.getVersion() == 62 || dm.getVersion() == 71 || dm.getVersion()==11) {
            if (backStr.contains("%check#")) {
                Message message = new Message();
                message.what = 444;
                message.obj = backStr;
                handler.sendMessage(message);
            }else {
                TimerTask checkStatusTask = new TimerTask() {

                    @Override
                    public void run() {
                        if (isOpen) {
                            LogUtil.logMsg(DeviceDetailInfoActivity.this, "============checked==");
                            Message message = new Message();
                            message.what = 333;
                            handler.sendMessage(message);
                        }
                    }
                };
                if (checkStatusTimer != null && !isCheckStop){
                    checkStatusTimer.schedule(checkStatusTask, 3000, 1000);
                }
            }
        }
    }

    /**
     * Downloads picPath in the background and saves it as fileName in the local bin directory.
     */
    private void getImage(final String picPath, final String fileName) {
        LogUtil.logMsg(this, "!!!!!!!!!!!!start");
        final String uri = picPath;
        // Files go to <external storage>/plugcloud/bin/<fileName>, the same path the download
        // thread writes to.
        File file = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/plugcloud/bin/" + fileName);
        // An existing file is deleted first and the method calls itself, which then takes the
        // download branch.
        if (file.exists()) {
            LogUtil.logMsg(this, "!!!!!!!!!!!!exists");
            try {
                Toast.makeText(this, getResources().getString(R.string.downloading_1219), Toast.LENGTH_LONG)
                        .show();
                file.delete();
                getImage(picPath, fileName);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.file_is_not_found_1220), Toast.LENGTH_SHORT).show();
            }
        } else {
            LogUtil.logMsg(this, "!!!!!!!!!!!! not exists");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    URL url = null;
                    try {
                        url = new URL(uri);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        conn.getInputStream();
                        File bufFile = new File(Environment
                                .getExternalStorageDirectory().getPath()
                                + "/plugcloud/bin/" + fileName);
                        // Creates plugcloud/bin on first use so that the FileOutputStream can open
                        // the file.
                        if (!bufFile.getParentFile().exists()) {
                            bufFile.getParentFile().mkdirs();
                        }
                        if (!bufFile.exists()) {
                            try {
                                bufFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        FileOutputStream fos = null;
                        InputStream is = null;
                        try {
                            fos = new FileOutputStream(bufFile);
                            is = conn.getInputStream();
                            // Copies in 1 KB chunks until read returns -1 or 0.
                            byte buf[] = new byte[1024];
                            do 
                            {
                                int numread = is.read(buf);
                                if (numread <= 0) 
                                {
                                    break;
                                } else 
                                {   
                                    fos.write(buf, 0, numread);
                                }   
                            } while (true);
                            LogUtil.logMsg(DeviceDetailInfoActivity.this, "!!!!!!!!!!!! finish");
                            boolean bothDown;
                            // Both download threads reach this block. Setting a flag and reading
                            // both flags under one lock means only the thread that finishes second
                            // sees bothDown as true. user1.bin and ".MD5" set the first flag;
                            // user2.bin and the plain name set the second.
                            synchronized (DeviceDetailInfoActivity.this) {
                            if (fileName.equals("user1.bin")) {

                                isOneDown1 = true;
                            } else if (fileName.equals("user2.bin")){
                                isOneDown2 = true;
                            }else {
                            	if (fileName.endsWith(".MD5")) {
                            		isOneDown1 = true;
								}else {
	                                isOneDown2 = true;

								}
                            }
                            bothDown = isOneDown1 && isOneDown2;
                            }
                            // The local server is started and message 122 is delayed 2 s, so the
                            // device is not pointed at the server before it is up.
                            if (bothDown) {
                                if(intent != null){
                                    startService(intent);
                                }
                                Message msg = Message.obtain();
                                msg.what = 122;
                                handler.sendMessageDelayed(msg, 2000);
                            }
                            fos.flush();
                            fos.close();
                            is.close();
                            conn.disconnect();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            notifyDownloadFailed();
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (bufFile.exists())
                                bufFile.delete();
                            notifyDownloadFailed();
                        } finally {
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (conn != null)
                            conn.disconnect();
                        notifyDownloadFailed();
                    }
                }
            }).start();
        }
    }

    private void notifyDownloadFailed() {
        // Download threads are not the UI thread, so the dialog and toast work is posted to the
        // main-thread handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialgo != null) {
                    dialgo.dismiss();
                }
                Toast.makeText(DeviceDetailInfoActivity.this, getResources().getString(R.string.file_is_not_found_1220), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes only the direct entries of the directory, without recursing; File.delete does not
     * remove non-empty subdirectories. A null or missing directory does nothing.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }
    private SwitchButton ddinfo_set_btn;
    private RelativeLayout lock_bg_layout;
    private PopupWindow mulDeviceLockPop;


    /*********************
     * 多孔锁信息弹框
     *****************/
    public void initLockPopWin() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.mul_lock_info, null);
        lock_bg_layout = (RelativeLayout) view
                .findViewById(R.id.lock_bg_layout);

        mulDeviceLockPop = new PopupWindow(view,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, false);

        mulDeviceLockPop.setBackgroundDrawable(new BitmapDrawable());
        mulDeviceLockPop.setOutsideTouchable(false);
        mulDeviceLockPop.setFocusable(true);
        mulDeviceLockPop.showAtLocation(scene_control_title_bg, Gravity.CENTER,
                0, 0);

        TextView lock_txt = (TextView) view
                .findViewById(R.id.lock_txt);

        ImageView lock_img = (ImageView) view
                .findViewById(R.id.lock_img);

        // src is decoded only to measure the image. The row that opens this popup is visible only
        // for models 7 and 8, so one branch always runs.
        Bitmap src = null;
        if (dm.getVersion() == 7) {
            src = BitmapFactory.decodeResource(DeviceDetailInfoActivity.this.getResources(),
                    R.drawable.mul_lock_info);
            lock_img.setBackgroundResource(R.drawable.mul_lock_info);
        } else if (dm.getVersion() == 8) {
            src = BitmapFactory.decodeResource(DeviceDetailInfoActivity.this.getResources(),
                    R.drawable.mic_mul_lock);
            lock_img.setBackgroundResource(R.drawable.mic_mul_lock);
        }

        int width = src.getWidth();
        // Makes the caption exactly as wide as the lock image, so the text wraps to the picture's
        // width.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) lock_txt.getLayoutParams(); // 取控件textView当前的布局参数
        linearParams.width = width;
        lock_txt.setLayoutParams(linearParams);

        lock_bg_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mulDeviceLockPop != null
                        && mulDeviceLockPop.isShowing()) {
                    mulDeviceLockPop.dismiss();
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling and cancels both timers so that no task posts to the handler after
        // destruction; the popup is dismissed so that its window does not outlive the activity.
        isCheckStop = true;
        if (checkStatusTimer != null) {
            checkStatusTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (mulDeviceLockPop != null
                && mulDeviceLockPop.isShowing()) {
            mulDeviceLockPop.dismiss();
        }
    }
}
