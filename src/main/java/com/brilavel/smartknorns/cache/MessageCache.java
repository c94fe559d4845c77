/*
 * Lets a list adapter keep one MessageCache per row view and reach its title, content, time, icon
 * and link views without calling findViewById on every bind.
 */
package com.brilavel.smartknorns.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;

/**
 * Holds the views of one message row; each getter looks its view up once.
 */
public class MessageCache {

	private TextView msgtitle;
	private TextView msgcontent;
	private TextView msgtime;
	private ImageView msgicon;
	private TextView weburl;

	/**
	 * Root of the row; every lookup searches only beneath it.
	 */
	private View baseView;

	public MessageCache(View baseView)
	{
		this.baseView = baseView;
	}

	public TextView getMsgtitle()
	{
		// A null result, when the row has no such id, is not remembered, so the lookup repeats on
		// each call.
		if(msgtitle == null)
		{
			msgtitle = (TextView) baseView.findViewById(R.id.msgtitle);
		}
		return msgtitle;
	}
	public TextView getMsgContent()
	{
		if(msgcontent == null)
		{
			msgcontent = (TextView) baseView.findViewById(R.id.msgcontent);
		}
		return msgcontent;
	}
	public TextView getMsgtime()
	{
		if(msgtime == null)
		{
			msgtime = (TextView) baseView.findViewById(R.id.msgtime);
		}
		return msgtime;
	}
	public ImageView getMsgicon()
	{
		if(msgicon == null)
		{
			msgicon = (ImageView) baseView.findViewById(R.id.msgicon);
		}
		return msgicon;
	}
	public TextView getWeburl()
	{
		if(weburl == null)
		{
			weburl = (TextView) baseView.findViewById(R.id.weburl);
		}
		return weburl;
	}
}
