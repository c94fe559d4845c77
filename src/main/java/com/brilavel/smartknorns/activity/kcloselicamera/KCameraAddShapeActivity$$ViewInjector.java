/*
 * Binds the views of a KCameraAddShapeActivity to its fields and connects the two header buttons
 * to its click methods. inject finds each view by id through the ButterKnife finder, casts it to
 * the field's type, and attaches listeners for the right and left buttons. reset clears the same
 * five fields.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraAddShapeActivity$$ViewInjector {
  /**
   * source is where the views are looked up, and target gets the fields and listeners. The finder
   * reports the quoted field and method names if a required id is missing from source.
   */
  public static void inject(ButterKnife.Finder finder, final KCameraAddShapeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn' and method 'clickRight'");
    target.commonheaderrightbtn = (Button) view;
    // The listener keeps a reference to target and calls clickRight each time the button is
    // tapped; clickRight starts the share request.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.clickRight();
        }
      });
    view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "field 'commonheaderleftbtn' and method 'clickLeft'");
    target.commonheaderleftbtn = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.clickLeft();
        }
      });
    view = finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
    target.commonheadertitle = (TextView) view;
    // The id commen_top_bar is stored in the field cameraheader, so the id and the field name
    // differ here.
    view = finder.findRequiredView(source, R.id.commen_top_bar, "field 'cameraheader'");
    target.cameraheader = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.telephone_tv, "field 'telephone_tv'");
    target.telephone_tv = (EditText) view;
  }

  /**
   * Nulls the five fields that inject set. Listeners already attached to the views are left in
   * place.
   */
  public static void reset(KCameraAddShapeActivity target) {
    target.commonheaderrightbtn = null;
    target.commonheaderleftbtn = null;
    target.commonheadertitle = null;
    target.cameraheader = null;
    target.telephone_tv = null;
  }
}
