/*
 * Binds the face-list screen's views and click handlers onto an activity instance. inject looks up
 * each view in source through the finder, casts it to the field's type and stores it, then wires
 * two click listeners that call back into the target. reset clears the four stored view fields
 * again. Every lookup uses findRequiredView, so inject is meant to run once the layout holding
 * these ids exists.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraFaceListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kcloselicamera.KCameraFaceListActivity target, Object source) {
    target.commonheaderrightbtn = (android.widget.Button) finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn'");
    target.commonheadertitle = (android.widget.TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
    target.recycler_view = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
    target.ll_no_face_list = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_no_face_list, "field 'll_no_face_list'");

    // The header left button and the add-face row are not kept in fields; only their anonymous
    // listeners hold a reference to the target.
    finder.<android.view.View>findRequiredView(source, R.id.commonheaderleftbtn, "method 'clickLeft'").setOnClickListener(
          new android.view.View.OnClickListener() {
            @Override public void onClick(
              android.view.View p0) {
              target.clickLeft();
            }
          });

    finder.<android.view.View>findRequiredView(source, R.id.ll_add_face, "method 'onAddFace'").setOnClickListener(
          new android.view.View.OnClickListener() {
            @Override public void onClick(
              android.view.View p0) {
              target.onAddFace();
            }
          });


  }

  /**
   * Clears only the four stored fields; the listeners set in inject stay attached to their views.
   */
  public static void reset(com.brilavel.smartknorns.activity.kcloselicamera.KCameraFaceListActivity target) {
    target.commonheaderrightbtn = null;
    target.commonheadertitle = null;
    target.recycler_view = null;
    target.ll_no_face_list = null;
  }
}
