/*
 * Binds the views of ForgotPasswordStep3Activity by resource id into its package-private fields
 * and wires their events to the activity's handlers. inject looks up each id in source through the
 * Finder, casts the result to the field's widget type, and then attaches either a TextWatcher that
 * forwards only onTextChanged or a click listener that calls one no-argument method. text_alert is
 * the one view bound without a listener. reset nulls the same eight fields that inject sets, so
 * the two methods must list the same views.
 */
package com.brilavel.smartknorns.activity.account;

import android.text.Editable;
import android.view.View;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ForgotPasswordStep3Activity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, whose description string names the field and method
   * for the error raised when the id is absent. The cast that follows throws ClassCastException if
   * the layout puts a different widget type under that id.
   */
  public static void inject(final ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.account.ForgotPasswordStep3Activity target, Object source) {
    // One local is reused for every lookup, so each field and listener must be set before the next
    // findRequiredView overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.password, "field 'password_edit' and method 'onPasswordChanged'");
    target.password_edit = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPasswordChanged(s);
      }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.password_2, "field 'password_confirm_edit' and method 'onPassword2Changed'");
    target.password_confirm_edit = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPassword2Changed(s);
      }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.btn_eye, "field 'pwd_eye' and method 'showOrHidePwd'");
    target.pwd_eye = (android.widget.ImageButton) view;
    // The listener ignores the clicked view and calls the target method directly. The same pattern
    // repeats for the other four buttons.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.showOrHidePwd();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_eye_2, "field 're_pwd_eye' and method 'showOrHidePwd2'");
    target.re_pwd_eye = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.showOrHidePwd2();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sign_up, "field 'btn_sign_up' and method 'doCheckPassword'");
    target.btn_sign_up = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.doCheckPassword();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_delete_psw, "field 'btn_delete_psw' and method 'deletePsw'");
    target.btn_delete_psw = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.deletePsw();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_delete_psw_2, "field 'btn_delete_psw_2' and method 'deletePsw2'");
    target.btn_delete_psw_2 = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.deletePsw2();
        }
      });
    view = finder.findRequiredView(source, R.id.text_alert, "field 'text_alert'");
    target.text_alert = (android.widget.TextView) view;
  }
  /**
   * This drops the activity's references to the views. The listeners attached in inject are not
   * removed and stay on the views.
   */
  public static void reset(com.brilavel.smartknorns.activity.account.ForgotPasswordStep3Activity target) {
    target.password_edit = null;
    target.password_confirm_edit = null;
    target.pwd_eye = null;
    target.re_pwd_eye = null;
    target.btn_sign_up = null;
    target.btn_delete_psw = null;
    target.btn_delete_psw_2 = null;
    target.text_alert = null;
  }
}
