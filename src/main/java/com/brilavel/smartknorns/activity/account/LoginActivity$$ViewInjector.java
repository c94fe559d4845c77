/*
 * Binds the login screen's views to fields of a LoginActivity and routes their events to its
 * methods. inject looks up each view by id in source through the finder, stores it in the matching
 * field with the cast that field needs, and attaches text, focus or click listeners that call back
 * into the target. The target's layout must already be in place, because every lookup uses
 * findRequiredView. reset clears the stored view fields again and leaves the listeners attached to
 * the views.
 */
package com.brilavel.smartknorns.activity.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class LoginActivity$$ViewInjector {
  /**
   * Each step reuses the single view variable to look up, store, then wire listeners. The third
   * argument to findRequiredView describes the bindings and is reported if the id cannot be found
   * in source.
   */
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.account.LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'edit_username', method 'onUsernameFocusChange', and method 'onUsernameChanged'");
    target.edit_username = (EditText) view;
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Only onTextChanged forwards anything. s is the whole current text, so
          // onUsernameChanged sees "ab" after b is typed into "a", not just the inserted
          // character.
          target.onUsernameChanged(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        }
      });
    ((EditText) view).setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View p0, boolean p1) {
          // p1 is the new focus state: true when the username field gains focus, false when it
          // loses it.
          target.onUsernameFocusChange(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'clear'");
    target.btn_delete = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.clear();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_delete_psw, "field 'btn_delete_psw' and method 'clearPsw'");
    target.btn_delete_psw = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.clearPsw();
        }
      });
    view = finder.findRequiredView(source, R.id.password, "field 'edit_password' and method 'onPasswordChanged'");
    target.edit_password = (EditText) view;
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          target.onPasswordChanged(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        }
      });
    // The eye icon is an ImageView rather than a button, yet it still receives clicks here, and
    // its handler toggles password masking.
    view = finder.findRequiredView(source, R.id.btn_eye, "field 'btn_pwd_eye' and method 'clearPwd'");
    target.btn_pwd_eye = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.clearPwd();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_forget, "field 'btn_forget' and method 'forgetPwd'");
    target.btn_forget = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.forgetPwd();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'login'");
    target.btn_login = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.text_alert, "field 'text_alert'");
    target.text_alert = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_more_accounts, "field 'btn_more_accounts' and method 'moreAccounts'");
    target.btn_more_accounts = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.moreAccounts();
        }
      });
    // The sign-up button is looked up only to attach its click handler, so no field holds it and
    // reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_sign_up, "method 'register'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.register();
        }
      });
  }

  /**
   * Nulls exactly the nine fields that inject assigned, in the same order.
   */
  public static void reset(com.brilavel.smartknorns.activity.account.LoginActivity target) {
    target.edit_username = null;
    target.btn_delete = null;
    target.btn_delete_psw = null;
    target.edit_password = null;
    target.btn_pwd_eye = null;
    target.btn_forget = null;
    target.btn_login = null;
    target.text_alert = null;
    target.btn_more_accounts = null;
  }
}
