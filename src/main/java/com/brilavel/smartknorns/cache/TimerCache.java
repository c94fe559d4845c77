/*
 * Caches the child views of one timer row so that an adapter binding the row again and again pays
 * for each findViewById only once. The row holds on and off times, their real-time and enable
 * labels, repeat days, an id label and a SwitchButton.
 */
package com.brilavel.smartknorns.cache;

import android.view.View;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.SwitchButton;

/**
 * Holds the views of one timer row; each getter looks its view up once.
 */
public class TimerCache {

	private TextView onTime;
	private TextView close_realtime;
	private TextView open_realtime;
	private TextView offTime;
	private TextView repeat_date;
	private TextView repeat_date_index;
	private TextView timerid;
	private TextView openen;
	private TextView closeen;
	private SwitchButton timeset_en;

	/**
	 * Row root passed in by the adapter. All ten getters search beneath it, so it must be the
	 * inflated timer row layout.
	 */
	private View baseView;

	public TimerCache(View baseView)
	{
		this.baseView = baseView;
	}

	public TextView getOnTime()
	{
		if(onTime == null)
		{
			onTime = (TextView) baseView.findViewById(R.id.onTime);
		}
		return onTime;
	}
	public TextView getClose_realtime()
	{
		if(close_realtime == null)
		{
			close_realtime = (TextView) baseView.findViewById(R.id.close_realtime);
		}
		return close_realtime;
	}
	public TextView getOpen_realtime()
	{
		if(open_realtime == null)
		{
			open_realtime = (TextView) baseView.findViewById(R.id.open_realtime);
		}
		return open_realtime;
	}
	public TextView getOffTime()
	{
		if(offTime == null)
		{
			offTime = (TextView) baseView.findViewById(R.id.offTime);
		}
		return offTime;
	}
	public TextView getRepeat_date()
	{
		if(repeat_date == null)
		{
			repeat_date = (TextView) baseView.findViewById(R.id.repeat_date);
		}
		return repeat_date;
	}
	public TextView getRepeat_date_index()
	{
		if(repeat_date_index == null)
		{
			repeat_date_index = (TextView) baseView.findViewById(R.id.repeat_date_index);
		}
		return repeat_date_index;
	}
	public TextView getTimerid()
	{
		if(timerid == null)
		{
			timerid = (TextView) baseView.findViewById(R.id.timerid);
		}
		return timerid;
	}
	public TextView getOpenen()
	{
		if(openen == null)
		{
			openen = (TextView) baseView.findViewById(R.id.openen);
		}
		return openen;
	}
	public TextView getCloseen()
	{
		if(closeen == null)
		{
			closeen = (TextView) baseView.findViewById(R.id.closeen);
		}
		return closeen;
	}
	/**
	 * The cast throws ClassCastException if the view under R.id.timeset_en is not a SwitchButton.
	 * A missing id returns null, which is not cached, so the lookup runs again next time.
	 */
	public SwitchButton getTimeset_en()
	{
		if(timeset_en == null)
		{
			timeset_en = (SwitchButton) baseView.findViewById(R.id.timeset_en);
		}
		return timeset_en;
	}
}
