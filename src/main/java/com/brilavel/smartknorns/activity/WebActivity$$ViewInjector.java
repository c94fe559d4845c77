/*
 * Binds four views of a WebActivity layout to its fields and hooks up the reload button, then
 * later clears those fields again. inject looks up each required view by id in source through the
 * finder and casts it to its field type. reset nulls the same four fields so the activity stops
 * holding the views.
 */
package com.brilavel.smartknorns.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.ProgressWebView;

public class WebActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final WebActivity target, Object source) {
        // The description string names the field in the error findRequiredView raises when the id
        // is absent from the layout.
        target.error_layout = (RelativeLayout) finder.findRequiredView(source, R.id.error_layout, "field 'error_layout'");
        target.mTitleTV = (TextView) finder.findRequiredView(source, R.id.titleTV, "field 'mTitleTV'");
        target.mBackIV = (ImageView) finder.findRequiredView(source, R.id.backIV, "field 'mBackIV'");
        target.webView = (ProgressWebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
        ((View) finder.findRequiredView(source, R.id.btn_reload, "method 'reload'")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is passed on to the activity's own reload, so the reload logic
                        // lives in WebActivity.
                        target.reload();
                    }
                });
    }

    public static void reset(WebActivity target) {
        target.error_layout = null;
        target.mTitleTV = null;
        target.mBackIV = null;
        target.webView = null;
    }
}
