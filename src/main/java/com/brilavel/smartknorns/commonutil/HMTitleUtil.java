/*
 * Sets up the shared title bar of an Activity. It writes the title text and makes both the title
 * and the back button close the Activity. It also gives the right button, which it hides, a
 * listener that toggles the given popup below scene_control_menu. The result is always true.
 */
package com.brilavel.smartknorns.commonutil;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eques.plug.R;

public class HMTitleUtil {
	/**
	 * set the item of Title.
	 * 
	 * @param title
	 * @param pop
	 * @param scene_control_menu
	 * @param context
	 */
	public static boolean setTitle(String title, final PopupWindow pop,
			final ImageButton scene_control_menu, final Activity context) {

		TextView hongmi_header_title = (TextView) context
				.findViewById(R.id.hongmi_header_title);

		hongmi_header_title.setText(title);

		hongmi_header_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				context.finish();
			}
		});

		ImageButton hongmi_header_back = (ImageButton) context
				.findViewById(R.id.hongmi_header_back);

		// The touch listener returns true and finishes on the first event it receives, usually
		// ACTION_DOWN, so the back button acts before a click is completed.
		hongmi_header_back.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				context.finish();
				return true;
			}
		});

		ImageButton hongmi_header_rightbtn = (ImageButton) context
				.findViewById(R.id.hongmi_header_rightbtn);

		// The button is hidden, but its listener is still set, so making it visible elsewhere
		// activates the popup toggle.
		hongmi_header_rightbtn.setVisibility(View.GONE);
		hongmi_header_rightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {

					DisplayMetrics dm = new DisplayMetrics();
					context.getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					int screenWidth = dm.widthPixels;
					// The cast applies to getDimension before the halving. With a 1080-pixel
					// screen and a 300-pixel submenu width, xPos = 1080 - 150 = 930, used as the x
					// offset from the anchor.
					int xPos = screenWidth
							- (int) context.getResources().getDimension(
									R.dimen.scene_control_submenu_width) / 2;

					pop.showAsDropDown(
							scene_control_menu,
							xPos,
							(int) context.getResources().getDimension(
									R.dimen.scene_control_submenu_y));
				}

			}
		});

		return true;
	}
}
