/*
 * Connects RCCloudTVActivity's view fields to the views in its inflated layout, and routes clicks
 * on those views back into the activity. inject looks up each id through the Finder and casts the
 * result to the field's widget type. For the remote's buttons it also attaches a listener that
 * calls the matching activity method. reset sets the same fields back to null, so the activity
 * stops referencing the views. inject must run after the layout holding these ids is in place.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.CommonHeaderView;

public class RCCloudTVActivity$$ViewInjector {
  /**
   * The Finder hides where views are looked up, and source is the object handed to it: the
   * activity itself when called through ButterKnife.inject(this). Every lookup uses
   * findRequiredView, which throws when the id is absent, so a layout missing any of these ids
   * fails here instead of leaving a null field. target is final so that the anonymous listeners
   * below can capture it.
   */
  public static void inject(ButterKnife.Finder finder, final RCCloudTVActivity target, Object source) {
    // The last argument only describes the binding for the failure message, naming the field and,
    // for buttons, the click method.
    target.commonheaderview = (CommonHeaderView) finder.findRequiredView(source, R.id.commonheaderview, "field 'commonheaderview'");
    target.main = (RelativeLayout) finder.findRequiredView(source, R.id.main, "field 'main'");
    target.scene_control_menu = (ImageButton) finder.findRequiredView(source, R.id.scene_control_menu, "field 'scene_control_menu'");
    // One local is reused for each button, so the same view is both stored and given a listener
    // without a second lookup.
    View view;
    // Power button: stored on the activity and wired so that a click calls sendPower, which sends
    // the code attached to this same button.
    view = finder.findRequiredView(source, R.id.btn_rc_power_on, "field 'btn_rc_power_on' and method 'sendPower'");
    target.btn_rc_power_on = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        // The clicked view p0 is ignored and the listener always calls the one method bound to
        // this id, which is why each button below gets its own listener instance.
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendPower();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_signal, "field 'btn_rc_signal' and method 'sendSignal'");
    target.btn_rc_signal = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendSignal();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_menu, "field 'btn_rc_menu' and method 'sendMenu'");
    target.btn_rc_menu = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendMenu();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_mute, "field 'btn_rc_mute' and method 'sendMute'");
    target.btn_rc_mute = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendMute();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_plus_vol, "field 'btn_rc_plus_vol' and method 'sendVolP'");
    target.btn_rc_plus_vol = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendVolP();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_minus_vol, "field 'btn_rc_minus_vol' and method 'sendVolM'");
    target.btn_rc_minus_vol = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendVolM();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_home, "field 'btn_rc_home' and method 'sendHome'");
    target.btn_rc_home = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendHome();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_back, "field 'btn_rc_back' and method 'sendBack'");
    target.btn_rc_back = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendBack();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_plus_ch, "field 'btn_rc_plus_ch' and method 'sendCHP'");
    target.btn_rc_plus_ch = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendCHP();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_minus_ch, "field 'btn_rc_minus_ch' and method 'sendCHM'");
    target.btn_rc_minus_ch = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendCHM();
        }
      });
    // The order of these lookups has no effect on behaviour, because each one touches only its own
    // field and listener.
    view = finder.findRequiredView(source, R.id.btn_rc_down, "field 'btn_rc_down' and method 'sendDown'");
    target.btn_rc_down = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendDown();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_up, "field 'btn_rc_up' and method 'sendUp'");
    target.btn_rc_up = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendUp();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_left, "field 'btn_rc_left' and method 'sendLeft'");
    target.btn_rc_left = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendLeft();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_right, "field 'btn_rc_right' and method 'sendRight'");
    target.btn_rc_right = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendRight();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_ok, "field 'btn_rc_ok' and method 'sendOK'");
    target.btn_rc_ok = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.sendOK();
        }
      });
    // Unlike the buttons above, the num, media, custom and more buttons send no code; their
    // methods open popups or other screens.
    view = finder.findRequiredView(source, R.id.btn_rc_num, "field 'btn_rc_num' and method 'showNumberButtons'");
    target.btn_rc_num = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showNumberButtons();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_media, "field 'btn_rc_media' and method 'showMediaButtons'");
    target.btn_rc_media = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showMediaButtons();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_custom, "field 'btn_rc_custom' and method 'showCustomButtons'");
    target.btn_rc_custom = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showCustomButtons();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rc_more, "field 'btn_rc_more' and method 'showMoreButtons'");
    target.btn_rc_more = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showMoreButtons();
        }
      });
    // rc_panel is the container that the activity animates when switching type, so it gets no
    // listener.
    target.rc_panel = (LinearLayout) finder.findRequiredView(source, R.id.rc_panel, "field 'rc_panel'");
  }

  /**
   * Nulls every field that inject set; the listeners already attached to the views stay on them.
   */
  public static void reset(RCCloudTVActivity target) {
    target.commonheaderview = null;
    target.main = null;
    target.scene_control_menu = null;
    target.btn_rc_power_on = null;
    target.btn_rc_signal = null;
    target.btn_rc_menu = null;
    target.btn_rc_mute = null;
    target.btn_rc_plus_vol = null;
    target.btn_rc_minus_vol = null;
    target.btn_rc_home = null;
    target.btn_rc_back = null;
    target.btn_rc_plus_ch = null;
    target.btn_rc_minus_ch = null;
    target.btn_rc_down = null;
    target.btn_rc_up = null;
    target.btn_rc_left = null;
    target.btn_rc_right = null;
    target.btn_rc_ok = null;
    target.btn_rc_num = null;
    target.btn_rc_media = null;
    target.btn_rc_custom = null;
    target.btn_rc_more = null;
    target.rc_panel = null;
  }
}
