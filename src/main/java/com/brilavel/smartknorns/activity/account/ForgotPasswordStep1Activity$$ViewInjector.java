/*
 * Binds the first password-recovery screen's views to its fields and routes their events to its
 * methods. inject looks up each view by id in the source, casts it to the field's type and stores
 * it on the target, then attaches listeners that call the target's handlers. reset nulls the same
 * four fields.
 */
package com.brilavel.smartknorns.activity.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ForgotPasswordStep1Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ForgotPasswordStep1Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_alert, "field 'text_alert'");
    target.text_alert = (TextView) view;
    // When an id is absent from the layout, findRequiredView fails with this description in its
    // message, so a missing view fails here rather than later as a null field.
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name' and method 'onTextChanged'");
    target.user_name = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only the new text is forwarded; start, before and count are dropped, and the before and
      // after callbacks do nothing.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'doDelete'");
    target.btn_delete = (ImageButton) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.doDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'doNext'");
    target.btn_next = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.doNext();
      }
    });
  }

  public static void reset(ForgotPasswordStep1Activity target) {
    target.text_alert = null;
    target.user_name = null;
    target.btn_delete = null;
    target.btn_next = null;
  }
}
