/*
 * Binds RCDvdActivity's layout views to its fields and wires each control button's click to the
 * matching activity method. inject runs once the activity's content view exists. It looks up every
 * view by resource id through the ButterKnife finder and casts it to the field's widget type. For
 * the twenty buttons, it also attaches a click listener that calls back into the activity. reset
 * undoes the field side only: it nulls every reference inject assigned and leaves the views
 * themselves alone.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.CommonHeaderView;

public class RCDvdActivity$$ViewInjector {

  /**
   * Fills target's fields from source, where the finder searches for each id. findRequiredView
   * fails with an exception carrying the given description when an id is absent, so every listed
   * view must exist in the inflated layout. A view whose widget type differs from its field fails
   * the cast with ClassCastException. The target parameter is final because each anonymous
   * listener below captures it.
   */
  public static void inject(final ButterKnife.Finder finder, final RCDvdActivity target, Object source) {
    // Reused holder for each button looked up below, so one lookup serves both the field
    // assignment and the listener.
    View view;
    // The first four views are only stored; they get no click listener here.
    target.rc_panel = (LinearLayout)finder.findRequiredView(source, R.id.rc_panel, "field 'rc_panel'");
    target.commonheaderview = (CommonHeaderView)finder.findRequiredView(source, R.id.commonheaderview, "field 'commonheaderview'");
    target.main = (RelativeLayout)finder.findRequiredView(source, R.id.main, "field 'main'");
    target.scene_control_menu = (ImageButton)finder.findRequiredView(source, R.id.scene_control_menu, "field 'scene_control_menu'");
    // Each button block looks the view up once, stores it, then attaches a listener, so the field
    // is set before any click can reach the handler. The description names both the field and the
    // handler, so a missing id is reported against both.
    view = finder.findRequiredView(source, R.id.btn_rc_power_on, "field 'btn_rc_power_on' and method 'sendPower'");
    target.btn_rc_power_on = (ImageButton)view;
    // The anonymous listener keeps a reference to target for as long as the button holds it. It
    // forwards the click without using the clicked view p0.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendPower();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_menu, "field 'btn_rc_menu' and method 'sendMenu'");
    target.btn_rc_menu = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_open, "field 'btn_rc_open' and method 'sendOpen'");
    target.btn_rc_open = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendOpen();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_mute, "field 'btn_rc_mute' and method 'sendMute'");
    target.btn_rc_mute = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendMute();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_down, "field 'btn_rc_down' and method 'sendDown'");
    target.btn_rc_down = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendDown();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_up, "field 'btn_rc_up' and method 'sendUp'");
    target.btn_rc_up = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendUp();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_left, "field 'btn_rc_left' and method 'sendLeft'");
    target.btn_rc_left = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendLeft();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_right, "field 'btn_rc_right' and method 'sendRight'");
    target.btn_rc_right = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendRight();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_ok, "field 'btn_rc_ok' and method 'sendOK'");
    target.btn_rc_ok = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendOK();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_back, "field 'btn_rc_back' and method 'sendBack'");
    target.btn_rc_back = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_media_play, "field 'btn_rc_media_play' and method 'sendPlay'");
    target.btn_rc_media_play = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendPlay();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_media_pause, "field 'btn_rc_media_pause' and method 'sendPause'");
    target.btn_rc_media_pause = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendPause();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_media_stop, "field 'btn_rc_media_stop' and method 'sendStop'");
    target.btn_rc_media_stop = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendStop();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_media_pre, "field 'btn_rc_media_pre' and method 'sendPre'");
    target.btn_rc_media_pre = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendPre();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_media_rewind, "field 'btn_rc_media_rewind' and method 'sendRewind'");
    target.btn_rc_media_rewind = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendRewind();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_media_forward, "field 'btn_rc_media_forward' and method 'sendForward'");
    target.btn_rc_media_forward = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendForward();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_media_next, "field 'btn_rc_media_next' and method 'sendNext'");
    target.btn_rc_media_next = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.sendNext();
      }
    });
    // The last three buttons are bound the same way, but their handlers open a panel or another
    // screen instead of sending a code.
    view = finder.findRequiredView(source, R.id.btn_rc_num, "field 'btn_rc_num' and method 'showNumberButtons'");
    target.btn_rc_num = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.showNumberButtons();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_custom, "field 'btn_rc_custom' and method 'showCustomButtons'");
    target.btn_rc_custom = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.showCustomButtons();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rc_more, "field 'btn_rc_more' and method 'showMoreButtons'");
    target.btn_rc_more = (ImageButton)view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.showMoreButtons();
      }
    });
  }

  /**
   * Clears the twenty-four fields inject set, in the same order, so the activity no longer holds
   * those views. The number-pad buttons, which inject never binds, are not touched here.
   */
  public static void reset(RCDvdActivity target) {
    target.rc_panel = null;
    target.commonheaderview = null;
    target.main = null;
    target.scene_control_menu = null;
    target.btn_rc_power_on = null;
    target.btn_rc_menu = null;
    target.btn_rc_open = null;
    target.btn_rc_mute = null;
    target.btn_rc_down = null;
    target.btn_rc_up = null;
    target.btn_rc_left = null;
    target.btn_rc_right = null;
    target.btn_rc_ok = null;
    target.btn_rc_back = null;
    target.btn_rc_media_play = null;
    target.btn_rc_media_pause = null;
    target.btn_rc_media_stop = null;
    target.btn_rc_media_pre = null;
    target.btn_rc_media_rewind = null;
    target.btn_rc_media_forward = null;
    target.btn_rc_media_next = null;
    target.btn_rc_num = null;
    target.btn_rc_custom = null;
    target.btn_rc_more = null;
  }
}
