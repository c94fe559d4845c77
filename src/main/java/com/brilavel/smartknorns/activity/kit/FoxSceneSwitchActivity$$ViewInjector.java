/*
 * Binds the three scene buttons of FoxSceneSwitchActivity. inject looks up each required view in
 * source, stores it in the matching activity field, and attaches a click listener that calls the
 * matching scene method. reset sets those fields back to null.
 */
package com.brilavel.smartknorns.activity.kit;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class FoxSceneSwitchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kit.FoxSceneSwitchActivity target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so all three
    // buttons must be present in the inflated layout.
    view = finder.findRequiredView(source, R.id.fox_scene_switch_top_btn, "field 'fox_scene_switch_top_btn' and method 'switchSceneHome'");
    target.fox_scene_switch_top_btn = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked) {
          target.switchSceneHome();
        }
      });
    view = finder.findRequiredView(source, R.id.fox_scene_switch_left_btn, "field 'fox_scene_switch_left_btn' and method 'switchSceneOut'");
    target.fox_scene_switch_left_btn = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked) {
          target.switchSceneOut();
        }
      });
    view = finder.findRequiredView(source, R.id.fox_scene_switch_right_btn, "field 'fox_scene_switch_right_btn' and method 'switchSceneRest'");
    target.fox_scene_switch_right_btn = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked) {
          target.switchSceneRest();
        }
      });
  }

  /**
   * Only the three fields are nulled; the click listeners stay attached to the views.
   */
  public static void reset(com.brilavel.smartknorns.activity.kit.FoxSceneSwitchActivity target) {
    target.fox_scene_switch_top_btn = null;
    target.fox_scene_switch_left_btn = null;
    target.fox_scene_switch_right_btn = null;
  }
}
