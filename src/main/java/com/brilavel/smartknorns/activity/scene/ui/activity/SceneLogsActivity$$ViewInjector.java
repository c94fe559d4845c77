/*
 * Binds the scene-log screen's views into a SceneLogsActivity's fields and clears them again.
 * inject looks up each view by resource id through the ButterKnife Finder, casts it to the field's
 * type and assigns it. It then routes clicks on the refresh button to the activity's refresh
 * method. reset nulls the same seven fields.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class SceneLogsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SceneLogsActivity target, Object source) {
    // Each lookup is required, and the description string names the field for the error raised
    // when the id is absent; gray_layout is a plain View, so it needs no cast.
    target.gray_layout = finder.findRequiredView(source, R.id.gray_layout, "field 'gray_layout'");
    target.layout_no_data = (FrameLayout) finder.findRequiredView(source, R.id.layout_no_data, "field 'layout_no_data'");
    target.log_list = (RecyclerView) finder.findRequiredView(source, R.id.log_list, "field 'log_list'");
    target.loading_view = (ProgressBar) finder.findRequiredView(source, R.id.loading_view, "field 'loading_view'");
    target.layout_no_network = (RelativeLayout) finder.findRequiredView(source, R.id.layout_no_network, "field 'layout_no_network'");
    target.refresh_view = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.refresh_view, "field 'refresh_view'");
    target.text_date = (TextView) finder.findRequiredView(source, R.id.text_date, "field 'text_date'");
    // The refresh button is not kept in a field; only its click listener refers to the activity,
    // which is why target is final.
    finder.<android.view.View>findRequiredView(source, R.id.btn_refresh, "method 'refresh'").setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0) {
          target.refresh();
        }
      });
  }

  /**
   * Clears only the fields set in inject; the click listener on the refresh button stays attached.
   */
  public static void reset(SceneLogsActivity target) {
    target.gray_layout = null;
    target.layout_no_data = null;
    target.log_list = null;
    target.loading_view = null;
    target.layout_no_network = null;
    target.refresh_view = null;
    target.text_date = null;
  }
}
