/*
 * Builds one grid cell per map in the list, labelled with the entry's text in parentheses, a
 * remote-plugin or RF-plugin caption chosen by pluginName, and a background from its image
 * resource id.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;

import java.util.List;
import java.util.Map;

public class SelectPlugGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	// 数据源
	private List<Map<String, Object>> map;

	public SelectPlugGridAdapter(Context con, List<Map<String, Object>> map) {
		mInflater = LayoutInflater.from(con);

		this.map = map;
	}

	@Override
	public int getCount() {
		return map.size();
	}

	@Override
	public Object getItem(int position) {
		return map.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is never reused.
		View view = mInflater.inflate(R.layout.selectplug_item, null);
		
		TextView textView = (TextView) view.findViewById(R.id.plugText);
		TextView pluginView = (TextView) view.findViewById(R.id.plugT);
		ImageView imageView = (ImageView) view.findViewById(R.id.plugImage);
		textView.setText("(" + map.get(position).get("text").toString() + ")");
		// Only pluginName "ir_module" gets the remote caption; every other value gets the RF
		// caption.
		if (map.get(position).get("pluginName").toString().equals("ir_module")) {
			pluginView.setText(mInflater.getContext().getResources().getString(R.string.remote_plugins_156));
		}else {
			pluginView.setText(mInflater.getContext().getResources().getString(R.string.rf_plug_157));
		}
		// image holds a drawable resource id, read through toString and parsed; a non-numeric
		// value throws.
		imageView.setBackgroundResource(Integer.parseInt(map.get(position).get("image").toString()));
		return view;
	}
}
