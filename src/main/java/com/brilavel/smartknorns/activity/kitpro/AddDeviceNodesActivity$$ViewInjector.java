/*
 * Wires AddDeviceNodesActivity's fields to views found in the given source. Four of those views
 * also get click listeners that call back into the activity: the start button starts joining, the
 * progress ring stops it, the cancel text closes the screen and the light-issue text opens help.
 * reset drops every field reference.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.RoundProgressNodeView;

public class AddDeviceNodesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddDeviceNodesActivity target, Object source) {
    target.text_config_tip = (TextView) finder.findRequiredView(source, R.id.text_config_tip, "field 'text_config_tip'");
    target.img_hand_1 = (ImageView) finder.findRequiredView(source, R.id.img_hand_1, "field 'img_hand_1'");
    target.img_hand_2 = (ImageView) finder.findRequiredView(source, R.id.img_hand_2, "field 'img_hand_2'");
    View view;
    // One lookup serves both the field cast and the listener, so each clickable view is fetched
    // only once.
    view = finder.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'doStartConfig'");
    target.btn_start = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View v
      ) {
        target.doStartConfig();
      }
    });
    // This id comes from com.v2.clsdk.R rather than the app's R, which matches the activity's
    // @InjectView annotation.
    view = finder.findRequiredView(source, com.v2.clsdk.R.id.progress_circular, "field 'progress_circular' and method 'doStopConfig'");
    target.progress_circular = (RoundProgressNodeView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View v
      ) {
        target.doStopConfig();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'cancel'");
    target.btn_cancel = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View v
      ) {
        target.cancel();
      }
    });
    target.img_node_add_failed = (ImageView) finder.findRequiredView(source, R.id.img_node_add_failed, "field 'img_node_add_failed'");
    // The field is named light_issue_txt, while the view id is light_issue.
    view = finder.findRequiredView(source, R.id.light_issue, "field 'light_issue_txt' and method 'help'");
    target.light_issue_txt = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View v
      ) {
        target.help();
      }
    });
    target.text_add_failed = (TextView) finder.findRequiredView(source, R.id.text_add_failed, "field 'text_add_failed'");
  }

  /**
   * Sets all nine bound fields back to null; listeners already set on the views are left as they
   * are.
   */
  public static void reset(AddDeviceNodesActivity target) {
    target.text_config_tip = null;
    target.img_hand_1 = null;
    target.img_hand_2 = null;
    target.btn_start = null;
    target.progress_circular = null;
    target.btn_cancel = null;
    target.img_node_add_failed = null;
    target.light_issue_txt = null;
    target.text_add_failed = null;
  }
}
