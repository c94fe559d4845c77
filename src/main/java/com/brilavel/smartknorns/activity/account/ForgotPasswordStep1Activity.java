/*
 * First step of password recovery: the user types an account name, and the screen keeps its Next
 * and clear buttons in step with whether the field is empty. Next hands the trimmed name to
 * ForgotPasswordStep1Presenter and stores it in the shared AccountInfo singleton, where the second
 * step reads it back. The presenter answers through the IForgotPasswordStep1View methods to show
 * or hide a loading dialog, show an error in text_alert, or move on to step two.
 */
package com.brilavel.smartknorns.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.presenter.ForgotPasswordStep1Presenter;
import com.brilavel.smartknorns.activity.account.view.IForgotPasswordStep1View;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class ForgotPasswordStep1Activity extends RootActivity implements IForgotPasswordStep1View{
    @InjectView(R.id.text_alert)
    TextView text_alert;
    @InjectView(R.id.user_name)
    EditText user_name;
    @InjectView(R.id.btn_delete)
    ImageButton btn_delete;
    @InjectView(R.id.btn_next)
    Button btn_next;
  
    private SuperProgressDialog superProgressDialog;
    private ForgotPasswordStep1Presenter presenter;

    /**
     * Any edit clears the previous error. An empty field hides the clear button and disables Next,
     * so an empty name cannot be submitted from the button. The second delete view just copies
     * btn_delete's visibility.
     */
    @OnTextChanged(R.id.user_name)
    public void onTextChanged(CharSequence s){
        text_alert.setText("");
        if(s.length() == 0){
            btn_delete.setVisibility(View.INVISIBLE);
            btn_next.setEnabled(false);
        }else{
            btn_delete.setVisibility(View.VISIBLE);
            btn_next.setEnabled(true);
        }
        findViewById(R.id.btn_delete_word).setVisibility(btn_delete.getVisibility());
    }
    /**
     * Emptying the text fires onTextChanged with length zero, which hides this button and disables
     * Next.
     */
    @OnClick(R.id.btn_delete)
    public void doDelete(){
        user_name.setText("");
    }
    @OnClick(R.id.btn_next)
    public void doNext(){
        // The name is trimmed both here and in getUserName, so leading or trailing spaces do not
        // reach the presenter or AccountInfo from these paths.
        presenter.checkUserName(this,user_name.getText().toString().trim());
        AccountInfo.getInstance().setUsername(user_name.getText().toString().trim());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_step1);
        // Injection must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        init();
    }

    private void init(){
        presenter = new ForgotPasswordStep1Presenter(this,this);
    }
    private void initTopBar(){
        commonheadertitle.setText("");
        commonheaderleftbtn.setOnClickListener(
                view -> finish()
        );
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }



    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void showAlertView(String msg) {
         text_alert.setText(msg);
    }

    @Override
    public void showLoadingView() {
        // Keeps the dialog so hideLoadingView can close it; a second call replaces the reference.
        superProgressDialog = ShowDialogUtil.showLoadingDialog(this, CommonMap.TIMEOUT_COMMON);
    }

    @Override
    public String getUserName() {
        return user_name.getText().toString().trim();
    }

    @Override
    public void skip2NextStep() {
        // Records when a code was sent, under the send_code group and keyed by the trimmed name
        // with a register_ prefix. The step-two screen writes the same key when it resends.
        LocalInfoUtil.saveValue(this,"send_code","register_" + getUserName(),System.currentTimeMillis());
        Intent intent = new Intent(ForgotPasswordStep1Activity.this, ForgotPasswordStep2Activity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT passes any result the caller is waiting for on to the next
        // step, and finish() removes this step from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    public void hideLoadingView() {
        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }


}
