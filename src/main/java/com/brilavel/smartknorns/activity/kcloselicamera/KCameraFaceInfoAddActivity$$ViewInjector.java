/*
 * Binds the add-face activity's header, name field and picture view to its fields, and attaches
 * click listeners that call its handlers. inject must follow setContentView. reset nulls the four
 * fields and leaves the listeners in place.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class KCameraFaceInfoAddActivity$$ViewInjector {
  /**
   * Every lookup is required, so the layout must hold all seven ids. The field editText is bound
   * to et_name.
   */
  public static void inject(ButterKnife.Finder finder, final KCameraFaceInfoAddActivity target, Object source) {
    target.commonheaderrightbtn = (Button) finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn'");
    target.commonheadertitle = (TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
    target.editText = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'editText'");
    target.iv_face_head = (SimpleDraweeView) finder.findRequiredView(source, R.id.iv_face_head, "field 'iv_face_head'");
    View view;
    view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "method 'clickLeft'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.clickLeft();
      }
    });
    // btn_done and btn_add get separate listeners, but onDone and onAdd in the activity run the
    // same save steps.
    view = finder.findRequiredView(source, R.id.btn_done, "method 'onDone'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onDone();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add, "method 'onAdd'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onAdd();
      }
    });
  }

  public static void reset(KCameraFaceInfoAddActivity target) {
    target.commonheaderrightbtn = null;
    target.commonheadertitle = null;
    target.editText = null;
    target.iv_face_head = null;
  }
}
