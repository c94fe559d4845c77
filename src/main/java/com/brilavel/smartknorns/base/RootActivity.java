/*
 * Abstract base for the app's activities: it reads the stored user id and the phone's MAC, shows
 * alarm pop-ups, forces a logout when the token expires, binds shared header views, frees image
 * views on destroy and wraps runtime permission checks. onCreate loads the per-user values,
 * subscribes to connection events and checks the launching intent for an alarm, and onNewIntent
 * repeats that check. Push-alarm and token-expiry events are subscribed only between onResume and
 * onPause, so only the foreground activity reacts to them. Subclasses implement the abstract hooks
 * and call one initCommonHeader variant after setting their layout. Permission outcomes all reach
 * onRequestPermissionsResponse, which subclasses override.
 */
package com.brilavel.smartknorns.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.SplashActivity;
import com.brilavel.smartknorns.activity.account.LoginActivity;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.ReceivePushMsgEvent;
import com.brilavel.smartknorns.event.TokenExpireEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.PermissionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class RootActivity extends AppCompatActivity {

    /**
     * Defaults to an empty string so it is non-null before onCreate fills it.
     */
    public String userid = "";
    /**
     * Set in onCreate in lower case with dashes, and passed to OpenfireService when a device alarm
     * is stopped.
     */
    public String phoneMac;

    protected RadioGroup commonheaderradiogroup;
    public TextView commonheadertitle;
    public Button commonheaderrightbtn;
    public Button commonheaderleftbtn;

    protected TextView text_title;
    protected TextView text_sub_title;
    protected RelativeLayout layout_new_header;
    public RelativeLayout commen_top_bar;

    protected RadioButton button0;
    protected RadioButton button1;


    /**
     * Set once by TokenExpireEvent and never reset, so each instance starts the login flow at most
     * once.
     */
    private boolean isLogout;
    /**
     * Kept so a second alarm is ignored while one is showing, and so onDestroy can dismiss it.
     */
    private AlertDialog alarmAlertDialog;
    /**
     * Holds the last toast so the next showToast call can cancel it instead of queueing behind it.
     */
    private Toast mToast = null;

    public String getPhoneMac() {
        return phoneMac;
    }

    private void initEvent() {
        // The string names the handler method, so renaming XmppConnectionEvent stops delivery;
        // this subscription lasts until onDestroy unregisters everything.
        EventBus.getDefault().register(this, "XmppConnectionEvent", XmppConnectionEvent.class);

    }

    public abstract void XmppConnectionEvent(XmppConnectionEvent connectionEvent);


    /**
     * receive push message
     */
    public void ReceivePushMsgEvent(final ReceivePushMsgEvent msgEvent) {
        // Empty push messages are dropped without a dialog.
        if (!msgEvent.msg.isEmpty()) {
            showAlarmAlterDialog(msgEvent.msg, msgEvent.mac);
        }
    }

    /**
     * token expire
     */
    public synchronized void TokenExpireEvent(final TokenExpireEvent event) {
        // Synchronized together with this flag, so repeated or concurrent expiry events start
        // LoginActivity only once.
        if (isLogout) {
            return;
        }
        isLogout = true;
        // The login screen is started before the account is logged out and this activity finishes,
        // and it gets the is_token_expire extra.
        Intent it = new Intent(this, LoginActivity.class);
        it.putExtra("is_token_expire", true);
        startActivity(it);
        BaseApplication.getInstance().removeNoLoginActivity();
        AccountInfo.getInstance().logout(this);
        finish();
    }

    private void showAlarmAlterDialog(String msg, final String mac) {

        // Only one alarm dialog at a time; alarms that arrive while it is visible are discarded,
        // not queued.
        if (alarmAlertDialog != null && alarmAlertDialog.isShowing()) {
            return;
        }

        // Strips the tag wherever it appears, e.g. "[Alarm notification]Door open" becomes "Door
        // open".
        String content = msg.replace("[Alarm notification]", "");

        final View v = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_alter, null, false);
        alarmAlertDialog = AlertUtil.showCustomDialog(this, v);
        // The message view is looked up with an id from com.v2.clsdk.R, not from the app's own R.
        TextView message = (TextView) v.findViewById(com.v2.clsdk.R.id.message);
        message.setText(content);
        View btn_cancel = v.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(view -> {
            if (alarmAlertDialog != null) {
                alarmAlertDialog.dismiss();
            }
            // If no stored device matches the MAC, the button only closes the dialog and sends no
            // command.
            DeviceModel deviceByMac = DeviceDao.getDeviceByMac(this, mac);
            if (deviceByMac != null) {
                OpenfireService openfireService = new OpenfireService(this, phoneMac, deviceByMac, new Handler());
                // clear the alarm on the device
                openfireService.requestOpenfire(OpenfireService.CMD_STOP_DEVICE_ALARM, "");
            }
        });

    }

    /**
     * Binds the newer header layout; it does not set a colour or a title.
     */
    public void initNewCommonHeader() {
        commonheaderleftbtn = (Button) findViewById(R.id.btn_left);
        commonheaderrightbtn = (Button) findViewById(R.id.btn_right);
        text_title = (TextView) findViewById(R.id.text_title);
        text_sub_title = (TextView) findViewById(R.id.text_sub_title);
        layout_new_header = (RelativeLayout) findViewById(R.id.layout_new_header);
    }

    /**
     * Binds the header views and styles the bar through ScreenUtil, without changing the title
     * text.
     */
    public void initCommonHeader() {
        commonheaderradiogroup = (RadioGroup) findViewById(R.id.commonheaderradiogroup);
        commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
        commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);

        ScreenUtil.initTopBarColor(this, commen_top_bar);
    }

    public void initCommonHeader(String head) {
        commonheaderradiogroup = (RadioGroup) findViewById(R.id.commonheaderradiogroup);
        commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
        commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);


        commonheadertitle.setText(head);
        ScreenUtil.initTopBarColor(this, commen_top_bar);
    }

    /**
     * Only Color.WHITE changes styling: black title, green right-button text, black icons, a white
     * bar and a white status bar with alpha 77; any other value just binds the views, and no
     * overload that takes an int calls ScreenUtil.
     */
    public void initCommonHeader(int color) {
        commonheaderradiogroup = (RadioGroup) findViewById(R.id.commonheaderradiogroup);
        commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
        commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);
        if (color == Color.WHITE) {
            commonheadertitle.setTextColor(Color.BLACK);
            commonheaderrightbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
            commonheaderleftbtn.setBackgroundResource(R.drawable.ic_back_black_selector);
            commen_top_bar.setBackgroundColor(color);
            StatusBarUtil.setColor(this, color, 77);
        }
    }

    /**
     * Also binds the two radio buttons; with isVisible true the radio group replaces the title,
     * and false leaves visibility as in the layout.
     */
    public void initCommonHeader(int color, boolean isVisible) {
        commonheaderradiogroup = (RadioGroup) findViewById(R.id.commonheaderradiogroup);
        commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
        commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);
        button0 = (RadioButton) findViewById(R.id.button0);
        button1 = (RadioButton) findViewById(R.id.button1);

        if (color == Color.WHITE) {
            commonheadertitle.setTextColor(Color.BLACK);
            commonheaderrightbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
            commonheaderleftbtn.setBackgroundResource(R.drawable.ic_back_black_selector);
            commen_top_bar.setBackgroundColor(color);
            StatusBarUtil.setColor(this, color, 77);
        }

        if (isVisible) {
            commonheaderradiogroup.setVisibility(View.VISIBLE);
            commonheadertitle.setVisibility(View.GONE);
        }
    }

    public abstract void doReceive(Intent paramIntent);

    public abstract void initHongMiHeader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity without the needed permissions restarts from the splash screen
        if (savedInstanceState != null) {
            // Both permissions must be granted; if either is missing, control returns before the
            // user id, MAC and event subscriptions are set up.
            if (!PermissionUtil.INSTANCE.checkPermission(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                startActivity(new Intent(this, SplashActivity.class));
                this.finish();
                return;
            }
        }
        userid = LocalInfoUtil.getValueFromSP(this, "userinfo", "userid");
        phoneMac = NetUtil.getMacAddress(this);
        // Example: "AA:BB:CC:DD:EE:FF" becomes "aa-bb-cc-dd-ee-ff".
        phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();

        initEvent();

        // A cold start from a notification reaches the alarm dialog here, and an instance that
        // already exists reaches it through onNewIntent.
        checkPushMsg(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        checkPushMsg(intent);
    }

    protected void checkPushMsg(Intent intent) {
        // Launches without this extra never read alarm_msg or mac.
        if (intent.getBooleanExtra("is_start_from_notification", false)) {
            showAlarmAlterDialog(intent.getStringExtra("alarm_msg"), intent.getStringExtra("mac"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and dropped on each pause, so a background activity neither
        // shows alarms nor logs out.
        EventBus.getDefault().register(this, "ReceivePushMsgEvent", ReceivePushMsgEvent.class);
        EventBus.getDefault().register(this, "TokenExpireEvent", TokenExpireEvent.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this, ReceivePushMsgEvent.class);
        EventBus.getDefault().unregister(this, TokenExpireEvent.class);
    }

    /**
     * 获取当前界面上所有的子类view.
     */
    public List<View> getAllChildViews() {
        // Starts from the decor view, so the result covers the whole window, including views the
        // activity did not inflate itself.
        View view = getWindow().getDecorView();
        return getAllChildViews(view);
    }

    /**
     * 递归获取子类view.
     */
    private List<View> getAllChildViews(View view) {
        // Depth-first pre-order: each child comes before its own descendants and the starting view
        // is left out, e.g. decor → A → B gives [A, B].
        List<View> allChildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                allChildren.add(viewChild);
                //再次 调用本身（递归）
                allChildren.addAll(getAllChildViews(viewChild));
            }
        }
        return allChildren;
    }

    /**
     * 释放ImageView.
     */

    private void releaseImageView(ImageView imageView) {

        Drawable drawable = imageView.getDrawable();

        if (drawable != null) {
            // Detaching the callback stops the drawable from keeping a reference to the view after
            // both are cleared.
            drawable.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }

    /**
     * 1.清除子类view引用.
     * 2.对加载了此布局的对象，进行强制引用释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every subscription at once, including XmppConnectionEvent, which onPause does not
        // remove.
        EventBus.getDefault().unregister(this);
        //获取所有的子类view,便于回收.
        List<View> allViews = getAllChildViews();
        for (View view : allViews) {
            // Exact class comparison: only plain ImageView and ImageButton instances are released,
            // and subclasses of them are skipped.
            if (view.getClass() == ImageView.class) {
                releaseImageView((ImageView) view);
            } else if (view.getClass() == ImageButton.class) {
                releaseImageView((ImageButton) view);
            }
        }

        if (alarmAlertDialog != null) {
            alarmAlertDialog.dismiss();
            alarmAlertDialog = null;
        }

    }

    //监控BACK键被按下,按下时关闭当前界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The activity finishes on the back press before the key is also passed to the
            // superclass.
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showToast(String string_show) {
        if (string_show != null) {
            // Cancelling first makes a quick series of messages replace one another on screen.
            if (null != mToast) {
                mToast.cancel();
            }
            mToast = Toast.makeText(this, string_show, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public void showToast(int stringParam) {
        // Zero or negative resource ids are ignored.
        if (stringParam > 0) {
            if (null != mToast) {
                mToast.cancel();
            }
            mToast = Toast.makeText(this, stringParam, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Empty lists in both arguments mean every requested permission is granted; subclasses
     * override this to act on the outcome.
     */
    public void onRequestPermissionsResponse(ArrayList<String> rationalePermissions, ArrayList<String> deniedPermanent, int requestCode) {
    }

    public void applyPermissions(String[] permissions, int code) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Activity activity = this;
            // Checked after a 100 ms delay on the main handler, so the callback or system prompt
            // always comes after this call returns.
            new Handler().postDelayed(() -> {
                boolean authionGranted;
                ArrayList<String> unauth_permissions = new ArrayList<>();
                for (String p : permissions) {
                    authionGranted = ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
                    if (!authionGranted) {
                        unauth_permissions.add(p);
                    }
                }
                // If everything is already granted, the system dialog is skipped and the callback
                // runs directly with empty lists.
                if (unauth_permissions.size() == 0) {
                    onRequestPermissionsResponse(new ArrayList<>(), new ArrayList<>(), code);
                } else {
                    // Only the missing permissions are requested; their result comes back through
                    // onRequestPermissionsResult below.
                    requestPermissions(unauth_permissions.toArray(new String[]{}), code);
                }
            }, 100);

        } else {
            // Below Android M there are no runtime permissions, so the callback runs at once with
            // empty lists.
            onRequestPermissionsResponse(new ArrayList<>(), new ArrayList<>(), code);
        }
    }

    @SuppressLint({"NewApi", "LocalSuppress"})
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean rationale;
        boolean authionGranted;
        ArrayList<String> rationalePermissions = new ArrayList<>();
        ArrayList<String> deniedPermanent = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            authionGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            rationale = shouldShowRequestPermissionRationale(permissions[i]);
            // Granted permissions go in neither list. A denial where a rationale may still be
            // shown is retryable; otherwise it is treated as permanent, e.g. a denied storage
            // permission whose rationale check is false goes to deniedPermanent.
            if (!authionGranted) {
                if (rationale) {
                    rationalePermissions.add(permissions[i]);
                } else {
                    deniedPermanent.add(permissions[i]);
                }
            }
        }
        onRequestPermissionsResponse(rationalePermissions, deniedPermanent, requestCode);
    }

}
