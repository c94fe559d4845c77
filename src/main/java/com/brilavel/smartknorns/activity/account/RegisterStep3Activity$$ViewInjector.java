/*
 * Connects RegisterStep3Activity to its layout: inject looks up each required view by id through
 * the Finder, casts it into the matching activity field, and for the five buttons adds a click
 * listener that calls the matching activity method. reset sets the same eight fields back to null.
 * inject has to run before the activity reads any of these fields, which is why the activity calls
 * ButterKnife.inject(this) right after setContentView.
 */
package com.brilavel.smartknorns.activity.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class RegisterStep3Activity$$ViewInjector {
    /**
     * source is the object searched for views (here the activity itself), and target receives the
     * fields; target is final so the anonymous listeners can call its methods later.
     */
    public static void inject(ButterKnife.Finder finder, final RegisterStep3Activity target, Object source) {
        View view;
        // The description string is the text reported when the id is not found in the source, so a
        // layout missing any of these ids fails here rather than later with a null field.
        view = finder.findRequiredView(source, R.id.password, "field 'password_edit'");
        target.password_edit = (EditText) view;
        view = finder.findRequiredView(source, R.id.password_2, "field 'password_confirm_edit'");
        target.password_confirm_edit = (EditText) view;
        // This view is both stored as a field and given a click handler, so the description names
        // both the field and the method.
        view = finder.findRequiredView(source, R.id.btn_eye, "field 'pwd_eye' and method 'showOrHidePwd'");
        target.pwd_eye = (ImageButton) view;
        // Each listener ignores the clicked view and only forwards the click, so the activity
        // methods take no arguments.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.showOrHidePwd();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_eye_2, "field 're_pwd_eye' and method 'showOrHidePwd2'");
        target.re_pwd_eye = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.showOrHidePwd2();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_sign_up, "field 'btn_sign_up' and method 'getStart'");
        target.btn_sign_up = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.getStart();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_delete_psw, "field 'btn_delete_psw' and method 'deletePsw'");
        target.btn_delete_psw = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.deletePsw();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_delete_psw_2, "field 'btn_delete_psw_2' and method 'deletePsw2'");
        target.btn_delete_psw_2 = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.deletePsw2();
                    }
                });
        // text_alert only gets a field and no listener; the activity writes error text into it.
        view = finder.findRequiredView(source, R.id.text_alert, "field 'text_alert'");
        target.text_alert = (TextView) view;
    }

    /**
     * Clears exactly the fields set by inject, in the same order, so the activity no longer holds
     * its views.
     */
    public static void reset(RegisterStep3Activity target) {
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
