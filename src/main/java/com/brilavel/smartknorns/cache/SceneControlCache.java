/*
 * Caches the title and state TextViews of one scene-control row. Each is found in the base view on
 * first request and then returned from its field.
 */
package com.brilavel.smartknorns.cache;

import android.view.View;
import android.widget.TextView;

import com.eques.plug.R;

public class SceneControlCache {

	private TextView scene_do_title;
	private TextView scene_do_state;

	private View baseView;

	public SceneControlCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getScene_do_state() {
		if (scene_do_state == null) {
			scene_do_state = (TextView) baseView
					.findViewById(R.id.scene_do_state);

		}
		return scene_do_state;
	}

	public TextView getScene_do_title() {
		if (scene_do_title == null) {
			scene_do_title = (TextView) baseView
					.findViewById(R.id.scene_do_title);

		}
		return scene_do_title;
	}

}
