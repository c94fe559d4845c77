/*
 * Shows a list of remote controls. The adapter is currently fed an empty list from getData, so the
 * list's empty view with a centered message is what appears.
 */
package com.brilavel.smartknorns.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.RemoteControlAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 遥控器界面
 */
public class InfraredRayFragment extends Fragment {
	private Context context = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View parent = inflater
				.inflate(R.layout.remotecontrol_list, container, false);
		ListView listView = (ListView) parent.findViewById(R.id.devicelist);
		// The empty view is created in code and starts hidden; ListView shows it when the adapter
		// has no rows.
		TextView emptyView = new TextView(getActivity());
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		emptyView.setText(getActivity().getResources().getString(
				R.string.post_website_1520));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		RemoteControlAdapter adapter = new RemoteControlAdapter(
				context, getData());
		listView.setAdapter(adapter);
		return parent;
	}

	/**
	 * Returns a new empty list, so the adapter has zero rows and the empty message is shown.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		return list;
	}
}
