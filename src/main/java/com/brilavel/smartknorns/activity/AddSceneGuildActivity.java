/*
 * Shows a full-screen guide whose background is made slightly see-through; a tap anywhere on it
 * closes the activity.
 */
package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eques.plug.R;

/**
 * create scene guild page.
 */

public class AddSceneGuildActivity extends Activity {

	private RelativeLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addscene_guild);

		mainLayout = (RelativeLayout) findViewById(R.id.mainbg);

		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Drawable back = mainLayout.getBackground();
		// Alpha 230 of 255 leaves the background about ninety percent opaque.
		back.setAlpha(230);
		mainLayout.setBackgroundDrawable(back);
	}
}
