/*
 * Binds the views of K2LightMainActivity's layout to the activity's fields and wires their click
 * and long-click listeners to the activity's handler methods. inject runs once the layout is set,
 * and the finder resolves each id against source. reset clears the same fields afterwards. Every
 * view is looked up as required. A layout that lacks one of these ids, or holds a widget whose
 * type differs from the field's cast, therefore fails inside inject instead of leaving a null
 * field behind.
 */
package com.brilavel.smartknorns.activity.k2light;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.k2light.view.ColorPickerCircleView;

public class K2LightMainActivity$$ViewInjector {
    /**
     * Looks up each id, casts it to the field's declared type and stores it on target. For ids
     * that also name a method, it attaches an anonymous listener that only calls that method on
     * target. The listeners capture target, so the activity stays reachable for as long as the
     * views hold them. The description strings are used only in the error raised when an id is
     * absent.
     */
    public static void inject(ButterKnife.Finder finder, final K2LightMainActivity target, Object source) {
        View view;
        // root_view gets no listener; the activity returns it from getRootView as its root view.
        target.root_view = (RelativeLayout) finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
        // Each of the four mode labels pairs a field with a click handler. Clicking label N runs
        // doModeN, which sends mode N to the bulb and shows that preset at once.
        view = finder.findRequiredView(source, R.id.k2_light_mode1_txt, "field 'k2_light_mode1_txt' and method 'doMode1'");
        target.k2_light_mode1_txt = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.doMode1();
            }
        });
        view = finder.findRequiredView(source, R.id.k2_light_mode2_txt, "field 'k2_light_mode2_txt' and method 'doMode2'");
        target.k2_light_mode2_txt = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.doMode2();
            }
        });
        view = finder.findRequiredView(source, R.id.k2_light_mode3_txt, "field 'k2_light_mode3_txt' and method 'doMode3'");
        target.k2_light_mode3_txt = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.doMode3();
            }
        });
        view = finder.findRequiredView(source, R.id.k2_light_mode4_txt, "field 'k2_light_mode4_txt' and method 'doMode4'");
        target.k2_light_mode4_txt = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.doMode4();
            }
        });
        // The colour picker gets no listener here; the activity installs its own colour listener
        // in initListener.
        target.k2_light_color_picker = (ColorPickerCircleView) finder.findRequiredView(source, R.id.k2_light_color_picker, "field 'k2_light_color_picker'");
        view = finder.findRequiredView(source, R.id.k2_light_small_icon, "field 'k2_light_small_icon' and method 'setDemoMode'");
        target.k2_light_small_icon = (ImageView) view;
        // The long press returns whatever setDemoMode returns. It returns false, so the long press
        // is not reported as consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View p0) {
                return target.setDemoMode();
            }
        });
        // This switch button in the open layout turns the bulb off; k2_light_open below turns it
        // on from the closed layout.
        view = finder.findRequiredView(source, R.id.k2_light_switch_btn, "field 'k2_light_switch_btn' and method 'doSwitchOff'");
        target.k2_light_switch_btn = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.doSwitchOff();
            }
        });
        // Display-only views get a field but no listener; the activity fills them from user input
        // and device replies.
        target.k2_light_color_value1 = (TextView) finder.findRequiredView(source, R.id.k2_light_color_value1, "field 'k2_light_color_value1'");
        target.k2_light_color_value2 = (TextView) finder.findRequiredView(source, R.id.k2_light_color_value2, "field 'k2_light_color_value2'");
        target.k2_light_seek_bar = (SeekBar) finder.findRequiredView(source, R.id.k2_light_seek_bar, "field 'k2_light_seek_bar'");
        target.k2_light_mode_text = (TextView) finder.findRequiredView(source, R.id.k2_light_mode_text, "field 'k2_light_mode_text'");
        target.k2_light_mode_layout = (RelativeLayout) finder.findRequiredView(source, R.id.k2_light_mode_layout, "field 'k2_light_mode_layout'");
        target.k2light_close_layout = (RelativeLayout) finder.findRequiredView(source, R.id.k2light_close_layout, "field 'k2light_close_layout'");
        view = finder.findRequiredView(source, R.id.k2_light_open, "field 'k2_light_open' and method 'doSwitchOn'");
        target.k2_light_open = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.doSwitchOn();
            }
        });
        target.k2_light_timer_text = (TextView) finder.findRequiredView(source, R.id.k2_light_timer_text, "field 'k2_light_timer_text'");
        target.k2_light_delay_text = (TextView) finder.findRequiredView(source, R.id.k2_light_delay_text, "field 'k2_light_delay_text'");
        // The back and menu buttons of the closed-state layout call doBack and doShowMenu.
        view = finder.findRequiredView(source, R.id.k2_light_close_back, "field 'k2_light_close_back' and method 'doBack'");
        target.k2_light_close_back = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.doBack();
            }
        });
        view = finder.findRequiredView(source, R.id.k2_light_close_right, "field 'k2_light_close_right' and method 'doShowMenu'");
        target.k2_light_close_right = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.doShowMenu();
            }
        });
        target.k2_light_close_title = (TextView) finder.findRequiredView(source, R.id.k2_light_close_title, "field 'k2_light_close_title'");
        target.k2light_open_layout = (RelativeLayout) finder.findRequiredView(source, R.id.k2light_open_layout, "field 'k2light_open_layout'");
        target.k2_light_bottom = (LinearLayout) finder.findRequiredView(source, R.id.k2_light_bottom, "field 'k2_light_bottom'");
        // A click on the custom label runs doSaveCustom; the activity adds its long-click listener
        // separately in initListener.
        view = finder.findRequiredView(source, R.id.k2_light_custom, "field 'k2_light_custom' and method 'doSaveCustom'");
        target.k2_light_custom = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.doSaveCustom();
            }
        });
    }

    /**
     * Nulls every field that inject set, in the same order; listeners already attached to the
     * views are not removed here.
     */
    public static void reset(K2LightMainActivity target) {
        target.root_view = null;
        target.k2_light_mode1_txt = null;
        target.k2_light_mode2_txt = null;
        target.k2_light_mode3_txt = null;
        target.k2_light_mode4_txt = null;
        target.k2_light_color_picker = null;
        target.k2_light_small_icon = null;
        target.k2_light_switch_btn = null;
        target.k2_light_color_value1 = null;
        target.k2_light_color_value2 = null;
        target.k2_light_seek_bar = null;
        target.k2_light_mode_text = null;
        target.k2_light_mode_layout = null;
        target.k2light_close_layout = null;
        target.k2_light_open = null;
        target.k2_light_timer_text = null;
        target.k2_light_delay_text = null;
        target.k2_light_close_back = null;
        target.k2_light_close_right = null;
        target.k2_light_close_title = null;
        target.k2light_open_layout = null;
        target.k2_light_bottom = null;
        target.k2_light_custom = null;
    }
}
