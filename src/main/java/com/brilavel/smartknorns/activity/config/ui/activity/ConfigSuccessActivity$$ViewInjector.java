/*
 * Binds ConfigSuccessActivity's views and listeners from the supplied source. inject looks up each
 * required view by id and stores it in the activity's matching field. It sends the name field's
 * text changes to onDeviceNameChanged and the clear button's clicks to clearText. reset nulls the
 * same four fields, so the activity holds no view references after unbinding.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

// Generated code from Butter Knife. Do not modify!
public class ConfigSuccessActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ConfigSuccessActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_device_name, "field 'edit_device_name' and method 'onDeviceNameChanged'");
    target.edit_device_name = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      public void afterTextChanged(Editable p0) {
          }
      public void beforeTextChanged(java.lang.CharSequence p0, int p1, int p2, int p3) {
          }
      public void onTextChanged(java.lang.CharSequence p0, int p1, int p2, int p3) {
        target.onDeviceNameChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.select_room_list, "field 'select_room_list'");
    target.select_room_list = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.recommend_room_list, "field 'recommend_room_list'");
    target.recommend_room_list = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.btn_clear, "field 'btn_clear' and method 'clearText'");
    target.btn_clear = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.clearText();
        }
      });
  }

  public static void reset(ConfigSuccessActivity target) {
    target.edit_device_name = null;
    target.select_room_list = null;
    target.recommend_room_list = null;
    target.btn_clear = null;
  }
}
