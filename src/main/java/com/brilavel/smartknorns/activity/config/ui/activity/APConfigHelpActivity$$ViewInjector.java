/*
 * Looks up each view of an APConfigHelpActivity by id through the Finder, stores it in the
 * matching field, and wires the button click to doNext and the checkbox change to onCheckChanged.
 * reset clears the same five fields that inject fills.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class APConfigHelpActivity$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final APConfigHelpActivity target, Object source) {
        View view;
        // findRequiredView gets the description string so a missing view can be reported by field
        // and method name.
        view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'doNext'");
        target.btn_next = (Button) view;
        view.setOnClickListener((View v) ->
                target.doNext()
        );
        target.img_device = (ImageView) finder.findRequiredView(source, R.id.img_device, "field 'img_device'");
        // The checkbox id comes from the com.v2.clsdk resource class, not the app's own R, so the
        // layout must use that id.
        view = finder.findRequiredView(source, com.v2.clsdk.R.id.checkbox, "field 'checkbox' and method 'onCheckChanged'");
        target.checkbox = (CheckBox) view;
        ((CompoundButton) view).setOnCheckedChangeListener((CompoundButton p0,boolean onCheck) ->
                target.onCheckChanged(onCheck)
        );
        target.table_rapidly = (TableLayout) finder.findRequiredView(source, R.id.table_rapidly, "field 'table_rapidly'");
        target.text_slowly = (TextView) finder.findRequiredView(source, R.id.text_slowly, "field 'text_slowly'");
    }

    /**
     * Only nulls the target's fields; the listeners set on the views stay attached.
     */
    public static void reset(APConfigHelpActivity target) {
        target.btn_next = null;
        target.img_device = null;
        target.checkbox = null;
        target.table_rapidly = null;
        target.text_slowly = null;
    }
}
