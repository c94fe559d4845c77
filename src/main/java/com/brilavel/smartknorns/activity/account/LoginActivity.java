/*
 * Runs the account login screen. It checks for a saved session, lets the user type or pick a
 * username and enter a password, and hands the login to a LoginPresenter, receiving outcomes
 * through the ILoginView callbacks. onCreate sets the layout and binds views with ButterKnife,
 * then runs initData, which may jump straight to gesture verification or the main screen, and
 * iniView, which fills in the first saved account and builds the account picker popup. Text and
 * click handlers keep the clear buttons, the login button state and the alert line in step with
 * the fields, and login opens a loading dialog that the result callbacks and onDestroy close.
 */
package com.brilavel.smartknorns.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.GestureVerifyActivity;
import com.brilavel.smartknorns.activity.account.adapter.AccountAdapter;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.User;
import com.brilavel.smartknorns.activity.account.model.dto.ResponseContent;
import com.brilavel.smartknorns.activity.account.presenter.LoginPresenter;
import com.brilavel.smartknorns.activity.account.utils.InputCheckUtil;
import com.brilavel.smartknorns.activity.account.utils.LocalUtil;
import com.brilavel.smartknorns.activity.account.utils.SoftInputUitl;
import com.brilavel.smartknorns.activity.account.view.ILoginView;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.List;

import org.json.JSONException;

/**
 * Login interface
 */
public class LoginActivity extends RootActivity implements ILoginView {
    /**
     * Request code for the forgot-password screen, matched in onActivityResult to tell its result
     * apart from others.
     */
    private final static int REQ_FG_PASSWORD = 10021;

    @InjectView(R.id.user_name)
    EditText edit_username;
    @InjectView(R.id.btn_delete)
    ImageButton btn_delete;
    @InjectView(R.id.btn_delete_psw)
    ImageButton btn_delete_psw;
    @InjectView(R.id.password)
    EditText edit_password;
    @InjectView(R.id.btn_eye)
    ImageView btn_pwd_eye;
    @InjectView(R.id.btn_forget)
    Button btn_forget;
    @InjectView(R.id.btn_login)
    Button btn_login;
    @InjectView(R.id.text_alert)
    TextView text_alert;
    @InjectView(R.id.btn_more_accounts)
    ImageButton btn_more_accounts;

    /**
     * Set to true in iniView while the field is masked. When true, clearPwd reveals the text,
     * clearPsw removes only the last character, and the delete key clears the whole field.
     */
    private boolean isShowPassword;

    /**
     * Loading dialog opened by login; it stays null until the first login attempt gets past
     * validation.
     */
    private SuperProgressDialog superProgressDialog;

    private LoginPresenter presenter;
    /**
     * Saved accounts read in initMoreAccountPop. The first entry fills the username field, and the
     * list backs the popup rows, indexed by click position.
     */
    private List<User> userAccountList;
    /**
     * Stays null when there are no saved accounts, which turns moreAccounts and showMoreAccountPop
     * into no-ops.
     */
    private PopupWindow moreAccountPop;

    /**
     * Phone EditText has Focus, edittext clean button
     * Displayed, when EditText is losed focus  clean button hidden
     */
    @OnFocusChange(R.id.user_name)
    public void onUsernameFocusChange(boolean hasFocus) {
        // The clear button shows only while the field is focused and non-empty. Here it is made
        // INVISIBLE, keeping its space, whereas onUsernameChanged uses GONE.
        if (hasFocus && edit_username.getText().length() > 0) {
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            btn_delete.setVisibility(View.INVISIBLE);
        }
        // The companion view btn_delete_word takes on the clear button's visibility.
        findViewById(R.id.btn_delete_word).setVisibility(btn_delete.getVisibility());
    }

    /**
     * Phone num EditText change, Password EditText change,         login button change.
     */
    @OnTextChanged(R.id.user_name)
    public void onUsernameChanged(CharSequence sequence) {
        // Any edit clears the previous error message.
        text_alert.setText("");
        if (sequence.length() == 0 || !edit_username.isFocused()) {
            btn_delete.setVisibility(View.GONE);
        } else {
            btn_delete.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_delete_word).setVisibility(btn_delete.getVisibility());
        // Login is enabled only with a non-empty username and a password of at least 6 characters.
        // Username "a" with password "12345" stays disabled, and typing "6" enables it. Lengths
        // are measured on the raw, untrimmed text.
        btn_login.setEnabled(sequence.length() == 0 ? false : edit_password.getText().length() < 6 ? false : true);
    }

    /**
     * Password EditText change,              Phone num EditText change,              login button change.
     */
    @OnTextChanged(R.id.password)
    public void onPasswordChanged(CharSequence sequence) {
        text_alert.setText("");
        // Same rule as in onUsernameChanged, evaluated from the password side, so an edit in
        // either field updates the button.
        btn_login.setEnabled(sequence.length() < 6 ? false : edit_username.getText().length() == 0 ? false : true);
    }

    @OnClick(R.id.btn_more_accounts)
    public void moreAccounts() {
        if (moreAccountPop != null && moreAccountPop.isShowing()) {
            return;
        }
        showMoreAccountPop();
    }

    @OnClick(R.id.btn_eye)
    public void clearPwd() {
        // true means the field is currently masked. This branch reveals the text and shows the
        // show-password icon; the else branch masks it again.
        if (isShowPassword) {
            /**
             * Plain Code
             */
            isShowPassword = false;
            edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            btn_pwd_eye.setImageResource(R.drawable.show_password_icon);
        } else {
            /**
             * Masked
             */
            isShowPassword = true;
            edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            btn_pwd_eye.setImageResource(R.drawable.hide_password_icon);
        }
        edit_password.setSelection(edit_password.getText().length());
    }

    @OnClick(R.id.btn_delete)
    public void clear() {
        // Clears both fields, not just the username. The text watchers then disable the login
        // button, since the username length becomes 0.
        edit_username.setText("");
        edit_password.setText("");
    }

    @OnClick(R.id.btn_delete_psw)
    public void clearPsw() {
        // While masked, the button deletes one character from the end, so "abc" becomes "ab".
        // While the text is shown plainly, it empties the field.
        if (isShowPassword) {
            if (edit_password.getText().length() > 0) {
                edit_password.setText(edit_password.getText().subSequence(0, edit_password.getText().length() - 1));
            }
        } else {
            edit_password.setText("");
        }
    }

    @OnClick(R.id.btn_login)
    public void login() {
        showAlertView("");
        String username = edit_username.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        // Inputs are trimmed first, so " bob " is checked and sent as "bob". If checkInput rejects
        // them, the method stops before the keyboard is hidden or the dialog is opened.
        if (!presenter.checkInput(username, password)) {
            return;
        }
        SoftInputUitl.hintKeyBoard(this);
        // The dialog is kept in superProgressDialog so that each login result callback and
        // onDestroy can close it. It is opened before presenter.login is called.
        superProgressDialog = ShowDialogUtil.showLoadingDialog(this, CommonMap.TIMEOUT_COMMON);
        presenter.login(username, password);
    }

    @OnClick(R.id.btn_forget)
    public void forgetPwd() {
        Intent intent = new Intent(this, ForgotPasswordStep1Activity.class);
        // Started for a result so that onActivityResult can react when the user returns.
        startActivityForResult(intent, REQ_FG_PASSWORD);
    }

    @OnClick(R.id.btn_sign_up)
    public void register() {
        Intent intent = new Intent(this, RegisterStep1Activity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.inject, whose required lookups find views in
        // it.
        setContentView(R.layout.login_new_pannel);

        // Registers this activity with BaseApplication's list before any path below calls
        // removeAllActivity.
        BaseApplication.getInstance().addActivity(this);
        ButterKnife.inject(this);
        initCommonHeader(Color.WHITE);
        initTopBar();
        // initData creates the presenter that login depends on. iniView still runs even when
        // initData has already started another screen.
        initData();
        iniView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_FG_PASSWORD:
                // resultCode 0 is RESULT_CANCELED, so a cancelled forgot-password flow leaves the
                // fields untouched.
                if (resultCode == 0) {
                    return;
                }
                String username = edit_username.getText().toString();
                // The password field and alert are cleared only when the typed username matches
                // the one held by AccountInfo.
                if (username.equals(AccountInfo.getInstance().getUsername())) {
                    edit_password.setText("");
                    showAlertView("");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog that is still open when the screen is destroyed, for example
        // while a login is in progress.
        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
        super.onDestroy();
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

    private void initTopBar() {
        commonheadertitle.setText("");
        commonheaderleftbtn.setVisibility(View.GONE);
        commonheaderrightbtn.setVisibility(View.GONE);
    }

    private void initData() {
        presenter = new LoginPresenter(this, this);
        // Auto-login goes to gesture verification if one is needed. Otherwise it goes straight to
        // MainActivity, but only when a stored token exists.
        if (presenter.isAutoLogin(this)) {
            if (presenter.isNeedGestureVerify(this)) {
                Intent intent = new Intent(this, GestureVerifyActivity.class);
                startActivity(intent);
            } else {
                String token = LocalInfoUtil.getValueFromSP(this, "userinfo", "token");
                // An empty stored token returns here, which also skips removeAllActivity below.
                if (token.isEmpty()) {
                    return;
                }

                String username = LocalInfoUtil.getValueFromSP(this, "userinfo", "username");
                // The saved username is put into AccountInfo before MainActivity starts.
                AccountInfo.getInstance().setUsername(username);
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
            BaseApplication.getInstance().removeAllActivity();
        }
    }

    private void iniView() {
        // The username field gets focus first. initMoreAccountPop moves focus to the password when
        // a saved account fills the username.
        edit_username.requestFocus();
        initMoreAccountPop();
        edit_password.setTypeface(Typeface.DEFAULT);
        // Starts masked, matching the PasswordTransformationMethod set below and the state
        // clearPwd toggles from.
        isShowPassword = true;
        InputCheckUtil.setEditTextInhibitInputSpace(edit_password);
        edit_password.setTransformationMethod(new PasswordTransformationMethod());
        // With the password masked, a delete key press clears the whole field on key down.
        // Returning false lets the key event continue to its normal handling.
        edit_password.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isShowPassword) {
                        edit_password.setText("");
                    }
                }
            }
            return false;
        });
        boolean isExpire = getIntent().getBooleanExtra("is_token_expire", false);
        // The expired-token notice appears only if a token is still stored under userinfo.
        if (isExpire) {
            String token = LocalInfoUtil.getValueFromSP(this, "userinfo", "token");
            if (token.isEmpty()) {
                return;
            }
            AlertUtil.showDialog(this, "", getResources().getString(R.string.me_modify_password_sign_in),
                    getResources().getString(R.string.common_ok), "", null, null);
        }
    }

    private void initMoreAccountPop() {
        try {
            userAccountList = LocalUtil.getUserAccountList(this);
            // With no saved accounts, the method returns before any popup is built, leaving
            // moreAccountPop null.
            if (userAccountList == null || userAccountList.size() <= 0) return;
            // setText fires onUsernameChanged through the bound text watcher, which updates the
            // clear button and the login button state.
            edit_username.setText(userAccountList.get(0).getUsername());
            edit_username.setSelection(edit_username.length());
            edit_password.requestFocus();
            btn_more_accounts.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_more_accounts_word).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_delete.getLayoutParams();
            // addRule with 0 removes ALIGN_PARENT_RIGHT, so the clear button no longer aligns to
            // the parent's right edge.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            btn_delete.setLayoutParams(layoutParams);


            View view = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
            ListView lv = (ListView) view.findViewById(R.id.list);
            AccountAdapter adapter = new AccountAdapter(this, userAccountList);
            lv.setAdapter(adapter);
            // position indexes userAccountList, the same list given to the adapter, so the tapped
            // row's username fills the field.
            lv.setOnItemClickListener((parent, itemView, position, id) -> {
                edit_username.setText(userAccountList.get(position).getUsername());
                edit_username.setSelection(edit_username.length());
                edit_password.requestFocus();
                hideMoreAccountPop();
            });
            moreAccountPop = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // A transparent background, together with focusable and outside-touchable, lets a tap
            // outside the list dismiss the popup. That dismissal runs the listener below.
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            drawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
            moreAccountPop.setBackgroundDrawable(drawable);
            moreAccountPop.setFocusable(true);
            moreAccountPop.setOutsideTouchable(true);
            moreAccountPop.setOnDismissListener(() -> {
                // Restores the right arrow that showMoreAccountPop swapped for the down arrow.
                btn_more_accounts.setImageResource(R.drawable.ic_arr_right);
            });
        } catch (JSONException e) {
            // The exception is printed and not rethrown, so onCreate carries on.
            e.printStackTrace();
        }
    }

    private void showMoreAccountPop() {
        if (moreAccountPop == null) {
            return;
        }
        btn_more_accounts.setImageResource(R.drawable.ic_arr_down);
        // The popup is anchored below the username field, and the arrow points down while it is
        // open.
        moreAccountPop.showAsDropDown(edit_username);
    }

    private void hideMoreAccountPop() {
        if (moreAccountPop != null) {
            moreAccountPop.dismiss();
        }
    }

    @Override
    public void onLoginSuccess(ResponseContent model) {
        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
        // A null model still closes the dialog but leaves the user on the login screen.
        if (model == null) {
            return;
        }
        KCloseliSupprot.getInstance().doLoginNew(this, model.getUserId());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // MainActivity receives isLogin set to true, unlike the start from saved credentials in
        // initData.
        intent.putExtra("isLogin", true);
        startActivity(intent);
        BaseApplication.getInstance().removeAllActivity();
    }

    @Override
    public void onLoginByWrongUsernameOrPwd() {
        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
        // The server-side failure callbacks close the dialog and put their message in text_alert.
        // The input-check callbacks below only set the message.
        showAlertView(getResources().getString(R.string.account_username_incorrect));
    }

    @Override
    public void onLoginUsernameNotExist() {
        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
        showAlertView(getResources().getString(R.string.account_not_register));
    }

    @Override
    public void onInputNoUsername() {
        showAlertView(getResources().getString(R.string.imput_phone_number_1279));
    }

    @Override
    public void onInputNoPassword() {
        showAlertView(getResources().getString(R.string.enter_password_96));
    }

    @Override
    public void onInputInvalidUsername() {
        showAlertView(getResources().getString(R.string.account_username_error));
    }

    @Override
    public void showAlertView(String msg) {
        // Passing an empty string clears the line, which is how login and onActivityResult reset
        // it.
        text_alert.setText(msg);
    }

    @Override
    public void onLoginFailure() {
        // Failure is reported with the timeout message as a toast rather than in text_alert, and
        // the dialog is then closed.
        ToastUtils.showToast(this, getResources().getString(R.string.common_timeout));
        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
    }
}
