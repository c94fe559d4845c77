/*
 * Binds the device info activity's views by resource id and wires its two click handlers; inject
 * fills the eleven fields from the given source and reset nulls the same eleven fields. Each
 * lookup uses findRequiredView, whose description string names the field and any bound method.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraDeviceInfoActivity$$ViewInjector {
	public static void inject(final ButterKnife.Finder finder, final KCameraDeviceInfoActivity target, Object source) {
		target.commonheaderrightbtn = (Button) finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn'");
		View view;
		// The back button view is both stored in its field and given a listener that forwards each
		// click to clickLeft on the target.
		view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "field 'commonheaderleftbtn' and method 'clickLeft'");
		target.commonheaderleftbtn = (Button) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View p0) {
				target.clickLeft();
			}
		});
		target.commonheadertitle = (TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
		target.commen_top_bar = (RelativeLayout) finder.findRequiredView(source, R.id.commen_top_bar, "field 'commen_top_bar'");
		target.hv_txt = (TextView) finder.findRequiredView(source, R.id.hv_txt, "field 'hv_txt'");
		target.sv_txt = (TextView) finder.findRequiredView(source, R.id.sv_txt, "field 'sv_txt'");
		target.mac_txt = (TextView) finder.findRequiredView(source, R.id.mac_txt, "field 'mac_txt'");
		// Same pattern as the back button: the firmware button is stored and its clicks go to
		// clickUpdateyc, which itself ignores clicks unless an update is available.
		view = finder.findRequiredView(source, R.id.update_firmware_btn, "field 'update_firmware_btn' and method 'clickUpdateyc'");
		target.update_firmware_btn = (Button) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View p0) {
				target.clickUpdateyc();
			}
		});
		target.icon_iv = (ImageView) finder.findRequiredView(source, R.id.icon_iv, "field 'icon_iv'");
		target.update_yc = (RelativeLayout) finder.findRequiredView(source, R.id.update_yc, "field 'update_yc'");
		target.mRedPoint = (ImageView) finder.findRequiredView(source, R.id.iv_red_point, "field 'mRedPoint'");
	}

	/**
	 * Call after the views go away so the activity keeps no references to them; it must clear
	 * every field that inject sets.
	 */
	public static void reset(KCameraDeviceInfoActivity target) {
		target.commonheaderrightbtn = null;
		target.commonheaderleftbtn = null;
		target.commonheadertitle = null;
		target.commen_top_bar = null;
		target.hv_txt = null;
		target.sv_txt = null;
		target.mac_txt = null;
		target.update_firmware_btn = null;
		target.icon_iv = null;
		target.update_yc = null;
		target.mRedPoint = null;
	}
}
