/*
 * Caches the five child widgets of one message row view. Each getter runs findViewById on the base
 * view the first time and stores the result, so a caller that keeps one cache per row view
 * searches the view tree once per widget.
 */
package com.brilavel.smartknorns.cache;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eques.plug.R;

public class MsgCache {

	private TextView msgalerttxt;
	private TextView msgalertday;
	private TextView msgalerthour;
	private ImageButton msgalerticon;
	private TextView msggrouplabel;

	private View baseView;

	/**
	 * baseView must contain these ids. A failed lookup stores null, which is also the "not yet
	 * looked up" state, so the search repeats on every later call.
	 */
	public MsgCache(View baseView)
	{
		this.baseView = baseView;
	}

	public TextView getMsgAlertTxt()
	{
		if(msgalerttxt == null)
		{
			msgalerttxt = (TextView) baseView.findViewById(R.id.msgalerttxt);
		}
		return msgalerttxt;
	}
	public TextView getMsgAlertDay()
	{
		if(msgalertday == null)
		{
			msgalertday = (TextView) baseView.findViewById(R.id.msgalertday);
		}
		return msgalertday;
	}
	public TextView getMsgAlertHour()
	{
		if(msgalerthour == null)
		{
			msgalerthour = (TextView) baseView.findViewById(R.id.msgalerthour);
		}
		return msgalerthour;
	}
	public ImageButton getMsgAlertIcon()
	{
		if(msgalerticon == null)
		{
			msgalerticon = (ImageButton) baseView.findViewById(R.id.msgalerticon);
		}
		return msgalerticon;
	}
	
	public TextView getMsggrouplabel()
	{
		if(msggrouplabel == null)
		{
			msggrouplabel = (TextView) baseView.findViewById(R.id.msggrouplabel);
		}
		return msggrouplabel;
	}
}
