/*
 * Drives the second registration step, where a six-character verification code is entered and can
 * be requested again. Each edit of edit_number redraws six code boxes. At the sixth character a
 * loading dialog appears and the code goes to the presenter, whose outcomes arrive through the
 * IRegisterStep2View callbacks; each callback dismisses the dialog and then moves on to step
 * three, clears the code or shows an error. A TimeThread posts countdown messages to a Handler
 * created in onCreate. handleMessage updates the resend label and sets isAbleSendAgain when the
 * count ends, and resend does nothing until then.
 */
package com.brilavel.smartknorns.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.presenter.RegisterStep2Presenter;
import com.brilavel.smartknorns.activity.account.utils.InputCheckUtil;
import com.brilavel.smartknorns.activity.account.view.IRegisterStep2View;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 * 注册第二部
 */
public class RegisterStep2Activity extends RootActivity implements Handler.Callback,IRegisterStep2View {
    /**
     * Created in initData. It receives this activity twice: as the context and as the view it
     * calls back.
     */
    private RegisterStep2Presenter presenter;

    @InjectView(R.id.edit_number)
    EditText edit_number;
    @InjectView(R.id.code_0)
    TextView code_0;
    @InjectView(R.id.code_1)
    TextView code_1;
    @InjectView(R.id.code_2)
    TextView code_2;
    @InjectView(R.id.code_3)
    TextView code_3;
    @InjectView(R.id.code_4)
    TextView code_4;
    @InjectView(R.id.code_5)
    TextView code_5;
    @InjectView(R.id.resend_text)
    TextView resend_text;
    @InjectView(R.id.text_alert)
    TextView text_alert;
    @InjectView(R.id.resend)
    TextView resend;

    /**
     * Created on the thread that runs onCreate, so messages posted from TimeThread are handled by
     * handleMessage on the UI thread.
     */
    private Handler handler;
    /**
     * Holds the dialog most recently shown by onTextChanged or resend; hideLoadingView dismisses
     * it.
     */
    private SuperProgressDialog progressDialog;
    /**
     * 0 blocks resend and 1 allows it. The field starts at 0, message 11 sets it to 1, and
     * startCountDown sets it back to 0.
     */
    private int isAbleSendAgain;
    /**
     * Holds the thread from the latest startCountdown call, so onDestroy can interrupt it.
     */
    private TimeThread timeThread;

    /**
     * Mirrors the text into the six boxes by its length n: boxes 0 to n-1 show the characters and
     * are activated, and only box n is enabled as the next slot. For example, "123" fills and
     * activates code_0 to code_2 and enables code_3. A length above six matches no case and
     * changes nothing.
     */
    @OnTextChanged(R.id.edit_number)
    public void onTextChanged(CharSequence s) {
        switch (s.length()) {
            case 0:
                code_0.setText("");
                code_1.setText("");
                code_2.setText("");
                code_3.setText("");
                code_4.setText("");
                code_5.setText("");
                code_0.setActivated(false);
                code_1.setActivated(false);
                code_2.setActivated(false);
                code_3.setActivated(false);
                code_4.setActivated(false);
                code_5.setActivated(false);
                code_0.setEnabled(true);
                code_1.setEnabled(false);
                code_2.setEnabled(false);
                code_3.setEnabled(false);
                code_4.setEnabled(false);
                code_5.setEnabled(false);
                break;
            case 1:
                code_0.setText(s.charAt(0) + "");
                code_1.setText("");
                code_2.setText("");
                code_3.setText("");
                code_4.setText("");
                code_5.setText("");
                code_0.setActivated(true);
                code_1.setActivated(false);
                code_2.setActivated(false);
                code_3.setActivated(false);
                code_4.setActivated(false);
                code_5.setActivated(false);
                code_0.setEnabled(false);
                code_1.setEnabled(true);
                code_2.setEnabled(false);
                code_3.setEnabled(false);
                code_4.setEnabled(false);
                code_5.setEnabled(false);
                // Only a length of one clears the alert, so an earlier error disappears when the
                // user starts typing a new code.
                text_alert.setText("");
                break;
            case 2:
                code_0.setText(s.charAt(0) + "");
                code_1.setText(s.charAt(1) + "");
                code_2.setText("");
                code_3.setText("");
                code_4.setText("");
                code_5.setText("");
                code_0.setActivated(true);
                code_1.setActivated(true);
                code_2.setActivated(false);
                code_3.setActivated(false);
                code_4.setActivated(false);
                code_5.setActivated(false);
                code_0.setEnabled(false);
                code_1.setEnabled(false);
                code_2.setEnabled(true);
                code_3.setEnabled(false);
                code_4.setEnabled(false);
                code_5.setEnabled(false);
                break;
            case 3:
                code_0.setText(s.charAt(0) + "");
                code_1.setText(s.charAt(1) + "");
                code_2.setText(s.charAt(2) + "");
                code_3.setText("");
                code_4.setText("");
                code_5.setText("");
                code_0.setActivated(true);
                code_1.setActivated(true);
                code_2.setActivated(true);
                code_3.setActivated(false);
                code_4.setActivated(false);
                code_5.setActivated(false);
                code_0.setEnabled(false);
                code_1.setEnabled(false);
                code_2.setEnabled(false);
                code_3.setEnabled(true);
                code_4.setEnabled(false);
                code_5.setEnabled(false);
                break;
            case 4:
                code_0.setText(s.charAt(0) + "");
                code_1.setText(s.charAt(1) + "");
                code_2.setText(s.charAt(2) + "");
                code_3.setText(s.charAt(3) + "");
                code_4.setText("");
                code_5.setText("");
                code_0.setActivated(true);
                code_1.setActivated(true);
                code_2.setActivated(true);
                code_3.setActivated(true);
                code_4.setActivated(false);
                code_5.setActivated(false);
                code_0.setEnabled(false);
                code_1.setEnabled(false);
                code_2.setEnabled(false);
                code_3.setEnabled(false);
                code_4.setEnabled(true);
                code_5.setEnabled(false);
                break;
            case 5:
                code_0.setText(s.charAt(0) + "");
                code_1.setText(s.charAt(1) + "");
                code_2.setText(s.charAt(2) + "");
                code_3.setText(s.charAt(3) + "");
                code_4.setText(s.charAt(4) + "");
                code_5.setText("");
                code_0.setActivated(true);
                code_1.setActivated(true);
                code_2.setActivated(true);
                code_3.setActivated(true);
                code_4.setActivated(true);
                code_5.setActivated(false);
                code_0.setEnabled(false);
                code_1.setEnabled(false);
                code_2.setEnabled(false);
                code_3.setEnabled(false);
                code_4.setEnabled(false);
                code_5.setEnabled(true);
                break;
            // At six characters every box is activated and none is enabled. The code is then sent
            // for checking, and the result comes back through skip2NextStep or verifyFail.
            case 6:
                code_0.setText(s.charAt(0) + "");
                code_1.setText(s.charAt(1) + "");
                code_2.setText(s.charAt(2) + "");
                code_3.setText(s.charAt(3) + "");
                code_4.setText(s.charAt(4) + "");
                code_5.setText(s.charAt(5) + "");
                code_0.setActivated(true);
                code_1.setActivated(true);
                code_2.setActivated(true);
                code_3.setActivated(true);
                code_4.setActivated(true);
                code_5.setActivated(true);
                code_0.setEnabled(false);
                code_1.setEnabled(false);
                code_2.setEnabled(false);
                code_3.setEnabled(false);
                code_4.setEnabled(false);
                code_5.setEnabled(false);
                // The dialog gets a 10000 timeout argument, and its callback only shows a timeout
                // toast.
                progressDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.common_tips), getResources().getString(R.string.common_loading), 10000, dialogInterface -> {
                    Toast.makeText(RegisterStep2Activity.this, getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show();
                });
                presenter.checkCode(s.toString());
                break;
        }
    }

    /**
     * Returns at once while isAbleSendAgain is 0, that is, during the countdown. Otherwise it
     * shows the loading dialog and asks the presenter to send a code to the stored username. The
     * callbacks below then dismiss the dialog.
     */
    @OnClick(R.id.resend)
    public void resend() {
        if (isAbleSendAgain == 0) {
            return;
        }
        progressDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.common_tips), getResources().getString(R.string.common_loading), 10000, dialogInterface -> {
            Toast.makeText(RegisterStep2Activity.this, getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show();
        });
        presenter.sendCode(AccountInfo.getInstance().getUsername());
    }


    /**
     * 界面创建
     *
     * @param savedInstanceState 参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_step2);
        // Views must be bound before initTopBar, initData or the countdown touch them.
        ButterKnife.inject(this);
        BaseApplication.getInstance().addActivity(this);
        initCommonHeader(-1);
        initTopBar();
        // initData must run before startCountdown. TimeThread posts to handler immediately, and a
        // null handler would fail on the first tick.
        initData();
        // The countdown starts on entry and isAbleSendAgain is still 0, so resend is blocked until
        // the first count finishes.
        startCountdown();
    }


    /**
     * 初始化topbar
     */
    private void initTopBar() {
        commonheadertitle.setText("");
        // Back returns result 0 to the caller and closes this step.
        commonheaderleftbtn.setOnClickListener(view -> {
            RegisterStep2Activity.this.setResult(0);
            RegisterStep2Activity.this.finish();
        });
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates and starts a fresh TimeThread and keeps it in timeThread.
     */
    private void startCountdown() {
        timeThread = new TimeThread();
        timeThread.start();
    }

    @Override
    protected void onDestroy() {
        // Interrupting breaks TimeThread out of its sleep so it returns without posting again.
        if (timeThread != null) {
            timeThread.interrupt();
        }
        if (handler != null) {
            // Dropping already queued ticks keeps them from reaching handleMessage after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initData() {
        handler = new Handler(this);
        presenter = new RegisterStep2Presenter(this, this);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // what 10 carries the remaining seconds as a string and shows them in grey. what 11 marks
        // the end, restoring the plain green resend label and allowing resend. Both cases return
        // false.
        switch (msg.what) {
            case 10:
                String second = msg.obj.toString();
                setCountdownView(second);
                break;
            case 11:
                setCountdownView("");
                isAbleSendAgain = 1;
                break;
        }
        return false;
    }

    /**
     * Setting edit_number to empty also fires onTextChanged with length 0. That repeats this reset
     * and additionally disables boxes 1 to 5.
     */
    private void clearCode() {
        edit_number.setText("");
        code_0.setText("");
        code_1.setText("");
        code_2.setText("");
        code_3.setText("");
        code_4.setText("");
        code_5.setText("");
        code_0.setEnabled(true);
        code_0.setActivated(false);
        code_1.setActivated(false);
        code_2.setActivated(false);
        code_3.setActivated(false);
        code_4.setActivated(false);
        code_5.setActivated(false);
    }

    /**
     * resend_text gets the email-sent message when the username passes InputCheckUtil.isEmail and
     * the mobile-sent message otherwise, followed by a space and the username. resend shows the
     * resend word plus "(second)" in grey when second is non-empty, for example "(42)" for "42",
     * or the word alone in green when second is empty.
     */
    private void setCountdownView(String second) {
        String sentText = getResources().getString(R.string.account_auth_code_sent_mobile);
        if (InputCheckUtil.isEmail(AccountInfo.getInstance().getUsername())) {
            sentText = getResources().getString(R.string.account_auth_code_sent_email);
        }
        sentText = sentText + " " + AccountInfo.getInstance().getUsername();
        int resendColor = 0;
        String resendText = "";
        if (second.isEmpty()) {
            resendText = getResources().getString(R.string.account_resend);
            resendColor = getResources().getColor(R.color.green_3fb9b7);
        } else {
            resendText = getResources().getString(R.string.account_resend) + "(" + second + ")";
            resendColor = getResources().getColor(R.color.gray_c0c1c2);
        }
        resend_text.setText(sentText);
        resend.setText(resendText);
        resend.setTextColor(resendColor);
    }

    @Override
    public void showAlertView(String msg) {
        text_alert.setText(msg);
    }

    @Override
    public void startCountDown() {
        // Stores the current time through LocalInfoUtil under "send_code", with a key of
        // "register_" plus the username.
        LocalInfoUtil.saveValue(this, "send_code", "register_" + AccountInfo.getInstance().getUsername(), System.currentTimeMillis());
        // Shows 60 at once; the new thread then continues from 59.
        setCountdownView("60");
        isAbleSendAgain = 0;
        startCountdown();
        hideLoadingView();
    }

    /**
     * Dismisses the dialog before leaving. finish removes this step, so Back from step three does
     * not return here.
     */
    @Override
    public void skip2NextStep() {
        hideLoadingView();
        startActivity(new Intent(this,RegisterStep3Activity.class));
        finish();
    }

    /**
     * Clears the entered code so the user can type again. The error stays until the first new
     * character is typed.
     */
    @Override
    public void verifyFail() {
        clearCode();
        showAlertView(getResources().getString(R.string.account_authentication_code_error));
        hideLoadingView();
    }

    /**
     * Leaves the code and isAbleSendAgain as they were, so resend stays allowed and the user can
     * retry at once.
     */
    @Override
    public void sendCodeFail() {
        showAlertView(getResources().getString(R.string.account_get_code_error));
        hideLoadingView();
    }

    /**
     * Like sendCodeFail, this changes only the alert and the dialog, and resend stays allowed.
     */
    @Override
    public void sendTooOftenError() {
        showAlertView(getResources().getString(R.string.error_limit_code));
        hideLoadingView();
    }

    /**
     * 隐藏遮罩
     */
    private void hideLoadingView() {
        // Null if no dialog has been shown yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void initHongMiHeader() {
        // Do nothing
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        // Do nothing
    }

    @Override
    public void doReceive(Intent intent) {
        // Do nothing
    }

    /**
     * Counts down from 59 once per second, then signals that resending is allowed.
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            // Posts 59 ticks, with values 59 down to 1, and sleeps one second after each. Message
            // 11 therefore follows about 59 seconds after the thread starts.
            for (int i = 59; i > 0; i--) {
                Message msg = new Message();
                msg.what = 10;
                msg.obj = i + "";
                handler.sendMessage(msg);
                // An interrupted sleep ends the countdown without posting further messages.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // Reached only when every sleep completed. It tells handleMessage to re-enable resend.
            Message msg = new Message();
            msg.what = 11;
            handler.sendMessage(msg);
        }
    }


}
