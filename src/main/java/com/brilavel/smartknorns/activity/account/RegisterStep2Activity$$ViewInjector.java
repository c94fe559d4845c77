/*
 * Binds the second registration screen's ten views to the activity's fields and wires two of them
 * to activity methods. inject looks up each view by id in source through the finder, and the
 * description string names the field, and the method where there is one, for the error raised when
 * a view is absent. Text edits of edit_number go to target.onTextChanged, and clicks on resend go
 * to target.resend. reset nulls the same fields afterwards.
 */
package com.brilavel.smartknorns.activity.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class RegisterStep2Activity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RegisterStep2Activity target, Object source) {
        View view;
        target.code_0 = (TextView) finder.findRequiredView(source, R.id.code_0, "field 'code_0'");
        target.code_1 = (TextView) finder.findRequiredView(source, R.id.code_1, "field 'code_1'");
        target.code_2 = (TextView) finder.findRequiredView(source, R.id.code_2, "field 'code_2'");
        target.code_3 = (TextView) finder.findRequiredView(source, R.id.code_3, "field 'code_3'");
        target.code_4 = (TextView) finder.findRequiredView(source, R.id.code_4, "field 'code_4'");
        target.code_5 = (TextView) finder.findRequiredView(source, R.id.code_5, "field 'code_5'");
        target.resend_text = (TextView) finder.findRequiredView(source, R.id.resend_text, "field 'resend_text'");
        // The same view is stored in edit_number and given a TextWatcher. Only onTextChanged
        // forwards, and it passes only the full current text, so the activity redraws from the
        // whole content on every edit.
        view = finder.findRequiredView(source, R.id.edit_number, "field 'edit_number' and method 'onTextChanged'");
        target.edit_number = (EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        target.text_alert = (TextView) finder.findRequiredView(source, R.id.text_alert, "field 'text_alert'");
        view = finder.findRequiredView(source, R.id.resend, "field 'resend' and method 'resend'");
        target.resend = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                target.resend();
            }
        });
    }

    /**
     * Clears exactly the ten fields inject set. The listeners stay attached to the views
     * themselves.
     */
    public static void reset(RegisterStep2Activity target) {
        target.code_0 = null;
        target.code_1 = null;
        target.code_2 = null;
        target.code_3 = null;
        target.code_4 = null;
        target.code_5 = null;
        target.resend_text = null;
        target.edit_number = null;
        target.text_alert = null;
        target.resend = null;
    }
}
