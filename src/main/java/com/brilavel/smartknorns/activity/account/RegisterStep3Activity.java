/*
 * Third registration screen, where the user sets and confirms a password and then submits the
 * registration. onCreate binds the views, sets up the header and presenter, then configures both
 * password fields: masking, clear-on-delete while masked, and watchers that enable the sign-up
 * button only when both fields hold at least 6 characters. getStart checks the two entries, shows
 * a waiting dialog, stores the password on AccountInfo and asks the presenter to register. The
 * presenter reports back through onRegisterSuccess or onRegisterFailure, and both close the
 * dialog.
 */
package com.brilavel.smartknorns.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.dto.ResponseContent;
import com.brilavel.smartknorns.activity.account.presenter.RegisterStep3Presenter;
import com.brilavel.smartknorns.activity.account.utils.InputCheckUtil;
import com.brilavel.smartknorns.activity.account.utils.SoftInputUitl;
import com.brilavel.smartknorns.activity.account.view.IRegisterStep3View;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 * 初始密码页面
 *
 */
public class RegisterStep3Activity extends RootActivity implements IRegisterStep3View{

    @InjectView(R.id.password)
    EditText password_edit;//新密码

    @InjectView(R.id.password_2)
    EditText password_confirm_edit;//确认密码

    @InjectView(R.id.btn_eye)
    ImageButton pwd_eye;//密码显隐按钮

    @InjectView(R.id.btn_eye_2)
    ImageButton re_pwd_eye;//重复密码显隐按钮

    @InjectView(R.id.btn_sign_up)
    Button btn_sign_up;//注册

    @InjectView(R.id.btn_delete_psw)
    ImageButton btn_delete_psw;//新密码输入框删除

    @InjectView(R.id.btn_delete_psw_2)
    ImageButton btn_delete_psw_2;//确认密码输入框删除

    @InjectView(R.id.text_alert)
    TextView text_alert;//提示语

    /**
     * true means the field is currently masked; iniView starts it at true, and the key listener
     * uses it to clear the whole field on delete.
     */
    private boolean isShowPassword;// 标记是否处于隐藏密码状态
    /**
     * Same meaning as isShowPassword, but for the confirmation field and its eye button.
     */
    private boolean isShowRePassword;// 标记是否处于隐藏密码状态

    /**
     * Set only in getStart; the success, failure and alert paths all check it for null and
     * visibility before dismissing it.
     */
    private SuperProgressDialog mWaitingDialog;

    /**
     * Built in initData with this activity as both context and view, so the presenter calls back
     * into onRegisterSuccess and onRegisterFailure.
     */
    private RegisterStep3Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_step3);

        // Must come after setContentView and before any step below, since every later step reads
        // the injected views.
        ButterKnife.inject(this);//字段注解
        // Registering with the application is what lets removeAllActivity close this screen
        // together with the others after a successful registration.
        BaseApplication.getInstance().addActivity(this);
        initCommonHeader(-1);//初始化topbar
        initTopBar();//顶部导航栏
        initData();//初始化参数
        iniView();//页面初始化
    }

    /**
     * 顶部导航栏
     */
    private void initTopBar() {
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Resource id 0 removes the background, so the right header button shows no image on this
        // screen.
        commonheaderrightbtn.setBackgroundResource(0);
    }

    private void initData() {
       presenter = new RegisterStep3Presenter(this,this);
    }

    //设置EditText的状态
    private void iniView() {
        // Both masked flags are set to true here to match the PasswordTransformationMethod applied
        // to each field.
        isShowPassword = true;
        InputCheckUtil.setEditTextInhibitInputSpace(password_edit);
        InputCheckUtil.setEditTextInhibitInputSpace(password_confirm_edit);

        //设置EditText的显示方式为： 文本-密码型；
        password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isShowRePassword = true;
        password_confirm_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Sets the starting button state from the current text; from here on the text watchers
        // below keep it up to date.
        if (password_edit.getText().length() == 0 || password_confirm_edit.getText().length() == 0) {
            btn_sign_up.setEnabled(false);
        } else {
            btn_sign_up.setEnabled(true);
        }

        password_edit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While the field is masked, one delete key press wipes the whole entry; once the
                // text is shown, delete removes one character as usual.
                if ((keyCode == KeyEvent.KEYCODE_DEL) && event.getAction() == KeyEvent.ACTION_DOWN && isShowPassword) {
                    password_edit.setText("");
                }
                // Returning false leaves the event unconsumed, so the normal delete handling still
                // runs after the clear.
                return false;
            }
        });
        password_confirm_edit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_DEL) && event.getAction() == KeyEvent.ACTION_DOWN && isShowRePassword) {
                    password_confirm_edit.setText("");
                }
                return false;
            }
        });

        password_edit.addTextChangedListener(new TextWatcher() {
            //输入新密码之后的事件
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passing an empty string clears any earlier error as soon as the user edits, and
                // it also dismisses a waiting dialog if one is open.
                showAlertView("");
                // Both lengths must be at least 6, for example 6 and 6 enables the button while 6
                // and 5 disables it. Whether the texts match is only checked in getStart.
                if (s.length() >= 6 && password_confirm_edit.getText().length() >= 6) {
                    btn_sign_up.setEnabled(true);
                } else {
                    btn_sign_up.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        //设置确认密码的事件
        password_confirm_edit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showAlertView("");
                // Mirror of the new-password watcher, with the roles of the two fields swapped.
                if (s.length() >= 6 && password_edit.getText().length() >= 6) {
                    btn_sign_up.setEnabled(true);
                } else {
                    btn_sign_up.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    //清空新密码
    @OnClick(R.id.btn_delete_psw)
    public void deletePsw() {
        password_edit.setText("");
    }

    //清空确认密码
    @OnClick(R.id.btn_delete_psw_2)
    public void deletePsw2() {
        password_confirm_edit.setText("");
    }

    //设置密码是否可见
    @OnClick(R.id.btn_eye)
    public void showOrHidePwd() {
        // Switches between the masked and plain text display and swaps the eye icon. Changing the
        // transformation resets the cursor, so the last line of the method puts it back at the
        // end.
        if (isShowPassword) {
            isShowPassword = false;
            password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwd_eye.setImageResource(R.drawable.show_password_icon);

        } else {
            isShowPassword = true;
            password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwd_eye.setImageResource(R.drawable.hide_password_icon);

        }
        // 切换显示方式后，把光标移到文本末尾
        password_edit.setSelection(password_edit.getText().length());
    }

    //重复密码是否可见
    @OnClick(R.id.btn_eye_2)
    public void showOrHidePwd2() {
        // Same toggle as showOrHidePwd, applied to the confirmation field and its own flag.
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

    //注册
    @OnClick(R.id.btn_sign_up)
    public void getStart() {
        // Appending "" turns the Editable into a String, so equals compares the text itself.
        String password = password_edit.getText()+"";
        // The match check runs before the length check: "abc" against "abcd" shows the mismatch
        // message, while "abc12" twice shows the length message.
        if(!password.equals(password_confirm_edit.getText()+"")){
            showAlertView(getResources().getString(R.string.account_inconsistent_passwords_error));
            return ;
        }
        // The text watchers already keep the button disabled below 6 characters, so this is a
        // second guard on the same rule.
        if(password.length()<6){
            showAlertView(getResources().getString(R.string.account_password_error));
            return ;
        }

        //提示一下用户，正在执行注册操作
        mWaitingDialog = ShowDialogUtil.showSuperProgressDiaglog(this,
                getResources().getString(R.string.common_tips),
                getResources().getString(R.string.common_loading), 50 * 1000,
                dialog -> Toast.makeText(RegisterStep3Activity.this, "" + getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show());

        // The waiting dialog opened just above times out after 50 * 1000 ms, which is 50 seconds,
        // and then shows a timeout toast. The keyboard is hidden while the request runs.
        SoftInputUitl.hintKeyBoard(this);

        //在这里必须先保存密码，然后再注册
        AccountInfo.getInstance().setPassword(password);
        // doRegister takes no arguments, so the password has to be stored on the AccountInfo
        // singleton before this call.
        presenter.doRegister();
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }

    /**
     * 注册成功
     */
    @Override
    public void onRegisterSuccess(ResponseContent content) {
        // The dialog is dismissed before the null check, so a null result still closes it but
        // leaves the user on this screen with no message.
        if(mWaitingDialog != null && mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
        }

        if(content == null){
            return ;
        }
        Toast.makeText(this,getResources().getString(R.string.register_successfully),Toast.LENGTH_SHORT).show();

        // Starts a login with the user id returned by the registration before the app moves to the
        // main screen.
        KCloseliSupprot.getInstance().doLoginNew(this, content.getUserId());

        // 转到首页主界面
        Intent intent = new Intent(RegisterStep3Activity.this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP plus removeAllActivity and finish close the whole registration
        // flow, so Back from MainActivity does not come back here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseApplication.getInstance().removeAllActivity();
        RegisterStep3Activity.this.finish();
    }

    /**
     * 注册失败执行函数
     */
    @Override
    public void onRegisterFailure() {
        if(mWaitingDialog != null && mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
        }
        // Failure shows the message inline in text_alert instead of a toast; it stays until the
        // user edits either field.
        showAlertView(getResources().getString(R.string.register_failed));
    }

    /**
     * 显示错误原因信息
     *
     * @param alertInfo
     */
    public void showAlertView(String alertInfo) {
        // Any alert, including the empty one sent on each edit, also closes an open waiting
        // dialog.
        if(mWaitingDialog != null && mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
        }
        text_alert.setText(alertInfo);
    }

}
