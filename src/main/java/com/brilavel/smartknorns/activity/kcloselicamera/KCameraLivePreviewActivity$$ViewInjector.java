/*
 * Binds the live-preview activity's layout views to its fields and sends their click and touch
 * events to its handler methods. inject looks up each view by resource id in source through the
 * Finder, casts it to the field's type, stores it on target and attaches anonymous listeners that
 * only forward to target. reset later nulls the stored fields. inject needs a layout in place that
 * holds every listed id, because each lookup is required and fails on a missing view. Every
 * listener captures target, so each handler runs on the same activity instance that was injected.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.skyfishjy.library.RippleBackground;
import com.v2.clsdk.widget.TimelineView;

/**
 * Holds only static methods and keeps no state of its own, so one class serves every activity
 * instance passed in.
 */
public class KCameraLivePreviewActivity$$ViewInjector
{
  /**
   * source is what the Finder searches for ids, and target receives the fields. Lookups run in a
   * fixed order, so if an id is missing the exception stops injection at that view and every field
   * after it stays unset.
   */
  public static void inject(ButterKnife.Finder finder, final KCameraLivePreviewActivity target, Object source)
  {
    // The description string names what this view is bound to, and ButterKnife puts it in the
    // error message when the id is not found, so keep it in step with the field and method names.
    View rightButtonView = finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn' and method 'clickRight'");
    // The cast must match the widget type in the layout, or a ClassCastException is thrown here
    // during injection rather than later on a click.
    target.commonheaderrightbtn = ((Button)rightButtonView);
    // The listener ignores the clicked view and calls clickRight with no arguments, so the handler
    // cannot tell which view was clicked.
    rightButtonView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.clickRight();
      }
    });
    View leftButtonView = finder.findRequiredView(source, R.id.commonheaderleftbtn, "field 'commonheaderleftbtn' and method 'clickLeft'");
    target.commonheaderleftbtn = ((Button)leftButtonView);
    leftButtonView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.clickLeft();
      }
    });
    target.commonheadertitle = ((TextView)finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'"));
    // One header layout fills two fields, cameraheader and rl_cameraheader, so both refer to the
    // same view object and a change made through one shows through the other; reset clears both.
    target.rl_cameraheader = (target.cameraheader = (RelativeLayout)finder.findRequiredView(source, R.id.cameraheader, "field 'cameraheader' and field 'rl_cameraheader'"));
    target.tv_record_time = ((TextView)finder.findRequiredView(source, R.id.tv_record_time, "field 'tv_record_time'"));
    target.tv_date_time = ((TextView)finder.findRequiredView(source, R.id.tv_date_time, "field 'tv_date_time'"));
    target.tv_timezone = ((TextView)finder.findRequiredView(source, R.id.tv_timezone, "field 'tv_timezone'"));
    target.tv_play_stat = ((TextView)finder.findRequiredView(source, R.id.tv_play_stat, "field 'tv_play_stat'"));
    // btn_sound_switch is typed ImageView, not Button, so Button methods are not available on it
    // despite the name.
    View soundSwitchView = finder.findRequiredView(source, R.id.btn_sound_switch, "field 'btn_sound_switch' and method 'doSoundSwitch'");
    target.btn_sound_switch = ((ImageView)soundSwitchView);
    soundSwitchView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.doSoundSwitch();
      }
    });
    // Field mLoading is bound to id loading, so search layouts for that id, not the field name;
    // mRedPoint and iv_red_point differ the same way.
    target.mLoading = ((ProgressBar)finder.findRequiredView(source, R.id.loading, "field 'mLoading'"));
    target.tv_camera_status_wait = ((TextView)finder.findRequiredView(source, R.id.tv_camera_status_wait, "field 'tv_camera_status_wait'"));
    // mLiveBG is stored as a plain View with no cast, so any view type under live_bg is accepted.
    target.mLiveBG = finder.findRequiredView(source, R.id.live_bg, "field 'mLiveBG'");
    target.mLiveScrollView = ((HorizontalScrollView)finder.findRequiredView(source, R.id.live_scroll_view, "field 'mLiveScrollView'"));
    target.rl_video = ((RelativeLayout)finder.findRequiredView(source, R.id.rl_video, "field 'rl_video'"));
    target.tv_timeline = ((TimelineView)finder.findRequiredView(source, R.id.player_tv_timeline, "field 'tv_timeline'"));
    target.rl_inner = ((RelativeLayout)finder.findRequiredView(source, R.id.rl_inner, "field 'rl_inner'"));
    // The _full views mirror the normal controls for full screen; both sets are looked up in the
    // same pass, so both must exist in the layout even while one is hidden.
    target.rl_fun_full = ((RelativeLayout)finder.findRequiredView(source, R.id.rl_fun_full, "field 'rl_fun_full'"));
    target.ll_date_switch_full = ((LinearLayout)finder.findRequiredView(source, R.id.ll_date_switch_full, "field 'll_date_switch_full'"));
    View dateSwitchFullView = finder.findRequiredView(source, R.id.btn_date_switch_full, "field 'btn_date_switch_full' and method 'dateChoiceFull'");
    target.btn_date_switch_full = ((Button)dateSwitchFullView);
    dateSwitchFullView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.dateChoiceFull();
      }
    });
    View backLiveFullView = finder.findRequiredView(source, R.id.btn_back_live_full, "field 'btn_back_live_full' and method 'goLiveFull'");
    target.btn_back_live_full = ((Button)backLiveFullView);
    backLiveFullView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.goLiveFull();
      }
    });
    target.rl_date_zone = ((RelativeLayout)finder.findRequiredView(source, R.id.rl_date_zone, "field 'rl_date_zone'"));
    View cloudView = finder.findRequiredView(source, R.id.iv_cloud, "field 'iv_cloud' and method 'clickCloud'");
    target.iv_cloud = ((ImageView)cloudView);
    cloudView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.clickCloud();
      }
    });
    target.rl_seekbar = ((RelativeLayout)finder.findRequiredView(source, R.id.rl_seekbar, "field 'rl_seekbar'"));
    // btn_thumb is typed ImageView and gets no listener here; any dragging or touch handling for
    // it is not wired by inject.
    target.btn_thumb = ((ImageView)finder.findRequiredView(source, R.id.btn_thumb, "field 'btn_thumb'"));
    target.rippleBackground = ((RippleBackground)finder.findRequiredView(source, R.id.ripple, "field 'rippleBackground'"));
    target.rl_ptz = ((RelativeLayout)finder.findRequiredView(source, R.id.rl_ptz, "field 'rl_ptz'"));
    View recordTypeSwitchView = finder.findRequiredView(source, R.id.btn_record_type_switch, "field 'btn_record_type_switch' and method 'switchRecordMode'");
    target.btn_record_type_switch = ((Button)recordTypeSwitchView);
    recordTypeSwitchView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.switchRecordMode();
      }
    });
    // Unlike btn_record_type_switch above, this full-screen record-type button gets no listener in
    // inject, so clicks on it do nothing unless a listener is attached elsewhere.
    target.btn_record_type_switch_full = ((Button)finder.findRequiredView(source, R.id.btn_record_type_switch_full, "field 'btn_record_type_switch_full'"));
    target.date_switch = ((LinearLayout)finder.findRequiredView(source, R.id.date_switch, "field 'date_switch'"));
    target.loading_timeline_progress = ((ProgressBar)finder.findRequiredView(source, R.id.loading_timeline_progress, "field 'loading_timeline_progress'"));
    target.rl_fun_1 = ((RelativeLayout)finder.findRequiredView(source, R.id.rl_fun_1, "field 'rl_fun_1'"));
    target.rl_fun_2 = ((LinearLayout)finder.findRequiredView(source, R.id.rl_fun_2, "field 'rl_fun_2'"));
    View dateSwitchView = finder.findRequiredView(source, R.id.btn_date_switch, "field 'btn_date_switch' and method 'dateChoice'");
    target.btn_date_switch = ((Button)dateSwitchView);
    dateSwitchView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.dateChoice();
      }
    });
    target.ll_camera_status = ((LinearLayout)finder.findRequiredView(source, R.id.ll_camera_status, "field 'll_camera_status'"));
    target.tv_camera_status = ((TextView)finder.findRequiredView(source, R.id.tv_camera_status, "field 'tv_camera_status'"));
    View wakeView = finder.findRequiredView(source, R.id.btn_wake, "field 'btn_wake' and method 'onWake'");
    target.btn_wake = ((Button)wakeView);
    wakeView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.onWake();
      }
    });
    View settingsView = finder.findRequiredView(source, R.id.tv_settings, "field 'tv_settings' and method 'onSettings'");
    // Setting a click listener also makes the TextView clickable, so tv_settings and the other
    // text views bound here respond to clicks without a clickable attribute.
    target.tv_settings = ((TextView)settingsView);
    settingsView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.onSettings();
      }
    });
    View exitFullView = finder.findRequiredView(source, R.id.btn_exit_full, "field 'btn_exit_full' and method 'onExitFullScreen'");
    target.btn_exit_full = ((Button)exitFullView);
    exitFullView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.onExitFullScreen();
      }
    });
    View recordFullView = finder.findRequiredView(source, R.id.btn_record_full, "field 'btn_record_full' and method 'onRecordFull'");
    target.btn_record_full = ((Button)recordFullView);
    recordFullView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.onRecordFull();
      }
    });
    View screenCutFullView = finder.findRequiredView(source, R.id.btn_screen_cut_full, "field 'btn_screen_cut_full' and method 'onScreenCutFull'");
    target.btn_screen_cut_full = ((Button)screenCutFullView);
    screenCutFullView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.onScreenCutFull();
      }
    });
    View muteFullView = finder.findRequiredView(source, R.id.btn_mute_full, "field 'btn_mute_full' and method 'onMuteFull'");
    target.btn_mute_full = ((Button)muteFullView);
    muteFullView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.onMuteFull();
      }
    });
    View recordView = finder.findRequiredView(source, R.id.tv_record, "field 'tv_record' and method 'onRecord'");
    target.tv_record = ((TextView)recordView);
    recordView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.onRecord();
      }
    });
    View screenCutView = finder.findRequiredView(source, R.id.tv_screen_cut, "field 'tv_screen_cut' and method 'onScreenCut'");
    target.tv_screen_cut = ((TextView)screenCutView);
    screenCutView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.onScreenCut();
      }
    });
    // tv_talk takes both a click and a touch listener. Android calls the touch listener first; if
    // target.onTouch returns true, the view's own click handling is skipped and callClickTip does
    // not run for that gesture.
    View talkView = finder.findRequiredView(source, R.id.tv_talk, "field 'tv_talk', method 'callClickTip', and method 'onTouch'");
    target.tv_talk = ((TextView)talkView);
    talkView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.callClickTip();
      }
    });
    // The boolean from target.onTouch is passed straight back, so the activity decides per event
    // whether the touch is consumed.
    talkView.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        return target.onTouch(v, event);
      }
    });
    View backLiveView = finder.findRequiredView(source, R.id.tv_back_live, "field 'tv_back_live' and method 'goLive'");
    target.tv_back_live = ((TextView)backLiveView);
    backLiveView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.goLive();
      }
    });
    View clipsView = finder.findRequiredView(source, R.id.tv_clips, "field 'tv_clips' and method 'onClips'");
    target.tv_clips = ((TextView)clipsView);
    clipsView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.onClips();
      }
    });
    target.mRedPoint = ((ImageView)finder.findRequiredView(source, R.id.iv_red_point, "field 'mRedPoint'"));
    View careView = finder.findRequiredView(source, R.id.tv_care, "field 'tv_care' and method 'clickCare'");
    target.tv_care = ((TextView)careView);
    careView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.clickCare();
      }
    });
    // Views bound only to methods are not stored on target, so reset has nothing to clear for
    // them; the lookup is still required and fails if ll_ifttt is absent.
    finder.<android.view.View>findRequiredView(source, R.id.ll_ifttt, "method 'onIfttt'").setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.onIfttt();
      }
    });
    finder.<android.view.View>findRequiredView(source, R.id.btn_full_screen, "method 'doFullScreen'").setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        target.doFullScreen();
      }
    });
    // Each PTZ arrow uses a touch listener rather than a click listener, so its handler receives
    // every MotionEvent of a press, down and up alike; the returned value tells Android whether
    // the event was consumed.
    finder.<android.view.View>findRequiredView(source, R.id.player_ib_left, "method 'onTouchPtzLeftAction'").setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        return target.onTouchPtzLeftAction(v, event);
      }
    });
    finder.<android.view.View>findRequiredView(source, R.id.player_ib_right, "method 'onTouchPtzRightAction'").setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        return target.onTouchPtzRightAction(v, event);
      }
    });
    finder.<android.view.View>findRequiredView(source, R.id.player_ib_top, "method 'onTouchPtzTopAction'").setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        return target.onTouchPtzTopAction(v, event);
      }
    });
    finder.<android.view.View>findRequiredView(source, R.id.player_ib_bottom, "method 'onTouchPtzBottomAction'").setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        return target.onTouchPtzBottomAction(v, event);
      }
    });
    // Touches on the video view go to onTouchVideo with the raw MotionEvent, so any gesture logic
    // for the video lives there.
    finder.<android.view.View>findRequiredView(source, R.id.video, "method 'onTouchVideo'").setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        return target.onTouchVideo(v, event);
      }
    });
  }
  
  /**
   * Clears each field set in inject so target no longer holds the views. Listeners are not
   * removed: the views keep their anonymous listeners, which still refer to target.
   */
  public static void reset(KCameraLivePreviewActivity target)
  {
    target.commonheaderrightbtn = null;
    target.commonheaderleftbtn = null;
    target.commonheadertitle = null;
    target.cameraheader = null;
    target.rl_cameraheader = null;
    target.tv_record_time = null;
    target.tv_date_time = null;
    target.tv_timezone = null;
    target.tv_play_stat = null;
    target.btn_sound_switch = null;
    target.mLoading = null;
    target.tv_camera_status_wait = null;
    target.mLiveBG = null;
    target.mLiveScrollView = null;
    target.rl_video = null;
    target.tv_timeline = null;
    target.rl_inner = null;
    target.rl_fun_full = null;
    target.ll_date_switch_full = null;
    target.btn_date_switch_full = null;
    target.btn_back_live_full = null;
    target.rl_date_zone = null;
    target.iv_cloud = null;
    target.rl_seekbar = null;
    target.btn_thumb = null;
    target.rippleBackground = null;
    target.rl_ptz = null;
    target.btn_record_type_switch = null;
    target.btn_record_type_switch_full = null;
    target.date_switch = null;
    target.loading_timeline_progress = null;
    target.rl_fun_1 = null;
    target.rl_fun_2 = null;
    target.btn_date_switch = null;
    target.ll_camera_status = null;
    target.tv_camera_status = null;
    target.btn_wake = null;
    target.tv_settings = null;
    target.btn_exit_full = null;
    target.btn_record_full = null;
    target.btn_screen_cut_full = null;
    target.btn_mute_full = null;
    target.tv_record = null;
    target.tv_screen_cut = null;
    target.tv_talk = null;
    target.tv_back_live = null;
    target.tv_clips = null;
    target.mRedPoint = null;
    // When a stored field is added to inject, add its null assignment here too, or reset leaves
    // that view referenced by target.
    target.tv_care = null;
  }
}
