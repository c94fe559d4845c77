/*
 * Binds the views of a FoxSocketActivity layout to the activity's package-visible fields, and
 * wires four of those views to click handlers. inject looks up each id through the ButterKnife
 * finder, casts the view to the field's widget type and stores it. For each clickable view, inject
 * also attaches a listener that calls the matching activity method. reset sets every field that
 * inject fills back to null, so the activity no longer holds the views.
 */
package com.brilavel.smartknorns.activity.kit;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class FoxSocketActivity$$ViewInjector {

	public static void inject(ButterKnife.Finder finder, final FoxSocketActivity target, Object source) {

		View view;

		// The description string is what findRequiredView reports when the id is missing from
		// source, so a layout without this view fails here rather than later on a null field.
		view = finder.findRequiredView(source, R.id.kit_socket_switch_btn, "field 'kit_socket_switch_btn' and method 'switchButton'");
		target.kit_socket_switch_btn = (ImageButton) view;
		// The listener captures target, so every tap on the switch reaches switchButton on the
		// activity that was passed to inject.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(
					View view) {

				target.switchButton();
			}
		});
		target.fox_socket_text = (TextView) finder.findRequiredView(source, R.id.fox_socket_text, "field 'fox_socket_text'");
		target.fox_socket_img = (ImageView) finder.findRequiredView(source, R.id.fox_socket_img, "field 'fox_socket_img'");
		view = finder.findRequiredView(source, R.id.plug_timing_setting, "field 'plug_timing_setting' and method 'doTiming'");
		target.plug_timing_setting = (RelativeLayout) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(
					View view) {

				target.doTiming();
			}
		});
		view = finder.findRequiredView(source, R.id.plug_delay_setting, "field 'plug_delay_setting' and method 'doDelay'");
		target.plug_delay_setting = (RelativeLayout) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(
					View view) {

				target.doDelay();
			}
		});
		view = finder.findRequiredView(source, R.id.plug_battery_stats, "field 'plug_battery_stats' and method 'doStats'");
		target.plug_battery_stats = (RelativeLayout) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(
					View view) {

				target.doStats();
			}
		});
		target.img_timer_set = (ImageView) finder.findRequiredView(source, R.id.img_timer_set, "field 'img_timer_set'");
		target.img_delay_set = (ImageView) finder.findRequiredView(source, R.id.img_delay_set, "field 'img_delay_set'");
		target.txt_timer_set = (TextView) finder.findRequiredView(source, R.id.txt_timer_set, "field 'txt_timer_set'");
	}

	/**
	 * Must cover the same nine fields that inject assigns; a field added to inject but not here
	 * keeps its view after reset.
	 */
	public static void reset(FoxSocketActivity target) {

		target.kit_socket_switch_btn = null;
		target.fox_socket_text = null;
		target.fox_socket_img = null;
		target.plug_timing_setting = null;
		target.plug_delay_setting = null;
		target.plug_battery_stats = null;
		target.img_timer_set = null;
		target.img_delay_set = null;
		target.txt_timer_set = null;
	}
}
