/*
 * Lets the user type a new password twice and enables the sign-up button once both entries are
 * long enough. In onCreate, ButterKnife.inject binds the views and handlers, and init then masks
 * both fields and creates ForgotPasswordStep3Presenter. Clicking the button hands both strings to
 * the presenter. The IForgotPasswordStep3View methods show or dismiss a progress dialog, show an
 * alert text, or, in updatePasswordDone, save the MD5 of the new password locally and finish with
 * RESULT_OK.
 */
package com.brilavel.smartknorns.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.presenter.ForgotPasswordStep3Presenter;
import com.brilavel.smartknorns.activity.account.utils.InputCheckUtil;
import com.brilavel.smartknorns.activity.account.view.IForgotPasswordStep3View;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class ForgotPasswordStep3Activity extends RootActivity implements IForgotPasswordStep3View {

    @InjectView(R.id.btn_eye)
    ImageButton pwd_eye;
    @InjectView(R.id.btn_sign_up)
    Button btn_sign_up;
    @InjectView(R.id.btn_delete_psw)
    ImageButton btn_delete_psw;
    @InjectView(R.id.btn_delete_psw_2)
    ImageButton btn_delete_psw_2;
    @InjectView(R.id.btn_eye_2)
    ImageButton re_pwd_eye;

    @InjectView(R.id.password)
    EditText password_edit;
    @InjectView(R.id.password_2)
    EditText password_confirm_edit;
    @InjectView(R.id.text_alert)
    TextView text_alert;

    private ForgotPasswordStep3Presenter presenter;
    private SuperProgressDialog progressDialog;
    /**
     * This flag is true while password_edit is masked. init sets it with
     * PasswordTransformationMethod, and showOrHidePwd flips the flag together with the
     * transformation.
     */
    private boolean isShowPassword;
    private boolean isShowRePassword;

    // The button is enabled only while both fields hold at least 6 characters.
    @OnTextChanged(R.id.password)
    public void onPasswordChanged(CharSequence text) {
        // The new text comes from the watcher while the other field is read directly. For example,
        // six characters here and five in the confirm field leave the button disabled.
        if (text.toString().trim().length() >= 6 && password_confirm_edit.getText().length() >= 6) {
            btn_sign_up.setEnabled(true);
        } else {
            btn_sign_up.setEnabled(false);
        }
    }

    /**
     * This mirrors onPasswordChanged with the two fields swapped, so whichever field changed last
     * decides the button state.
     */
    @OnTextChanged(R.id.password_2)
    public void onPassword2Changed(CharSequence text) {
        if (text.toString().trim().length() >= 6 && password_edit.getText().length() >= 6) {
            btn_sign_up.setEnabled(true);
        } else {
            btn_sign_up.setEnabled(false);
        }
    }

    /**
     * While the field is masked (isShowPassword true), this switches to
     * HideReturnsTransformationMethod to reveal the text and shows show_password_icon. Otherwise
     * it masks the field again and shows hide_password_icon.
     */
    @OnClick(R.id.btn_eye)
    public void showOrHidePwd() {
        if (isShowPassword) {
            isShowPassword = false;
            password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwd_eye.setImageResource(R.drawable.show_password_icon);
        } else {
            isShowPassword = true;
            password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwd_eye.setImageResource(R.drawable.hide_password_icon);
        }
        // Keeps the cursor at the end of the text after the transformation change.
        password_edit.setSelection(password_edit.getText().length());

    }

    /**
     * Same toggle for the confirm field, driven by isShowRePassword and re_pwd_eye.
     */
    @OnClick(R.id.btn_eye_2)
    public void showOrHidePwd2() {
        if (isShowRePassword) {
            isShowRePassword = false;
            password_confirm_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            re_pwd_eye.setImageResource(R.drawable.show_password_icon);
        } else {
            isShowRePassword = true;
            password_confirm_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            re_pwd_eye.setImageResource(R.drawable.hide_password_icon);
        }
        password_confirm_edit.setSelection(password_confirm_edit.getText().length());

    }


    /**
     * Clearing the field fires its TextWatcher, so onPasswordChanged runs with an empty string and
     * disables the sign-up button.
     */
    @OnClick(R.id.btn_delete_psw)
    public void deletePsw() {
        password_edit.setText("");
    }

    @OnClick(R.id.btn_delete_psw_2)
    public void deletePsw2() {
        password_confirm_edit.setText("");
    }

    /**
     * No match or length check happens here. Both strings go to resetPassword untrimmed.
     */
    @OnClick(R.id.btn_sign_up)
    public void doCheckPassword() {
        presenter.resetPassword(password_edit.getText().toString(), password_confirm_edit.getText().toString());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.inject, and inject must come before init,
        // which uses the injected fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_step3);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        init();
    }

    private void init() {
        InputCheckUtil.setEditTextInhibitInputSpace(password_edit);
        InputCheckUtil.setEditTextInhibitInputSpace(password_confirm_edit);

        presenter = new ForgotPasswordStep3Presenter(this, this);

        // Both fields start masked, matching the true value of both flags.
        isShowPassword = true;
        password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        isShowRePassword = true;
        password_confirm_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void initTopBar() {
        commonheadertitle.setText("");
        // The left header button closes the screen without calling setResult, so the caller sees
        // RESULT_CANCELED.
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoadingView() {
        // The dialog is stored so that hideLoadingView can dismiss it. If the 6000 limit passed to
        // the helper runs out, a long toast reports the timeout.
        progressDialog = ShowDialogUtil.showSuperProgressDiaglog(this, "", getResources().getString(R.string.common_loading), 6000, new SuperProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(SuperProgressDialog dialog) {
                Toast.makeText(ForgotPasswordStep3Activity.this, getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void showAlertView(String alertMessage) {
        text_alert.setText(alertMessage);
    }

    @Override
    public void hideLoadingView() {
        // The null check covers a hide call made before any dialog was shown.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void updatePasswordDone() {
        // The password is read back from password_edit, so the field must still hold the submitted
        // value. Only its MD5 hash is stored, under key "userpwd" in "userinfo".
        LocalInfoUtil.saveValue(this, "userinfo", "userpwd", MD5Util.MD5(password_edit.getText().toString()));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Connection events and received intents are ignored on this screen.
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
