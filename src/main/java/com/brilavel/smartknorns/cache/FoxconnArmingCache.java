package com.brilavel.smartknorns.cache;

import android.view.View;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.SwitchButton;

/**
 * Holds the views of one arming row (sensor name, trigger text, arming switch); each getter looks its view up once.
 */
public class FoxconnArmingCache {

	private TextView armtype;
	private TextView armdes;
	private SwitchButton armswitch;

	private View baseView;

	public FoxconnArmingCache(View baseView)
	{
		this.baseView = baseView;
	}

	public TextView getArmtype()
	{
		if(armtype == null)
		{
			armtype = (TextView) baseView.findViewById(R.id.armtype);
		}
		return armtype;
	}
	public TextView getArmdes()
	{
		if(armdes == null)
		{
			armdes = (TextView) baseView.findViewById(R.id.armdes);
		}
		return armdes;
	}
	public SwitchButton getArmswitch()
	{
		if(armswitch == null)
		{
			armswitch = (SwitchButton) baseView.findViewById(R.id.armswitch);
		}
		return armswitch;
	}
}
