/*
 * Binds the six views of ConfigPrepareActivity's layout to its fields and routes the link click,
 * checkbox change and Next click to its methods. reset clears the same six fields afterwards.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ConfigPrepareActivity$$ViewInjector {
  /**
   * Each view is looked up in source through finder, cast to its field's type and stored on
   * target. The local view variable is reused for the three views that also get a listener.
   */
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.config.ui.activity.ConfigPrepareActivity target, Object source) {
    View view;
    target.config_title = (TextView) finder.findRequiredView(source, R.id.config_title, "field 'config_title'");
    target.config_light = (ImageView) finder.findRequiredView(source, R.id.config_light, "field 'config_light'");
    // The description names both the field and the click method, so a missing view's failure
    // message points at both.
    view = finder.findRequiredView(source, R.id.light_issue, "field 'light_issue' and method 'skipToAPHelp'");
    target.light_issue = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.skipToAPHelp();
        }
      });
    target.config_intro = (TextView) finder.findRequiredView(source, R.id.config_intro, "field 'config_intro'");
    // This id comes from the com.v2.clsdk R class, not the app's own R, so the layout's checkbox
    // must carry that id.
    view = finder.findRequiredView(source, com.v2.clsdk.R.id.checkbox, "field 'checkbox' and method 'onCheckChanged'");
    target.checkbox = (CheckBox) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean p1) {
          // Only the new checked state is passed on; the CompoundButton argument is dropped.
          target.onCheckChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'next'");
    target.btn_next = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          target.next();
        }
      });
  }

  /**
   * Nulls every field that inject set; the listeners already attached to the views are not removed
   * here.
   */
  public static void reset(com.brilavel.smartknorns.activity.config.ui.activity.ConfigPrepareActivity target) {
    target.config_title = null;
    target.config_light = null;
    target.light_issue = null;
    target.config_intro = null;
    target.checkbox = null;
    target.btn_next = null;
  }
}
