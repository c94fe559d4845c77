/*
 * Runs learning and sending of codes for a remote control attached to a hub. Clicking a button
 * that already has a stored code sends that code. Clicking a button with no code, or long-pressing
 * any button, opens a waiting popup and starts learning on background threads. startOperate sends
 * the learn command and waits on operateCondition until doReceive sees the device's operate reply;
 * startCheck then polls until a check reply says ok or fail. The shared isWait flag keeps the
 * retry loops and the waiting-text animation running, and cancel, end replies and onDestroy clear
 * it. A learned code goes either to an OnButtonLearnListener or to a cloud save followed by a
 * local save, and a 400035 error from the save triggers a cloud refresh and a second save.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlButtonDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RoomDTO;
import com.brilavel.smartknorns.activity.hubrc.model.DeviceSupport;
import com.brilavel.smartknorns.activity.hubrc.model.RemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.WebRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.base.model.menu.CustomMenu;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.ParamButton;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.dialog.DialogUtils;
import com.brilavel.smartknorns.component.dialog.model.CustomEditViewDialog;
import com.brilavel.smartknorns.component.dialog.model.DeviceNameEditDialog;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Abstract base for remote control screens; subclasses implement initMenu and use the protected
 * listeners or call startLearnButton, startLearn and startRelearn.
 */
public abstract class RemoteControlActivity extends RootActivity {
    /**
     * Handler message codes: WaitTextThread sends the first, doReceive sends the second, and
     * doReceive plus the cloud callbacks send the third.
     */
    private static final int MSG_UPDATE_WAITING_TEXT = 1;
    private static final int MSG_LEARN_FAIL = 2;
    private static final int MSG_CHECK_OK = 3;

    /**
     * Taken from the shortcut VO in initData; after curtain or garage codes are sent it runs the
     * device animation and records the status.
     */
    protected SuperRemoteControl iDevice;
    protected DeviceShortCutVO deviceShortCutVO;
    /**
     * Sends learn, check, emit, delete and quit commands; it is built last in initData and
     * receives this activity's handler.
     */
    protected RemoteControl mRemoteControl;
    /**
     * If this is null after initData, the activity has already called finish and onCreate skips
     * the rest of setup.
     */
    protected RemoteControlModel mControlModel;
    protected String mDeviceMac;
    /**
     * Match mode fills this from the brand_id extra, or -1 when the extra is absent; stored models
     * parse it from the brand only when the port is 3031.
     */
    protected int mBrandId;
    /**
     * Only the non-match path in initData sets this, from the device's local data id; in match
     * mode it keeps its default of 0.
     */
    protected int mControlId;
    /**
     * isCloud is true when the model's brand is not blank and not "-1"; isMatch comes from the
     * intent extra of the same name.
     */
    protected boolean isCloud, isMatch;
    protected CustomMenu iMenu;
    protected int mRemoteControlType;
    protected View rootView;
    /**
     * buttonId, buttonName and buttonEName identify the button being learned; the listeners or
     * startLearnButton set them before learning, and doReceive reads them when saving; the shown
     * code always gives both names the same value.
     */
    private int buttonId;
    private String buttonName;
    private String buttonEName;
    /**
     * Read from preferences only for stored non-cloud models; it is cleared once the tip popup is
     * dismissed.
     */
    private boolean isFirstLearnButton;
    private PopupWindow popupWindowFirstLearn;
    /**
     * Set only by the click listener; it gates the tip popup and gets activated after a successful
     * cloud save.
     */
    private View buttonView;
    /**
     * Set only by startLearnButton and activated after a successful cloud save.
     */
    private ImageButton learntButton;
    private SuperProgressDialog superProgressDialog;

    /**
     * One lock serves two conditions: operateCondition wakes startOperate on an operate reply, and
     * checkCondition wakes startCheck when a check reply reports ok or fail.
     */
    private Lock lock;
    private Condition operateCondition;
    private Condition checkCondition;
    /**
     * Kept in a field so that saveButtonAgain can resend with the same callback after a refresh.
     */
    private AccountInfo.CallBack callBack;

    /**
     * Code number sent to the device and stored with the button; new codes use the current epoch
     * seconds, e.g. 1234567 ms gives 1234.
     */
    private int mCode;
    private OnButtonLearnListener onButtonLearnListener;
    /**
     * Shared by the UI thread and the learn and text threads; volatile so a cleared flag is seen
     * by their loops.
     */
    volatile boolean isWait = false;
    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the activity,
     * and the popup and dialog work in handleMessage runs there.
     */
    protected Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message whose arg1 is 111 carries text in obj, which is parsed by doReceive before
            // the what switch runs.
            if (msg.arg1 == 111) {
                final String result = msg.obj.toString();
                doReceive(result);
            }
            switch (msg.what) {
                // Sent about every 300 ms while waiting; it does nothing until initPop has created
                // the popup.
                case MSG_UPDATE_WAITING_TEXT:
                    Bundle data = msg.getData();
                    if (data != null && popupWindow != null) {
                        String text = data.getString("text");
                        ((TextView) popupWindow.getContentView().findViewById(R.id.waitText)).setText(text);
                    }
                    break;
                case MSG_LEARN_FAIL:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    String content = getResources().getString(R.string.rc_rf_learn_fail);
                    // Port 3031 swaps in the IR failure text; every other port keeps the RF text.
                    if (mControlModel.getPort() == 3031) {
                        content = getResources().getString(R.string.rc_ir_learn_fail);
                    }
                    AlertUtil.showDialog(RemoteControlActivity.this, getResources().getString(R.string.rc_learn_fail_title), content, getResources().getString(R.string.common_get_it), "", null, null);
                    break;
                // Shows the first-learn tip if one is still pending and a button was clicked, then
                // closes the waiting popup.
                case MSG_CHECK_OK:
                    showFirstLearnPop();
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Full-screen waiting popup created in initPop; its cancel button ends learning.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lock and both conditions are created before any learn thread can start.
        lock = new ReentrantLock();
        operateCondition = lock.newCondition();
        checkCondition = lock.newCondition();
        initData();
        // initData may have called finish and left the model null; stopping here skips menu, popup
        // and listener setup, which read the model and deviceShortCutVO.
        if(mControlModel == null){
            return;
        }
        iMenu = new CustomMenu();
        iMenu.init(this);
        initMenu(iMenu);
        // initPop runs before initView because the listeners show popupWindow.
        initPop();
        initView();
    }

    /**
     * Learns a new code for the given button: a new id, its content description as both names, and
     * rootView as the popup anchor; the null listener sends success to the cloud save, which then
     * activates learntButton.
     */
    protected void startLearnButton(ImageButton button) {
        learntButton = button;
        mCode = (int) (System.currentTimeMillis() / 1000L);
        buttonId = DeviceSupport.createRemoteControlId();
        buttonName = button.getContentDescription().toString();
        buttonEName = buttonName;
        startLearn(rootView, null);
    }

    protected void startLearn(View view, OnButtonLearnListener listener) {
        // The listener replaces any previous one; with a null listener a successful learn goes to
        // the cloud save in doReceive.
        onButtonLearnListener = listener;
        mCode = (int) (System.currentTimeMillis() / 1000L);
        // The popup is shown and isWait set before the threads start, because WaitTextThread and
        // the retry loop both stop as soon as isWait is false.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        isWait = true;
        new WaitTextThread().start();
        new Thread() {
            @Override
            public void run() {
                super.run();
                startOperate();
            }
        }.start();
    }

    /**
     * Relearns with an existing code number: the old code is first deleted on the device, then
     * learning runs with the same number; unlike startLearn, a null listener keeps the previous
     * listener.
     */
    protected void startRelearn(View view, int code, OnButtonLearnListener listener) {
        if (listener != null) {
            onButtonLearnListener = listener;
        }
        mRemoteControl.deleteCode(code);
        mCode = code;
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        isWait = true;
        new WaitTextThread().start();
        new Thread() {
            @Override
            public void run() {
                super.run();
                startOperate();
            }
        }.start();
    }


    /**
     * Builds the shared click and long-click listeners, exposed through the protected fields.
     */
    private void initView() {

        // The tip popup is created only while the tip is pending; showFirstLearnPop checks the
        // same flag.
        if (isFirstLearnButton) {
            initFirstLearnPop();
        }


        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonView = v;
                // Type 4 models use ParamButton, whose id and text name the button; other types
                // get a new id and take their name from the content description.
                if (mControlModel.getType() == 4) {
                    ParamButton iButton = (ParamButton) v;
                    buttonId = iButton.getBtnId();

                    buttonName = iButton.getText().toString();
                    buttonEName = buttonName;
                } else {
                    buttonId = DeviceSupport.createRemoteControlId();
                    loadButtonName(v);
                }
                mCode = (int) (System.currentTimeMillis() / 1000L);
                // Looks up a stored code by button name: if one is found it is sent, otherwise
                // learning starts.
                List<RemoteControlCodeModel> list = RemoteControlCodeDao.getListByControlIdAndButtonEName(RemoteControlActivity.this, mControlId, buttonEName);
                if (list != null && list.size() != 0) {
                    doVibrator();
                    RemoteControlCodeModel iRemoteControlCode = list.get(0);
                    mRemoteControl.emitCode(iRemoteControlCode.getCodeNo());
                    String vname = v.getContentDescription().toString();
                    // Curtain and garage buttons also drive the device: open gives animation 1 and
                    // status "1", close gives animation 2 and status "3", and pause stops the
                    // animation with status "2".
                    if (vname.equals(getResources().getString(R.string.curtain_open)) || vname.equals(getResources().getString(R.string.garage_open))) {
                        iDevice.startDeviceControlAnimation(1);
                        iDevice.updateStatus(RemoteControlActivity.this, "1");
                    } else if (vname.equals(getResources().getString(R.string.curtain_close)) || vname.equals(getResources().getString(R.string.garage_close))) {
                        iDevice.startDeviceControlAnimation(2);
                        iDevice.updateStatus(RemoteControlActivity.this, "3");
                    } else if (vname.equals(getResources().getString(R.string.curtain_pause)) || vname.equals(getResources().getString(R.string.garage_pause))) {
                        iDevice.stopDeviceControlAnimation();
                        iDevice.updateStatus(RemoteControlActivity.this, "2");
                    }
                } else {
                    // Clearing the listener sends a successful learn to the cloud save path in
                    // doReceive.
                    onButtonLearnListener = null;
                    // The clicked view's root anchors the popup when no subclass has set rootView.
                    if (rootView == null) {
                        rootView = v.getRootView();
                    }
                    popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    isWait = true;
                    new WaitTextThread().start();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            startOperate();
                        }
                    }.start();
                }
            }
        };
        mOnLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press always relearns: a stored code under this name keeps its button id
                // and code number but is first deleted on the device; otherwise a new id and a
                // timestamp code are used.
                List<RemoteControlCodeModel> list = RemoteControlCodeDao.getListByControlIdAndButtonEName(RemoteControlActivity.this, mControlId, v.getContentDescription().toString());
                if (list != null && list.size() > 0) {
                    buttonId = list.get(0).getButtonId();
                    mCode = list.get(0).getCodeNo();
                    mRemoteControl.deleteCode(mCode);
                } else {
                    buttonId = DeviceSupport.createRemoteControlId();
                    mCode = (int) (System.currentTimeMillis() / 1000L);
                }
                loadButtonName(v);
                doVibrator();
                onButtonLearnListener = null;

                if (rootView == null) {
                    rootView = v.getRootView();
                }
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                isWait = true;
                new WaitTextThread().start();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        startOperate();
                    }
                }.start();
                return true;
            }
        };
    }

    protected View.OnClickListener mOnClickListener;
    protected View.OnLongClickListener mOnLongClickListener;

    // Sends the learn command and repeats it every 3 seconds until the device answers or learning is cancelled
    private void startOperate() {
        mRemoteControl.learn(mCode);

        try {
            lock.lock();
            // await returns false on timeout and needs the lock held; a timeout resends while
            // isWait is true, and a signal from doReceive leads to the check phase.
            boolean isTimeout = !operateCondition.await(3, TimeUnit.SECONDS);
            lock.unlock();
            if (isTimeout) {
                if (isWait) {
                    startOperate();
                }
            } else {
                try {
                    // After the device has answered, wait 3 seconds before polling for the result.
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startCheck();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls with check commands every 3 seconds until doReceive signals an ok or fail reply or
     * isWait turns false; the result itself is handled in doReceive.
     */
    private void startCheck() {
        mRemoteControl.check(mCode);

        try {
            lock.lock();
            boolean isTimeout = !checkCondition.await(3, TimeUnit.SECONDS);
            lock.unlock();
            if (isTimeout) {
                if (isWait) {
                    startCheck();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFirstLearnPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_rc_edit_button_tip, null);
        ((TextView) view.findViewById(R.id.button_got_it)).setOnClickListener(v -> dismissFirstLearnPop());
        // Sized from ScreenUtil's accurate screen values, not focusable and not closed by outside
        // touches, so its got-it button closes it.
        popupWindowFirstLearn = new PopupWindow(view, ScreenUtil.getAccurateScreenDpi(this)[0], ScreenUtil.getAccurateScreenDpi(this)[1]);
        popupWindowFirstLearn.setClippingEnabled(false);
        popupWindowFirstLearn.setFocusable(false);
        popupWindowFirstLearn.setOutsideTouchable(false);
    }

    private void showFirstLearnPop() {
        if (buttonView != null) {
            if (isFirstLearnButton) {
                popupWindowFirstLearn.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Saves the tip as seen for this model type; because onDestroy also calls this, a created tip
     * is marked seen even if it never showed.
     */
    private void dismissFirstLearnPop() {
        if (popupWindowFirstLearn != null) {
            popupWindowFirstLearn.dismiss();
            LocalInfoUtil.saveValue(this, "remote_control", "is_button_first_learn_" + mControlModel.getType(), false);
            isFirstLearnButton = false;
        }
    }

    /**
     * Builds the waiting popup from the device's learn tool: the picture and IR texts by default,
     * or the RF texts plus a visible second text line for port 3035.
     */
    private void initPop() {
        RemoteControlLearnTool tool = deviceShortCutVO.getRemoteControlLearnTool(this);
        View view = LayoutInflater.from(this).inflate(R.layout.wait_popwindow, null);
        ((ImageView) view.findViewById(R.id.learn_help)).setOnClickListener(v -> DataUtil.openWeb(this, getResources().getString(R.string.config_help)));
        TextView title = (TextView) view.findViewById(R.id.text1);
        TextView textView = (TextView) view.findViewById(R.id.intro_text);
        ((ImageView) view.findViewById(com.v2.clsdk.R.id.image)).setImageResource(tool.getLearningPic());
        int resId_1 = tool.getLearningIRText_1();
        int resId_2 = tool.getLearningIRText_2();
        if (mControlModel.getPort() == 3035) {
            resId_2 = tool.getLearningRFText_2();
            resId_1 = tool.getLearningRFText_1();
            view.findViewById(com.v2.clsdk.R.id.text2).setVisibility(View.VISIBLE);
        }
        title.setText(resId_1);
        textView.setText(resId_2);
        Drawable drawable = view.getBackground();
        // Alpha 230 out of 255 leaves the background about 90% opaque.
        drawable.setAlpha(230);
        view.setBackgroundDrawable(drawable);
        ImageButton cancelImage = (ImageButton) view.findViewById(R.id.cancelImage);
        // Cancel closes the popup, clears isWait so the retry and text threads stop at their next
        // check, and tells the device to quit learning.
        cancelImage.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            isWait = false;
            mRemoteControl.quit();
        });

        // Focusable and full screen, so the popup takes input while learning runs.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setClippingEnabled(false);
    }


    /**
     * Animates the waiting text: each step adds i dots and 6 - i spaces to keep a fixed width,
     * e.g. i = 2 gives two dots and four spaces; i cycles from 1 to 6 every 300 ms, one full cycle
     * every 1.8 s, until isWait is false.
     */
    class WaitTextThread extends Thread {
        private int i = 1;

        @Override
        public void run() {
            while (isWait) {
                String text = getResources().getString(R.string.waiting_1180);
                for (int j = 0; j < i; j++) {
                    text += ".";
                }
                for (int k = 0; k < 6 - i; k++) {
                    text += " ";
                }

                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("text", text);
                msg.setData(data);
                msg.what = MSG_UPDATE_WAITING_TEXT;
                // Posted through the handler so the TextView is changed on the handler's thread,
                // not on this one.
                handler.sendMessage(msg);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i++;
                if (i > 6) {
                    i = 1;
                }
            }
        }
    }

    /**
     * Vibrates for 50 ms only when the stored preference flag is true; the default of false means
     * no vibration.
     */
    protected void doVibrator() {
        SharedPreferences prefs = getSharedPreferences("x", Context.MODE_PRIVATE);
        if (prefs.getBoolean("x", false)) {
            // 获取系统震动服务
            Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vib.vibrate(50);
        }
    }

    /**
     * Called in onCreate after iMenu.init and before the popups and listeners are built.
     */
    protected abstract void initMenu(CustomMenu menu);

    @Override
    public void initHongMiHeader() {

    }

    /**
     * Finds the device by the deviceId extra through ShortCutManager, else by the serialized
     * device extra; if the VO is not a remote control shortcut, the activity finishes.
     */
    protected void initData() {
        Intent intent = getIntent();
        isMatch = intent.getBooleanExtra("isMatch", false);
        String deviceId = getIntent().getStringExtra("deviceId");
        if(deviceId != null && !deviceId.isEmpty()){
            deviceShortCutVO = ShortCutManager.getInstance().getDeviceShortCutVOById(deviceId);
        }else{
            deviceShortCutVO = (DeviceShortCutVO) getIntent().getSerializableExtra("device");
        }

        try{
            iDevice = ((RemoteControlDeviceShortCutVO) deviceShortCutVO).getSuperRemoteControl();
        }catch (Exception e){
            e.printStackTrace();
            finish();
            return;
        }
        // Match mode builds an unsaved model on port 3031 from the mac and brand_id extras;
        // otherwise the model is loaded by the device's local data id.
        if (isMatch) {
            mBrandId = getIntent().getIntExtra("brand_id", -1);
            mDeviceMac = getIntent().getStringExtra("mac");
            mControlModel = new RemoteControlModel();
            mControlModel.setMac(mDeviceMac);
            mControlModel.setPort(3031);
            mControlModel.setBrand(String.valueOf(mBrandId));
        } else {
            mControlId = iDevice.getLocalDataId();
            mControlModel = RemoteControlDao.getControlById(this, mControlId);
            if (mControlModel != null && mControlModel.getBrand() != null && !mControlModel.getBrand().isEmpty() && mControlModel.getPort() == 3031) {
                mBrandId = Integer.parseInt(mControlModel.getBrand());
            }
        }
        if(mControlModel == null){
            finish();
            return;
        }
        // Example: brand "12" gives true, while null, blank or "-1" give false, so a match-mode
        // model with no brand_id extra is not cloud.
        isCloud = (!(mControlModel.getBrand() == null || "".equals(mControlModel.getBrand().trim()) || "-1".equals(mControlModel.getBrand())));
        RemoteControlModel iRemote = RemoteControlDao.getControlById(this, mControlId);
        // The tip flag is read only for non-cloud models whose id is found in storage.
        if (iRemote != null) {
            if (!isCloud) {
                isFirstLearnButton = LocalInfoUtil.getBooleanValueFromSP(this, "remote_control", "is_button_first_learn_" + mControlModel.getType());
            }
        }
        // Cloud models get a WebRemoteControl set on the device object.
        if (isCloud) {
            iDevice.setRemoteControl(new WebRemoteControl());
        }

        // Built last because it needs the final model.
        mRemoteControl = new RemoteControl(this, handler, phoneMac, mControlModel);
    }

    /**
     * Both names come from the content description; with no view or no description, both are
     * empty.
     */
    private void loadButtonName(View view) {
        if (view != null && view.getContentDescription() != null) {
            buttonName = view.getContentDescription().toString();
            buttonEName = view.getContentDescription().toString();
        } else {
            buttonName = "";
            buttonEName = buttonName;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing isWait first lets the background loops end after the screen goes away.
        isWait = false;
        dismissFirstLearnPop();
        super.onDestroy();
    }

    /**
     * Finishes at once if the remote already has a voice control button or the tip is turned off;
     * otherwise shows a dialog whose two buttons both turn the tip off, and only the exit button
     * finishes.
     */
    protected void showVoiceControlTips() {
        if (!RemoteControlCodeDao.hasVoiceControlButton(this, mControlId)) {
            if (LocalInfoUtil.getBooleanValueFromSP(this, "remote_control", "is_show_voice_control_tips_" + mControlId)) {
                AlertUtil.showDialog(RemoteControlActivity.this, "", getResources().getString(R.string.rc_plug_learn_no_voice_control), getResources().getString(R.string.rc_plug_learn_button), getResources().getString(R.string.common_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LocalInfoUtil.saveValue(RemoteControlActivity.this, "remote_control", "is_show_voice_control_tips_" + mControlId, false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LocalInfoUtil.saveValue(RemoteControlActivity.this, "remote_control", "is_show_voice_control_tips_" + mControlId, false);
                        finish();
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent evt) {
        doReceive(evt.msg);
    }

    @Override
    public void doReceive(Intent intent) {

    }

    /**
     * Replies are split on '%' and only the fourth field is read, e.g. "check#3031#learn#ok" for a
     * port 3031 model; an operate reply wakes startOperate, and a check reply with ok or fail
     * wakes startCheck, clears isWait and handles the result.
     */
    public void doReceive(String msg) {
        String msgs[] = msg.split("%");
        // A reply with fewer than four fields, or one that arrives with no learn pending, is
        // ignored.
        if (msgs.length >= 4 && isWait) {
            if (CommonMap.ISTEST) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            // End replies: close the popup, clear isWait so the loops stop, and show a toast, with
            // no check phase.
            if ("retry".equals(msgs[3])) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        isWait = false;
                        ToastUtils.showToast(RemoteControlActivity.this, getResources().getString(R.string.device_has_been_reset_248));
                    }
                });
                return;
            }
            if ("timewrong".equals(msgs[3])) {
                runOnUiThread(() ->{
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    isWait = false;
                    ToastUtils.showToast(RemoteControlActivity.this, getResources().getString(R.string.wrong_time));
                });
                return;
            }
            // Matching the model's port means replies for other ports don't wake this learn;
            // signalAll needs the lock held.
            if (msgs[3].startsWith("operate#" + mControlModel.getPort() + "#" + "learn#")) {
                lock.lock();
                operateCondition.signalAll();
                lock.unlock();
            }
            if (msgs[3].startsWith("check#" + mControlModel.getPort() + "#" + "learn#")) {
                if (msgs[3].contains("ok") || msgs[3].contains("fail")) {
                    lock.lock();
                    checkCondition.signalAll();
                    lock.unlock();

                    isWait = false;
                    // fail is tested first, so a text holding both ok and fail counts as a
                    // failure.
                    if (msgs[3].contains("fail")) {
                        handler.sendEmptyMessage(MSG_LEARN_FAIL);
                    } else {
                        // With a listener, any stored row for this control and code is deleted
                        // before the listener gets the code, and the cloud save is skipped.
                        if (onButtonLearnListener != null) {
                            RemoteControlCodeModel iCodeModel = RemoteControlCodeDao.getButtonByControlIdAndCode(RemoteControlActivity.this, mControlId, mCode);
                            if (iCodeModel != null) {
                                RemoteControlCodeDao.delete(RemoteControlActivity.this, iCodeModel);
                            }
                            onButtonLearnListener.onLearnSuccess(mCode);
                            handler.sendEmptyMessage(MSG_CHECK_OK);
                            return;
                        }
                        // Without a listener, the button goes to the cloud first, at position 0,0
                        // with icon type 0 and the code number as its timestamp string; the local
                        // row is written only in onBackSuccess.
                        RemoteControlButtonDTO iControlButtonDTO = new RemoteControlButtonDTO();
                        iControlButtonDTO.setIcontype(0);
                        iControlButtonDTO.setRcbuttonid(buttonId);
                        iControlButtonDTO.setRcbuttonname(buttonName);
                        iControlButtonDTO.setRcbuttonuname(buttonEName);
                        iControlButtonDTO.setRcbuttontimestamp(mCode + "");
                        iControlButtonDTO.setX(0);
                        iControlButtonDTO.setY(0);
                        iControlButtonDTO.setRcid(mControlId);
                        final RemoteControlButtonDTO[] buttonDTOs = new RemoteControlButtonDTO[1];
                        buttonDTOs[0] = iControlButtonDTO;
                        callBack = new AccountInfo.CallBack() {
                            @Override
                            public void onBackSuccess(Object msg) {
                                List<RemoteControlCodeModel> list = RemoteControlCodeDao.getListByControlIdAndButtonEName(RemoteControlActivity.this, mControlId, buttonEName);

                                // Removes every other code stored under this button name from both
                                // the device and the table, keeping one code per name; the newly
                                // learned code is skipped.
                                for (RemoteControlCodeModel iRemoteControlCode : list) {
                                    if (iRemoteControlCode.getCodeNo() == mCode) {
                                        continue;
                                    }
                                    mRemoteControl.deleteCode(iRemoteControlCode.getCodeNo());
                                    RemoteControlCodeDao.delete(RemoteControlActivity.this, iRemoteControlCode);
                                }
                                RemoteControlCodeModel iModel = new RemoteControlCodeModel();
                                iModel.setButtonId(buttonId);
                                iModel.setButtonEName(buttonEName);
                                iModel.setButtonName(buttonName);
                                iModel.setCodeNo(mCode);
                                iModel.setRemoteControlId(mControlId);
                                RemoteControlCodeDao.save(RemoteControlActivity.this, iModel);

                                handler.sendEmptyMessage(MSG_CHECK_OK);

                                // Marks the button as learned and adds long-press relearn; view
                                // changes are posted with runOnUiThread.
                                if(buttonView != null){
                                    runOnUiThread(()-> {
                                        buttonView.setOnLongClickListener(mOnLongClickListener);
                                        buttonView.setActivated(true);
                                    });

                                }
                                if(learntButton != null){
                                    runOnUiThread(()-> {
                                        learntButton.setActivated(true);
                                    });
                                }

                            }

                            @Override
                            public void onBackFail(String msg) {
                                // Error 400035, the code modifyName maps to the timestamp-mismatch
                                // message, refreshes cloud data and saves again; any other error
                                // closes the popup and shows a timeout toast.
                                if (msg.equals("400035")) {
                                    refresh(buttonDTOs);
                                } else {
                                    handler.sendEmptyMessage(MSG_CHECK_OK);
                                    ToastUtils.showToast(RemoteControlActivity.this, getResources().getString(R.string.common_timeout));
                                }
                            }
                        };

                        AccountInfo.getInstance().saveButtons(RemoteControlActivity.this, buttonDTOs, callBack);

                    }
                }
            }
        }
    }

    /**
     * Every outcome except onGetFailed retries the save; onGetFailed closes the waiting popup and
     * shows a toast.
     */
    private void refresh(RemoteControlButtonDTO[] buttonDTOs) {
        // Reloads devices, rooms and remote controls from the cloud before the retry uses the
        // callBack field set in doReceive.
        AccountInfo.getInstance().getDeviceAndRoomAllFromCloud(RemoteControlActivity.this, new AccountInfo.OnGetDeviceAllListener() {
            @Override
            public void onGetShortcutDevices(DeviceInfoDTO[] deviceInfoDTOs, RoomDTO[] roomDTOs) {
                saveButtonAgain(buttonDTOs);
            }

            @Override
            public void onGetRemoteControls(RemoteControlDTO[] rcDTOs) {
                saveButtonAgain(buttonDTOs);
            }

            @Override
            public void onGetAllDevice(DeviceInfoDTO[] deviceInfoDTOs, RoomDTO[] roomDTOs, RemoteControlDTO[] rcDTOs) {
                saveButtonAgain(buttonDTOs);
            }

            @Override
            public void onGetNone() {
                saveButtonAgain(buttonDTOs);
            }

            @Override
            public void onGetFailed() {
                handler.sendEmptyMessage(MSG_CHECK_OK);
                ToastUtils.showToast(RemoteControlActivity.this, getResources().getString(R.string.common_timeout));
            }
        });
    }

    /**
     * If a stored row already uses this button name, its id replaces the new one in both the DTO
     * and buttonId, so the resend and the local save in onBackSuccess use the existing id.
     */
    private void saveButtonAgain(RemoteControlButtonDTO[] buttonDTOs) {
        List<RemoteControlCodeModel> list = RemoteControlCodeDao.getListByControlIdAndButtonEName(RemoteControlActivity.this, mControlId, buttonEName);
        if (list != null && list.size() > 0) {
            buttonDTOs[0].setRcbuttonid(list.get(0).getButtonId());
            buttonId = list.get(0).getButtonId();
        }
        AccountInfo.getInstance().saveButtons(RemoteControlActivity.this, buttonDTOs, callBack);
    }

    /**
     * Renames the device from the header title: it saves through the shortcut VO behind a loading
     * dialog, updates the title only on success, and maps 400035 to the timestamp-mismatch toast.
     */
    protected void modifyName() {
        CustomEditViewDialog deviceNameEditDialog = new DeviceNameEditDialog();
        deviceNameEditDialog.setTitle(getResources().getString(R.string.modify_device_name));
        deviceNameEditDialog.setEditText(commonheadertitle.getText().toString());
        DialogUtils.showEditTextDialog(this,deviceNameEditDialog,new DialogUtils.EditTextDialogCallback(){

            @Override
            public void onSave(Dialog dialog, String input) {
                superProgressDialog = ShowDialogUtil.showLoadingDialog(RemoteControlActivity.this, CommonMap.TIMEOUT_COMMON);

                dialog.dismiss();

                deviceShortCutVO.modifyDeviceName(RemoteControlActivity.this, input, new DeviceShortCutVO.SaveDeviceCallback() {
                    @Override
                    public void onSaved(String json) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        commonheadertitle.setText(input);
                    }

                    @Override
                    public void onSaveFailed(String errorCode) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        if (errorCode.equals("400035")) {
                            ToastUtils.showToast(RemoteControlActivity.this, getResources().getString(R.string.error_timestamp_not_same));
                        } else {
                            ToastUtils.showToast(RemoteControlActivity.this, getResources().getString(R.string.common_timeout));
                        }
                    }
                });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onInput(String s, TextView firstView, TextView secondView) {
                // Empty input blanks firstView's text.
                if(s.isEmpty()){
                    firstView.setText("");
                }
            }
        });

    }

    /**
     * Asks before deleting; on success every activity is closed through BaseApplication and this
     * one finishes, and on failure the dialog closes and a toast is shown, with 400035 mapped to
     * the timestamp-mismatch text.
     */
    protected void removeDevice() {
        String deviceName = commonheadertitle.getText().toString();
        AlertUtil.showDialog(this, String.format(getResources().getString(R.string.rc_plug_delete_device_title), deviceName), getResources().getString(R.string.rc_plug_delete_device_message), getResources().getString(R.string.common_delete), getResources().getString(R.string.common_cancel), (dialog, which) -> deviceShortCutVO.delete(this, new DeviceShortCutVO.RemoveDeviceCallback() {
            @Override
            public void onRemoved() {
                dialog.dismiss();
                BaseApplication.getInstance().removeAllActivity();
                finish();
            }

            @Override
            public void onRemoveFailed(String errorCode) {
                dialog.dismiss();
                if (errorCode.equals("400035")) {
                    ToastUtils.showToast(RemoteControlActivity.this, getResources().getString(R.string.error_timestamp_not_same));
                } else {
                    ToastUtils.showToast(RemoteControlActivity.this, getResources().getString(R.string.common_timeout));
                }
            }
        }), (dialog, which) -> {
            dialog.dismiss();
        });
    }

    /**
     * Lets a caller of startLearn or startRelearn take the learned code instead of the cloud save;
     * doReceive calls it before sending MSG_CHECK_OK.
     */
    interface OnButtonLearnListener {
        void onLearnSuccess(int code);
    }
}
