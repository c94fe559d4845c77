package com.brilavel.smartknorns.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.LoginActivity;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.UploadOrDownInfoUtil;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.UserModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 * Profile page of the older "me" tab: nickname and account, links to change them, and logout.
 * Logout first uploads the device list (UploadOrDownInfoUtil); its reply sends message 5 to
 * quitHandler, and after a logout request that logs out and opens the login screen. quitHandler
 * is never null, so uploads that end while this page is closed are simply dropped.
 */
public class ProfileDetailActivity extends RootActivity {

    public static Handler quitHandler = new Handler(Looper.getMainLooper());

    private boolean isLogout;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_detail);
        initCommonHeader(getResources().getString(R.string.profile_detail_title));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        quitHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 5 && isLogout) {
                    AccountInfo.getInstance().logout(ProfileDetailActivity.this);
                    startActivity(new Intent(ProfileDetailActivity.this, LoginActivity.class));
                    finish();
                }
            }
        };
        findViewById(R.id.profile_nickname_layout).setOnClickListener(v -> startActivity(new Intent(this, UpdateNicknameActivity.class)));
        findViewById(R.id.profile_pwd_layout).setOnClickListener(v -> startActivity(new Intent(this, UpdatePwdActivity.class)));
        findViewById(R.id.profile_logout_btn).setOnClickListener(v -> {
            isLogout = true;
            UploadOrDownInfoUtil.uploadDevice(this, msg -> quitHandler.sendEmptyMessage(5));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown again after a change of nickname.
        UserModel user = UserDao.getUserByUserId(this, userid);
        if (user != null) {
            ((TextView) findViewById(R.id.profile_nickname)).setText(user.getNickname());
            ((TextView) findViewById(R.id.profile_account)).setText(user.getMobilenum());
        }
    }

    @Override
    protected void onDestroy() {
        quitHandler.removeCallbacksAndMessages(null);
        quitHandler = new Handler(Looper.getMainLooper());
        super.onDestroy();
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {
    }

    @Override
    public void doReceive(Intent paramIntent) {
    }

    @Override
    public void initHongMiHeader() {
    }
}
