/*
 * Binds FoxWallSwitchActivity's views and click handlers after its layout is set: inject looks up
 * each view by id through the ButterKnife Finder, casts it into the matching activity field and,
 * for every view except the control layout, attaches a listener that calls one activity method.
 * The string passed with each id only describes the field and method for the error ButterKnife
 * raises when a required view is missing. reset clears the same eight fields so the activity no
 * longer holds the views.
 */
package com.brilavel.smartknorns.activity.kit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class FoxWallSwitchActivity$$ViewInjector
{

	public static void inject(final ButterKnife.Finder finder, final FoxWallSwitchActivity target, Object source)
	{

		// findRequiredView fails rather than returning null, so a layout without any of these ids
		// stops injection at that view. The listeners capture target, so each click calls back
		// into this same activity instance.
		View view = finder.findRequiredView(source,
				R.id.fox_wall_switch_single, "field 'fox_wall_switch_single' and method 'switchSinleButton'");
		target.fox_wall_switch_single = (ImageView) view;
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View p0)
			{

				target.switchSinleButton();
			}
		});

		// The field fox_wall_switch_up is bound to the view with id fox_wall_switch_top. The field
		// name and the id differ, so look up either one by its own name.
		view = finder.findRequiredView(source, R.id.fox_wall_switch_top, "field 'fox_wall_switch_up' and method 'switchTopButton'");
		target.fox_wall_switch_up = (ImageView) view;
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View p0)
			{

				target.switchTopButton();
			}
		});

		view = finder.findRequiredView(source, R.id.fox_wall_switch_bottom,
				"field 'fox_wall_switch_bottom' and method 'switchButtomButton'");
		target.fox_wall_switch_bottom = (ImageView) view;
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View p0)
			{

				target.switchButtomButton();
			}
		});

		view = finder.findRequiredView(source,
				R.id.fox_wall_switch_left, "field 'fox_wall_switch_left' and method 'switchLeftButton'");
		target.fox_wall_switch_left = (ImageView) view;
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View p0)
			{

				target.switchLeftButton();
			}
		});

		view = finder.findRequiredView(source, R.id.fox_wall_switch_right,
				"field 'fox_wall_switch_right' and method 'switchRightButton'");
		target.fox_wall_switch_right = (ImageView) view;
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View p0)
			{

				target.switchRightButton();
			}
		});

		// Only the container is bound here. It gets no click listener, because it is used only to
		// show or hide the multi-position controls.
		target.fox_wall_control_layout = (LinearLayout) finder.findRequiredView(source,
				R.id.fox_wall_control_layout, "field 'fox_wall_control_layout'");

		view = finder.findRequiredView(source, R.id.fox_wall_all_open,
				"field 'fox_wall_all_open' and method 'openAllButtons'");
		target.fox_wall_all_open = (TextView) view;
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View p0)
			{

				target.openAllButtons();
			}
		});

		view = finder.findRequiredView(source, R.id.fox_wall_all_close,
				"field 'fox_wall_all_close' and method 'closeAllButtons'");
		target.fox_wall_all_close = (TextView) view;
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View p0)
			{

				target.closeAllButtons();
			}
		});
	}

	/**
	 * Clears exactly the fields that inject sets. The listeners stay on the views themselves.
	 */
	public static void reset(FoxWallSwitchActivity target)
	{

		target.fox_wall_switch_single = null;
		target.fox_wall_switch_up = null;
		target.fox_wall_switch_bottom = null;
		target.fox_wall_switch_left = null;
		target.fox_wall_switch_right = null;
		target.fox_wall_control_layout = null;
		target.fox_wall_all_open = null;
		target.fox_wall_all_close = null;
	}
}
