/*
 * Wires MatchConfigActivity's eight view fields to its layout and attaches two listeners. inject
 * looks up each view with findRequiredView, which fails with the given description if the view is
 * absent. The checkbox id comes from com.v2.clsdk.R rather than the app's own R. A change on the
 * checkbox passes its new checked state to onCheckChanged, and a click on btn_done calls
 * saveRemoteControl. reset nulls all eight fields so the activity no longer refers to its views.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class MatchConfigActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MatchConfigActivity target, Object source) {
    target.progress_text = (TextView) finder.findRequiredView(source, R.id.progress_text, "field 'progress_text'");
    View view;
    view = finder.findRequiredView(source, com.v2.clsdk.R.id.checkbox, "field 'checkbox' and method 'onCheckChanged'");
    target.checkbox = (CheckBox) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          // p1 is the new checked state; the button itself (p0) is not passed on.
          target.onCheckChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_done, "field 'btn_done' and method 'saveRemoteControl'");
    target.btn_done = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.saveRemoteControl();
        }
      });
    target.match_intro_img = (ImageView) finder.findRequiredView(source, R.id.match_intro_img, "field 'match_intro_img'");
    target.loading_1 = (ImageView) finder.findRequiredView(source, R.id.loading_1, "field 'loading_1'");
    target.loading_2 = (ImageView) finder.findRequiredView(source, R.id.loading_2, "field 'loading_2'");
    target.loading_3 = (ImageView) finder.findRequiredView(source, R.id.loading_3, "field 'loading_3'");
    target.match_intro_text = (TextView) finder.findRequiredView(source, R.id.match_intro_text, "field 'match_intro_text'");
  }

  public static void reset(MatchConfigActivity target) {
    target.progress_text = null;
    target.checkbox = null;
    target.btn_done = null;
    target.match_intro_img = null;
    target.loading_1 = null;
    target.loading_2 = null;
    target.loading_3 = null;
    target.match_intro_text = null;
  }
}
