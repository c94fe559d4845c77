/*
 * Binds the code-entry screen's views to ForgotPasswordStep2Activity: six code boxes, the caption
 * and resend label, the alert text and the EditText that holds the typed code. Text changes in
 * edit_number are forwarded to the target's onTextChanged with the full current text, and taps on
 * resend call the target's resend. reset nulls all ten fields so the activity holds no view
 * references after teardown.
 */
package com.brilavel.smartknorns.activity.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ForgotPasswordStep2Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ForgotPasswordStep2Activity target, Object source) {
    View view;
    // The code_0 to code_5 boxes get no listener here; the activity fills them from edit_number's
    // text.
    view = finder.findRequiredView(source, R.id.code_0, "field 'code_0'");
    target.code_0 = (TextView) view;
    view = finder.findRequiredView(source, R.id.code_1, "field 'code_1'");
    target.code_1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.code_2, "field 'code_2'");
    target.code_2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.code_3, "field 'code_3'");
    target.code_3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.code_4, "field 'code_4'");
    target.code_4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.code_5, "field 'code_5'");
    target.code_5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.resend_text, "field 'resend_text'");
    target.resend_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_alert, "field 'text_alert'");
    target.text_alert = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_number, "field 'edit_number' and method 'onTextChanged'");
    target.edit_number = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only the whole current text is passed on, so the activity redraws every box from scratch
      // on each keystroke.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.resend, "field 'resend' and method 'resend'");
    target.resend = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.resend();
      }
    });
  }

  public static void reset(ForgotPasswordStep2Activity target) {
    target.code_0 = null;
    target.code_1 = null;
    target.code_2 = null;
    target.code_3 = null;
    target.code_4 = null;
    target.code_5 = null;
    target.resend_text = null;
    target.text_alert = null;
    target.edit_number = null;
    target.resend = null;
  }
}
