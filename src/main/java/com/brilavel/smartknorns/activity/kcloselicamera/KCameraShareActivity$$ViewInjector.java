/*
 * Binds the share screen's views to fields on the activity and wires the two header buttons to its
 * click methods. inject looks up each id through the finder on the given source and casts it to
 * the field's widget type. reset nulls the same six fields so the activity no longer holds the
 * views.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraShareActivity$$ViewInjector {
   public static void inject(ButterKnife.Finder finder, final KCameraShareActivity target, Object source) {
      View view;
      // The quoted description only matters when the id is absent: findRequiredView then fails and
      // names the field in its error.
      view = finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn' and method 'clickRight'");
      target.commonheaderrightbtn = (Button) view;
      view.setOnClickListener(
         new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
               target.clickRight();
            }
         });
      view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "field 'commonheaderleftbtn' and method 'clickLeft'");
      target.commonheaderleftbtn = (Button) view;
      view.setOnClickListener(
         new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
               target.clickLeft();
            }
         });
      view = finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
      target.commonheadertitle = (TextView) view;
      // The id commen_top_bar feeds the field cameraheader, so the id and field names differ here.
      view = finder.findRequiredView(source, R.id.commen_top_bar, "field 'cameraheader'");
      target.cameraheader = (RelativeLayout) view;
      view = finder.findRequiredView(source, R.id.account_number, "field 'account_number'");
      target.account_number = (TextView) view;
      view = finder.findRequiredView(source, R.id.authlist, "field 'authlist'");
      target.authlist = (RecyclerView) view;
   }

   /**
    * Clears exactly the fields that inject set; the click listeners stay on the views themselves.
    */
   public static void reset(KCameraShareActivity target) {
      target.commonheaderrightbtn = null;
      target.commonheaderleftbtn = null;
      target.commonheadertitle = null;
      target.cameraheader = null;
      target.account_number = null;
      target.authlist = null;
   }
}
