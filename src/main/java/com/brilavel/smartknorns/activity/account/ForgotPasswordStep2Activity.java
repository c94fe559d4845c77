/*
 * Second recovery step: the user types a six-character verification code into one EditText, whose
 * text is mirrored one character per box, and the full code goes to ForgotPasswordStep2Presenter
 * for checking. A background TimeThread counts down by posting to a Handler, which runs
 * handleMessage on the main thread. Resend only works once the countdown has reached its end. The
 * presenter answers through IForgotPasswordStep2View: showAlertView clears the input and shows an
 * error, startCountDown restarts the timer after a resend, and skip2NextStep opens the third step.
 * The username in the caption is the one step one stored in AccountInfo.
 */
package com.brilavel.smartknorns.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.presenter.ForgotPasswordStep2Presenter;
import com.brilavel.smartknorns.activity.account.utils.InputCheckUtil;
import com.brilavel.smartknorns.activity.account.view.IForgotPasswordStep2View;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class ForgotPasswordStep2Activity extends RootActivity implements Handler.Callback, IForgotPasswordStep2View {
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
    @InjectView(R.id.edit_number)
    EditText edit_number;
    @InjectView(R.id.resend)
    TextView resend;


    private ForgotPasswordStep2Presenter presenter;

    private Handler handler;
    private SuperProgressDialog superProgressDialog;
    /**
     * 0 means the countdown is still running and resend clicks are ignored. handleMessage sets it
     * to 1 when the countdown ends, and startCountDown sets it back to 0.
     */
    private int isAbleSendAgain = 0;

    /**
     * Reassigned on each countdown start; onDestroy interrupts only the latest thread.
     */
    private TimeThread timeThread;

    @OnTextChanged(R.id.edit_number)
    public void onTextChanged(CharSequence s){
        switch (s.length()){
            case 0:{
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
            }
            case 1:{
                code_0.setText(s.charAt(0)+"");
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
                // Only the first character clears an earlier error, so the message from a rejected
                // code stays until typing starts again.
                text_alert.setText("");
                break;
            }
            case 2:{
                code_0.setText(s.charAt(0)+"");
                code_1.setText(s.charAt(1)+"");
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
            }
            case 3:{
                code_0.setText(s.charAt(0)+"");
                code_1.setText(s.charAt(1)+"");
                code_2.setText(s.charAt(2)+"");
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
            }
            case 4:{
                code_0.setText(s.charAt(0)+"");
                code_1.setText(s.charAt(1)+"");
                code_2.setText(s.charAt(2)+"");
                code_3.setText(s.charAt(3)+"");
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
            }
            case 5:{
                code_0.setText(s.charAt(0)+"");
                code_1.setText(s.charAt(1)+"");
                code_2.setText(s.charAt(2)+"");
                code_3.setText(s.charAt(3)+"");
                code_4.setText(s.charAt(4)+"");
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
            }
            case 6:{
                code_0.setText(s.charAt(0)+"");
                code_1.setText(s.charAt(1)+"");
                code_2.setText(s.charAt(2)+"");
                code_3.setText(s.charAt(3)+"");
                code_4.setText(s.charAt(4)+"");
                code_5.setText(s.charAt(5)+"");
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
                // A full code is submitted at once, with no button. The loading dialog is stored
                // so hideLoadingView or skip2NextStep can close it.
                presenter.checkCode(s.toString());
                superProgressDialog = ShowDialogUtil.showLoadingDialog(this, CommonMap.TIMEOUT_COMMON);
                break;

            }
        }

    }

    @OnClick(R.id.resend)
    public void resend(){
        // Ignored while the countdown runs. This also keeps a second TimeThread from starting
        // before the first has sent its end message.
        if(isAbleSendAgain==0){
            return;
        }
        text_alert.setText("");
        // Clearing empties edit_number, which also runs onTextChanged with length zero.
        clearCode();
        superProgressDialog = ShowDialogUtil.showLoadingDialog(this, CommonMap.TIMEOUT_COMMON);
        presenter.resendCode();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_step2);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        init();
        // The first tick shows 59; the 60 label appears only when startCountDown restarts the
        // timer.
        startCountdown();
    }

    private void startCountdown(){
        timeThread = new TimeThread();
        timeThread.start();
    }

    @Override
    protected void onDestroy() {
        if (timeThread != null) {
            timeThread.interrupt();
        }
        // Drops every tick still queued, so handleMessage does not update the views of a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    private void initTopBar(){
        commonheadertitle.setText("");
        commonheaderleftbtn.setOnClickListener(
                view -> finish()
        );
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }

    private void init(){
        // Handler(this) binds to the looper of the thread running onCreate, the main thread. That
        // lets handleMessage touch views even though the messages come from TimeThread.
        handler = new Handler(this);
        presenter = new ForgotPasswordStep2Presenter(this,this,handler);
    }

    class TimeThread extends Thread {
        @Override
        public void run() {
            // Sends 59 down to 1, one per second, each as what 10 with the number as a string.
            // About 59 seconds after the start it sends what 11.
            for (int i = 59; i > 0; i--) {
                Message msg = new Message();
                msg.what = 10 ;
                msg.obj = i+"";
                handler.sendMessage(msg);
                try {
                    // An interrupt ends the thread early, which happens when the screen is
                    // destroyed.
                    sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here also skips the end message, so isAbleSendAgain stays 0.
                    return;
                }
            }
            Message msg = new Message();
            msg.what = 11;
            handler.sendMessage(msg);
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        // 10 updates the label with the remaining seconds; 11 ends the countdown, enables resend
        // and shows the plain green label.
        switch (msg.what){
            case 10:{
                 setCountdownView(msg.obj.toString());
                 break;
            }
            case 11:{
                isAbleSendAgain = 1;
                setCountdownView("");
                break;
            }
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void hideLoadingView() {
        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
    }

    @Override
    public void skip2NextStep() {
        // FLAG_ACTIVITY_FORWARD_RESULT passes the caller's pending result on to step three, and
        // finish() drops this screen from the back stack.
        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
        Intent intent = new Intent(ForgotPasswordStep2Activity.this,ForgotPasswordStep3Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    private void clearCode(){
        // Emptying edit_number fires onTextChanged with length zero, which also enables code_0 and
        // disables boxes 1 to 5.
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
     * An empty number means the countdown is over, so the label reads just the resend text in
     * green. Otherwise the seconds are appended in gray; for example, "42" gives the resend text
     * followed by (42). The caption says the code went to an email or a mobile number, depending
     * on whether the stored username passes InputCheckUtil.isEmail.
     */
    private void setCountdownView(String number){
        String resend_text_string = null;
        String sent = getResources().getString(R.string.account_auth_code_sent_mobile);
        if(InputCheckUtil.isEmail(AccountInfo.getInstance().getUsername())){
            sent = getResources().getString(R.string.account_auth_code_sent_email);
        }
        resend_text_string = sent + " " + AccountInfo.getInstance().getUsername();
        String text = null;
        int color = 0;
        if(number.isEmpty()){
            text = getResources().getString(R.string.account_resend);
            color = getResources().getColor(R.color.green_3fb9b7);
        }else{
            text = getResources().getString(R.string.account_resend) + "("+number+")";
            color = getResources().getColor(R.color.gray_c0c1c2);
        }
        resend_text.setText(resend_text_string);
        resend.setText(text);
        resend.setTextColor(color);
    }

    @Override
    public void showAlertView(String msg) {
        // Clearing first means the user must retype all six characters after an error.
        clearCode();
        text_alert.setText(msg);
    }

    @Override
    public void startCountDown() {
        // Stores the resend time under the same send_code key that step one writes for this
        // username.
        LocalInfoUtil.saveValue(this,"send_code","register_" + AccountInfo.getInstance().getUsername(),System.currentTimeMillis());
        // Shows 60 at once; the new thread then continues from 59.
        setCountdownView("60");
        isAbleSendAgain = 0;
        startCountdown();
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }
}
