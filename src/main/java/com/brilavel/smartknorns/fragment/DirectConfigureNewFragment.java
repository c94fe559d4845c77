package com.brilavel.smartknorns.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.DeviceConfigureNewActivity;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;

/**
 * 直连配置: the phone joins the device's own hotspot instead of a router. While the phone is not
 * on a device hotspot, the button opens the Wi-Fi settings; once it is, the device that the LAN
 * search found behind that hotspot is stored as direct and its name is set next, as after a
 * wireless configuration.
 */
public class DirectConfigureNewFragment extends Fragment {
	public boolean isStartedConfigure = false;
	private TextView ssidTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.directconfigure_new_fragment, container, false);
		ssidTV = (TextView) rootView.findViewById(R.id.ssidtv);
		Button confirmBtn = (Button) rootView.findViewById(R.id.confirmbtn);
		confirmBtn.setOnClickListener(v -> {
			String ssid = new WifiAdmin(getActivity()).getSSID();
			if (!isDeviceHotspot(ssid)) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				return;
			}
			isStartedConfigure = true;
			DeviceModel model = findDirectDevice();
			isStartedConfigure = false;
			if (model == null) {
				Toast.makeText(getActivity(), getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
				return;
			}
			model.setIsDirect(1);
			DeviceDao.updateDevice(getActivity(), model);
			showUpdateTitle(model.getMac());
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		ssidTV.setText(new WifiAdmin(getActivity()).getSSID());
	}

	/**
	 * Device hotspots are named "0K_SP3_", "mini_" or "kkstrip_" and the end of the device MAC.
	 */
	private boolean isDeviceHotspot(String ssid) {
		return ssid.startsWith("0K_SP3_") || ssid.startsWith("mini_") || ssid.replace("-", "").toLowerCase().startsWith("kkstrip_");
	}

	private DeviceModel findDirectDevice() {
		for (DeviceModel model : DeviceDao.getAllDevice(getActivity())) {
			if (model.getMac() != null && DataUtil.isDirect(getActivity(), model.getMac())) {
				return model;
			}
		}
		return null;
	}

	private void showUpdateTitle(String deviceMac) {
		DeviceConfigureNewActivity fa = (DeviceConfigureNewActivity) getActivity();
		Bundle bundle = new Bundle();
		bundle.putString("title", deviceMac);
		bundle.putString("type", "deviceInfo");
		bundle.putString("deviceType", fa.devicetype);
		bundle.putBoolean("isConfig", true);
		bundle.putString("updatetitle", getResources().getString(R.string.change_configured_device_name_273));
		Intent it = new Intent(fa, UpdateTitleActivity.class);
		it.putExtras(bundle);
		startActivity(it);
		fa.finish();
	}
}
