/*
 * Binds the clip screen's views to fields of KCameraClipsActivity and attaches click listeners
 * that call its handler methods. inject must run after the layout is set, and reset afterwards
 * drops the stored view references.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraClipsActivity$$ViewInjector {
  /**
   * Every lookup is required, so a layout missing any of these ids fails here, and the quoted text
   * names the field or method that needed it.
   */
  public static void inject(ButterKnife.Finder finder, final KCameraClipsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
    target.commonheadertitle = (TextView) view;
    // One lookup serves two purposes: the save button is stored in a field and also gets a
    // listener that forwards to onSave.
    view = finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn' and method 'onSave'");
    target.commonheaderrightbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onSave();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_clips_start, "field 'tv_clips_start'");
    target.tv_clips_start = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_time_choice, "field 'rl_time_choice'");
    target.rl_time_choice = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_clips_end, "field 'tv_clips_end'");
    target.tv_clips_end = (TextView) view;
    // The left header button, rl_end, tv_cancel and tv_confirm only get listeners and are never
    // stored, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "method 'clickLeft'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.clickLeft();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_end, "method 'onChoiceEndTime'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onChoiceEndTime();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_confirm, "method 'onConfirm'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onConfirm();
        }
      });
  }

  /**
   * Nulls exactly the five fields that inject assigned; the listeners set in inject are not
   * removed here.
   */
  public static void reset(KCameraClipsActivity target) {
    target.commonheadertitle = null;
    target.commonheaderrightbtn = null;
    target.tv_clips_start = null;
    target.rl_time_choice = null;
    target.tv_clips_end = null;
  }
}
