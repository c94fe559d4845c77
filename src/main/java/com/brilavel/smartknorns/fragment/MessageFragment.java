/*
 * Loads news messages from the server and lists them; tapping a row opens that row's web address
 * in WebActivity. onCreateView sends a getMessage JSON request through MinaSSLUtil. The reply is
 * parsed into a JSONArray in the receive listener and passed through a Handler. handleMessage then
 * turns each object into a map and installs a MessageListAdapter.
 */
package com.brilavel.smartknorns.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.WebActivity;
import com.brilavel.smartknorns.adapter.MessageListAdapter;
import com.brilavel.smartknorns.base.BaseFragment;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.database.model.DeviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements Handler.Callback {
	private RelativeLayout shadowlayer;
	private FragmentActivity ma;
	private ListView msglist;
	private Handler handler;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.message_pannel, container, false);
		ma = getActivity();
		// The Handler is created in onCreateView, so it uses the UI thread's looper and
		// handleMessage runs there, where touching msglist is allowed.
		handler = new Handler(this);

		ImageButton menuButton = (ImageButton) rootView
				.findViewById(R.id.about_back);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		msglist = (ListView) rootView.findViewById(R.id.msglist);
		msglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each row holds its web address in a TextView with id weburl; concatenating with
				// "" turns its CharSequence into a String.
				TextView tv = ((TextView) arg1.findViewById(R.id.weburl));
				String url = "" + tv.getText();
				Intent intent = new Intent(ma, WebActivity.class);
				intent.putExtra("url", url);
				ma.startActivity(intent);
			}
		});
		MinaSSLUtil minaSSLUtil = new MinaSSLUtil(ma);
		try {
			// The request sent has the form
			// {"method":"getMessage","params":{"softwareversion":"1.0.2","userfrom":"android"}}.
			JSONObject paramObject = new JSONObject();
			paramObject.put("softwareversion", "1.0.2");
			paramObject.put("userfrom", "android");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("params", paramObject);
			jsonObject.put("method", "getMessage");

			minaSSLUtil.sendSSLMsg(jsonObject.toString(),
					new MinaSSLReceiveListener() {
						@Override
						public void doReceive(String msg) {
							try {
								// If the reply is not a JSON array, this throws and is only
								// logged, so no message is posted and the list gets no adapter.
								JSONArray ja = new JSONArray(msg);
								Message m = new Message();
								m.obj = ja;
								handler.sendMessage(m);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void doReceive(Intent intent) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONArray ja = (JSONArray) msg.obj;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			// A missing or unreadable field in any object ends the loop through the catch. Rows
			// mapped before it are still shown: if item 3 lacks "weburl", items 0 to 2 appear.
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", jo.getString("id"));
				map.put("messagecontent", jo.getString("messagecontent"));
				map.put("messagetitle", jo.getString("messagetitle"));
				map.put("messagetype", jo.getString("messagetype"));
				// The server field "addtime" is stored under the key "msgtime".
				map.put("msgtime", jo.getString("addtime"));
				map.put("weburl", jo.getString("weburl"));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MessageListAdapter mla = new MessageListAdapter(ma, list);
		msglist.setAdapter(mla);
		// Returning false lets the Handler's own handleMessage also run.
		return false;
	}

	@Override
	public void showSwitch(DeviceModel dm) {
	}

}
