/*
 * Takes a phone number or email, checks it and moves on to step 2 once a verification code has
 * been sent. doNext first checks the format and a 60-second resend limit, then opens a loading
 * dialog, stores the name in the AccountInfo singleton and asks whether it is registered. The
 * callbacks call sendCode or showAlert, and both close the dialog on the UI thread. The time of
 * each successful send is saved per username, and the next attempt reads it back.
 */
package com.brilavel.smartknorns.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.utils.InputCheckUtil;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 * 注册第一步：输入手机号或邮箱，校验是否已注册，发送验证码后进入第二步
 */
public class RegisterStep1Activity extends RootActivity {
    private TextView text_alert;
    private EditText user_name;
    private ImageButton btn_delete;
    private Button btn_next;

    private SuperProgressDialog superProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_step1);
        text_alert = (TextView) findViewById(R.id.text_alert);
        user_name = (EditText) findViewById(R.id.user_name);
        btn_delete = (ImageButton) findViewById(R.id.btn_delete);
        btn_next = (Button) findViewById(R.id.btn_next);
        initCommonHeader(-1);
        commonheadertitle.setText(getResources().getString(R.string.register));
        commonheaderleftbtn.setOnClickListener(view -> finish());
        commonheaderrightbtn.setVisibility(View.INVISIBLE);

        // Each edit clears the old error, shows both clear buttons only when there is text, and
        // enables Next only when the field is not empty.
        user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text_alert.setText("");
                btn_delete.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                findViewById(R.id.btn_delete_word).setVisibility(btn_delete.getVisibility());
                btn_next.setEnabled(s.length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn_delete.setOnClickListener(view -> user_name.setText(""));
        btn_next.setOnClickListener(view -> doNext());
    }

    private void doNext() {
        String userName = user_name.getText().toString().trim();
        // The trimmed input must pass as either a mainland mobile number or an email.
        if (!(InputCheckUtil.isChinaMobile(userName) || InputCheckUtil.isEmail(userName))) {
            text_alert.setText(getResources().getString(R.string.account_username_error));
            return;
        }
        // The last send time is kept in the "send_code" store under "register_" + username, so
        // each username has its own limit.
        long lastSendTime = LocalInfoUtil.getLongValueFromSP(this, "send_code", "register_" + userName);
        // Example: a code sent at t blocks a new one at t + 45000 ms (45000 ≤ 60000) and allows
        // one at t + 61000 ms.
        if (System.currentTimeMillis() - lastSendTime <= 60000L) {
            text_alert.setText(getResources().getString(R.string.account_sms_too_often_error));
            return;
        }
        superProgressDialog = ShowDialogUtil.showLoadingDialog(this, CommonMap.TIMEOUT_COMMON);
        AccountInfo.getInstance().setUsername(userName);
        // Called before checkUsername, so whatever it sets for this username is in place for the
        // check and the code request.
        InputCheckUtil.fixWebServerUrl(this, userName);
        AccountInfo.getInstance().checkUsername(this, userName, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object object) {
                sendCode();
            }

            @Override
            public void onBackFail(String msg) {
                // For registration a missing user is the good case and leads to sendCode; a user
                // registered in any region gets the "already registered" text, and any other
                // status shows the timeout text.
                if (AccountInfo.STATUS_USER_NOT_EXIST.equals(msg)) {
                    sendCode();
                } else if (AccountInfo.STATUS_USER_EXIST.equals(msg) || AccountInfo.STATUS_USER_EXIST_IN_US.equals(msg)
                        || AccountInfo.STATUS_USER_EXIST_IN_EU.equals(msg)) {
                    showAlert(getResources().getString(R.string.account_has_been_registered_1308));
                } else {
                    showAlert(getResources().getString(R.string.common_timeout));
                }
            }
        });
    }

    private void sendCode() {
        // sendCode uses the username stored in AccountInfo by doNext, not the field's current
        // text.
        AccountInfo.getInstance().sendCode(this, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object object) {
                runOnUiThread(() -> {
                    ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                    String userName = AccountInfo.getInstance().getUsername();
                    // The timestamp is saved only after a successful send, so a failed send does
                    // not start the 60-second limit.
                    LocalInfoUtil.saveValue(RegisterStep1Activity.this, "send_code", "register_" + userName, System.currentTimeMillis());
                    startActivity(new Intent(RegisterStep1Activity.this, RegisterStep2Activity.class));
                    // Finishing means back from step 2 does not return to this page.
                    finish();
                });
            }

            @Override
            public void onBackFail(String msg) {
                // The failed-check-code status gets the send-limit message; every other failure
                // gets the generic code error.
                showAlert(getResources().getString(AccountInfo.STATUS_SEND_CHECK_CODE_FAILED.equals(msg)
                        ? R.string.error_limit_code : R.string.account_get_code_error));
            }
        });
    }

    /**
     * Callbacks may arrive off the UI thread, so the dialog is closed and the text set inside
     * runOnUiThread.
     */
    private void showAlert(String msg) {
        runOnUiThread(() -> {
            ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
            text_alert.setText(msg);
        });
    }

    /**
     * The XMPP, broadcast and header hooks of RootActivity do nothing on this page.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
    }

    @Override
    public void doReceive(Intent intent) {
    }

    @Override
    public void initHongMiHeader() {
    }
}
