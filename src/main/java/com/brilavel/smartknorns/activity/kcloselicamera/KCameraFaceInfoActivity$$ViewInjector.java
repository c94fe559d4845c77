/*
 * Binds the face-detail activity's views to its fields and routes their clicks to its handler
 * methods. inject looks up each id in source through the finder, casts the view to the field's
 * type and stores it. Views that have handlers get an anonymous listener that calls the matching
 * method on target. reset clears the stored fields.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class KCameraFaceInfoActivity$$ViewInjector {
  /**
   * Must run after the layout is set. Every lookup is required, so a missing id makes
   * findRequiredView throw, and the quoted text names the field or method in the message.
   */
  public static void inject(ButterKnife.Finder finder, final KCameraFaceInfoActivity target, Object source) {
    target.commonheaderrightbtn = (Button) finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn'");
    target.commonheadertitle = (TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
    target.iv_face_head = (SimpleDraweeView) finder.findRequiredView(source, R.id.iv_face_head, "field 'iv_face_head'");
    target.tv_face_name = (TextView) finder.findRequiredView(source, R.id.tv_face_name, "field 'tv_face_name'");
    target.tv_push_tip = (TextView) finder.findRequiredView(source, R.id.tv_push_tip, "field 'tv_push_tip'");
    View view;
    // The push switch is the one view that is both kept in a field and given a click handler, so a
    // single lookup serves both.
    view = finder.findRequiredView(source, R.id.iv_push_switch, "field 'iv_push_switch' and method 'onPushSwitch'");
    target.iv_push_switch = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onPushSwitch();
      }
    });
    // The header back button and the delete, picture and name rows are looked up only to attach
    // listeners; no field keeps them.
    view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "method 'clickLeft'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.clickLeft();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_delete, "method 'onDelete'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_head, "method 'onUpdateFacePic'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onUpdateFacePic();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_name, "method 'onModifyFaceName'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.onModifyFaceName();
      }
    });
  }

  /**
   * Only the six fields are nulled; the listeners set in inject stay on their views.
   */
  public static void reset(KCameraFaceInfoActivity target) {
    target.commonheaderrightbtn = null;
    target.commonheadertitle = null;
    target.iv_face_head = null;
    target.tv_face_name = null;
    target.tv_push_tip = null;
    target.iv_push_switch = null;
  }
}
