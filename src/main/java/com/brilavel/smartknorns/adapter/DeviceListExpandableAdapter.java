/*
 * Builds the rows of a device list from a list of maps, each holding one device's mac, title,
 * numeric type code (versionK), online status and new and share flags. Plugin records passed to
 * setPlugModels are matched to each row by mac and shown on two buttons, with labels from
 * getPlugTitle. A click compares the button's label with localized module names and then opens the
 * matching screen, checks saved remote controls first, or sends an encoded request over XMPP. The
 * type code picks the row icon, decides whether a share entry to the authorization list appears,
 * and decides whether the button row stays visible.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.AuthDeviceListActivity;
import com.brilavel.smartknorns.activity.BodyInductionActivity;
import com.brilavel.smartknorns.activity.HumitureActivity;
import com.brilavel.smartknorns.activity.RemoteControlListActivity;
import com.brilavel.smartknorns.activity.RemoteControlPanelIRActivity;
import com.brilavel.smartknorns.activity.RemoteControlPanelRFActivity;
import com.brilavel.smartknorns.activity.VideoActivity;
import com.brilavel.smartknorns.activity.YgHistoryActivity;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DevicePluginModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class DeviceListExpandableAdapter extends BaseAdapter {
	/**
	 * Each map is read by the keys mac, title, isNew, status, versionK and shareFlag; the list is
	 * kept by reference, so changes the caller makes to it show up in getCount and getView.
	 */
	private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();// 数据列表
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds the plugin records of every device; getView filters them by mac each time a row is
	 * built.
	 */
	private List<DevicePluginModel> pluginModels = new ArrayList<DevicePluginModel>();
	/**
	 * One field shared by all rows, so it refers to the dialog opened by the most recent video
	 * click on any row's second button.
	 */
	private SuperProgressDialog progressDialog;
	private FinalDb db;

	public DeviceListExpandableAdapter(Context context, List<String> groupList, List<Map<String, Object>> itemList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);

		this.itemList = itemList;
		db = FinalDb.create(context);
	}

	/**
	 * The list is replaced rather than copied and is read on each getView call, so only rows built
	 * after this call show the new plugin labels.
	 */
	public void setPlugModels(List<DevicePluginModel> plugModels) {
		this.pluginModels = plugModels;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Each call inflates a new row rather than reusing convertView, so every widget state below is
	 * set from scratch for this position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View eview = null;

		try {

			// A missing mac or title entry throws here or later, and the catch at the end then
			// returns null for this row.
			final String mac = itemList.get(position).get("mac").toString();

			Map<String, Object> map = itemList.get(position);

			eview = mInflater.inflate(R.layout.device_list_item, null);
			eview.setContentDescription(mac);

			final ImageView lineView = (ImageView) eview.findViewById(R.id.lineView);
			final ImageView deviceStatusImage = (ImageView) eview.findViewById(R.id.deviceStatusImage);
			final ImageView deviceOffImage = (ImageView) eview.findViewById(R.id.deviceOffImage);
			final ImageView deviceNew = (ImageView) eview.findViewById(R.id.devicenew);
			final TextView tvTitle = (TextView) eview.findViewById(R.id.title);
			final ImageView deviceSImage = (ImageView) eview.findViewById(R.id.deviceSImage);
			final TextView deviceSText = (TextView) eview.findViewById(R.id.statusText);
			LinearLayout buttonLayout = (LinearLayout) eview.findViewById(R.id.layout2);
			Button button1 = (Button) eview.findViewById(R.id.button1);
			Button button2 = (Button) eview.findViewById(R.id.button2);

			Object isNew = map.get("isNew");
			Object status = map.get("status");
			// The equals checks below box their literals as Integer, so they match only when
			// versionK is stored as an Integer; a null versionK throws and ends in the catch.
			final Object versionK = map.get("versionK");

			// 分享
			if (versionK.equals(2)
					|| versionK.equals(3)
					|| versionK.equals(4)
					|| versionK.equals(5)
					|| versionK.equals(7)
					|| versionK.equals(8)
					) {
				// Types 2, 3, 4, 5, 7 and 8 get a share entry, which is the shareY layout when
				// shareFlag is exactly "yes" and the shareN layout in every other case, including
				// null.
				Object shareFlag = map.get("shareFlag");
				RelativeLayout rbutton = (RelativeLayout) eview.findViewById(R.id.shareN);
				if (shareFlag != null)
					if (shareFlag.equals("yes")) {
						rbutton = (RelativeLayout) eview.findViewById(R.id.shareY);
					}
				rbutton.setVisibility(View.VISIBLE);
				rbutton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						Bundle localBundle = new Bundle();
						localBundle.putString("devicemac", mac);
						// The type code goes along as a string, so for type 7 the authorization
						// list receives "7" under the flag key.
						localBundle.putString("flag", versionK.toString());

						Intent localIntent = new Intent();
						localIntent.setClass(context, AuthDeviceListActivity.class);
						localIntent.putExtras(localBundle);
						context.startActivity(localIntent);
					}
				});
			}

			// device type icon
			if (versionK.equals(2)) {
				// Types 2 and 5 skip the else branch, so only these two keep the plugin button row
				// at its layout size and visible.
				deviceStatusImage.setBackgroundResource(R.drawable.addscene_type3);
			} else if (versionK.equals(5)) {
				deviceStatusImage.setBackgroundResource(R.drawable.addscene_type17);
			} else {

				if (versionK.equals(1)) {
					deviceStatusImage.setBackgroundResource(R.drawable.addscene_type2);
				} else if (versionK.equals(3) || versionK.equals(4))
					deviceStatusImage.setBackgroundResource(R.drawable.addscene_type14);
				else if (versionK.equals(6))
					deviceStatusImage.setBackgroundResource(R.drawable.device_plc);
				else if (versionK.equals(7))
					deviceStatusImage.setBackgroundResource(R.drawable.addscene_mul);
				else if (versionK.equals(8))
					deviceStatusImage.setBackgroundResource(R.drawable.add_scene_mic_muldevice);
				else if (versionK.equals(9))
					deviceStatusImage.setBackgroundResource(R.drawable.add_scene_fox);
				else if (versionK.equals(50))
					deviceStatusImage.setBackgroundResource(R.drawable.addscene_povos);
				else if (versionK.equals(51))
					deviceStatusImage.setBackgroundResource(R.drawable.addscene_povos);
				else if (versionK.equals(60))
					deviceStatusImage.setBackgroundResource(R.drawable.home_klight1);
				else if (versionK.equals(70))
					deviceStatusImage.setBackgroundResource(R.drawable.add_snj);
				else if (versionK.equals(61))
					deviceStatusImage.setBackgroundResource(R.drawable.add_doorbell);
				else if (versionK.equals(62))
					deviceStatusImage.setBackgroundResource(R.drawable.add_doorbell);
				else if (versionK.equals(71))
					deviceStatusImage.setBackgroundResource(R.drawable.add_bottle);
				else if (versionK.equals(11))
					deviceStatusImage.setBackgroundResource(R.drawable.addscene_type2);

				// these device types hide the plugin button row
				RelativeLayout.LayoutParams con = (RelativeLayout.LayoutParams) buttonLayout
						.getLayoutParams();
				// For all other types the row is shrunk to the dimen_size_s10 height and made
				// INVISIBLE rather than GONE, so it still takes that space, and the separator line
				// is shown in its place.
				con.height = context.getResources().getDimensionPixelOffset(R.dimen.dimen_size_s10);
				buttonLayout.setLayoutParams(con);
				buttonLayout.setVisibility(View.INVISIBLE);
				lineView.setVisibility(View.VISIBLE);

			}

			tvTitle.setText(itemList.get(position).get("title").toString());

			// Holds the plugin names of this row's device in the order they appear in
			// pluginModels; only the first two are ever put on buttons.
			final List<String> plugsList = new ArrayList<String>();

			for (DevicePluginModel pm : pluginModels) {

				if (pm.getMac() != null && mac != null && pm.getMac().equals(mac)) {
					plugsList.add(pm.getPluginName());
				}

			}
			System.out.println(mac + "===abcd===" + status);

			// Any status other than the exact string "online", null included, is shown as offline,
			// and then the buttons show the USB placeholders whatever plugins exist.
			if (status != null && status.equals("online")) {
				deviceSImage.setBackgroundResource(R.drawable.devicelist_online);
				deviceSText.setText(R.string.online);
				deviceSText.setTextColor(context.getResources().getColor(R.color.device_online_font));

				// With no plugins, both buttons keep USB placeholder labels, and their click
				// handlers ignore labels that start with "USB".
				if (plugsList.size() == 0) {
					button1.setBackgroundResource(R.drawable.devicelist_item_button_off);
					button2.setBackgroundResource(R.drawable.devicelist_item_button_off);
					button1.setText(context.getResources().getString(R.string.usb1));
					button2.setText(context.getResources().getString(R.string.usb2));
				} else if (plugsList.size() == 1) {
					button1.setBackgroundResource(R.drawable.devicelist_item_button_on);
					button1.setText(getPlugTitle(plugsList.get(0)));
					button2.setBackgroundResource(R.drawable.devicelist_item_button_off);
					button2.setText(context.getResources().getString(R.string.usb2));
				} else {
					button1.setBackgroundResource(R.drawable.devicelist_item_button_on);
					button2.setBackgroundResource(R.drawable.devicelist_item_button_on);
					String plug1 = plugsList.get(0);
					String plug2 = plugsList.get(1);
					// RF, TP and video modules go on the first button
					if (plug1.equals("rf_module") || plug1.equals("tp_module")
							|| plug1.equals("vd_module")) {
						button1.setText(getPlugTitle(plug1));
						button2.setText(getPlugTitle(plug2));
					} else {
						button1.setText(getPlugTitle(plug2));
						button2.setText(getPlugTitle(plug1));
					}
				}
			} else {
				deviceSImage.setBackgroundResource(R.drawable.devicelist_off);
				deviceSText.setText(R.string.offline);
				deviceSText.setTextColor(context.getResources().getColor(R.color.device_button_font));
				deviceOffImage.setVisibility(View.VISIBLE);
				button1.setBackgroundResource(R.drawable.devicelist_item_button_off);
				button2.setBackgroundResource(R.drawable.devicelist_item_button_off);
				button1.setText(context.getResources().getString(R.string.usb1));
				button2.setText(context.getResources().getString(R.string.usb2));
			}

			// Comparing toString() with "true" accepts both a Boolean true and the string "true".
			if (isNew != null && isNew.toString().equals("true")) {
				deviceNew.setVisibility(View.VISIBLE);
			} else {
				deviceNew.setVisibility(View.GONE);
			}

			button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {

					Button bn = (Button) paramView;
					// The handler decides what to open from the shown label, not from the plugin
					// name, so labels set above must match the localized strings compared here.
					String name = bn.getText().toString();
					if (!name.startsWith("USB")) {
						// Looked up on each click; the branches that read its mac or password
						// throw if the lookup returns null.
						DeviceModel model1 = DeviceDao.getDeviceByMac(context, mac);
						Intent i = null;
						if (name.equals(context.getString(R.string.rt_module))) {
							i = new Intent(context, BodyInductionActivity.class);
						} else if (name.equals(context.getString(R.string.rf_module))) {
							List<RemoteControlModel> remotelist = RemoteControlDao.getListByMacAndFlag(
									context, mac, "rf_module");
							// With no saved RF remotes for this mac, the RF panel opens directly
							// and the method returns; otherwise the remote list opens and gets mac
							// and pwd added at the end.
							if ((remotelist == null) || (remotelist.size() == 0)) {
								i = new Intent(context, RemoteControlPanelRFActivity.class);
								i.putExtra("mac", mac);
								context.startActivity(i);
								return;
							} else {
								i = new Intent(context, RemoteControlListActivity.class);
								i.putExtra("flag", "rf_module");
							}

						} else if (name.equals(context.getString(R.string.ir_module))) {
							List<RemoteControlModel> remotelist = RemoteControlDao.getListByMacAndFlag(
									context, mac, "ir_module");
							// Works like the RF branch, with the ir_module flag and the IR panel.
							if (remotelist == null || remotelist.size() == 0) {
								i = new Intent(context, RemoteControlPanelIRActivity.class);
								i.putExtra("mac", mac);
								context.startActivity(i);
								return;
							} else {
								i = new Intent(context, RemoteControlListActivity.class);
								i.putExtra("flag", "ir_module");
							}

						} else if (name.equals(context.getString(R.string.vd_module))) {
							Intent q = new Intent(context, VideoActivity.class);
							q.putExtra("devicemac", mac);
							// Looks the device up a second time here, and only its password is
							// passed to the video screen.
							q.putExtra("devicepwd", DeviceDao.getDeviceByMac(context, mac).getPassword());
							context.startActivity(q);
							return;
						} else if (name.equals(context.getResources().getString(R.string.air_plug_162))) {
							DeviceModel device = model1;
							String devicemac = device.getMac();
							Intent intent = new Intent(context, YgHistoryActivity.class);
							intent.putExtra("mac", devicemac);
							context.startActivity(intent);
							return;
						} else {
							// Any label not matched by the branches above opens the humiture
							// screen.
							i = new Intent(context, HumitureActivity.class);
						}

						// Only the rt, RF-list, IR-list and fallback branches reach here; every
						// other branch has already started its own activity and returned.
						i.putExtra("mac", mac);
						i.putExtra("pwd", model1.getPassword());
						context.startActivity(i);
					}
				}
			});

			button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					final Button bn = (Button) paramView;
					String name = bn.getText().toString();

					if (!name.startsWith("USB")) {
						DeviceModel model1 = DeviceDao.getDeviceByMac(context, mac);
						Intent i = null;
						if (name.equals(context.getString(R.string.rt_module))) {
							i = new Intent(context, BodyInductionActivity.class);
						} else if (name.equals(context.getString(R.string.rf_module))) {
							List<RemoteControlModel> remotelist = RemoteControlDao.getListByMacAndFlag(
									context, mac, "rf_module");
							if (remotelist == null || remotelist.size() == 0) {
								i = new Intent(context, RemoteControlPanelRFActivity.class);
								i.putExtra("mac", mac);
								context.startActivity(i);
								return;
							} else {
								i = new Intent(context, RemoteControlListActivity.class);
								i.putExtra("flag", "rf_module");
							}

						} else if (name.equals(context.getString(R.string.ir_module))) {
							List<RemoteControlModel> remotelist = RemoteControlDao.getListByMacAndFlag(
									context, mac, "ir_module");
							if (remotelist == null || remotelist.size() == 0) {
								i = new Intent(context, RemoteControlPanelIRActivity.class);
								i.putExtra("mac", mac);
								context.startActivity(i);
								return;
							} else {
								i = new Intent(context, RemoteControlListActivity.class);
								i.putExtra("flag", "ir_module");
							}

						} else if (name.equals(context.getString(R.string.vd_module))) {
							// On the second button, the video label does not open a screen; it
							// sends a request over XMPP and shows a progress dialog.
							String devicemac = model1.getMac();

							// The message is built from the device's stored mac, and
							// EncryptUtil.encode is applied to it before sending.
							String sendmsg = "wan_phone%mac%nopassword%" + devicemac + "%getUserIp";// 发送获取设备公网和端口指令
							XMPPUtil.getInstance(context)
									.sendMessage("xx@getUserIp.example", EncryptUtil.encode(sendmsg));

							// The dialog is given 5000 as its timeout; when SuperProgressDialog
							// reports a timeout, a long toast with the timeout text is shown.
							progressDialog = ShowDialogUtil.showSuperProgressDiaglog(context, context
									.getResources().getString(R.string.title_alert), context.getResources()
									.getString(R.string.loading), 5000, new SuperProgressDialog.OnTimeOutListener() {

								@Override
								public void onTimeOut(SuperProgressDialog dialog) {
									Toast.makeText(context,
											context.getResources().getString(R.string.timeout),
											Toast.LENGTH_LONG).show();
								}
							});
							return;
						} else if (name.equals(context.getResources().getString(R.string.air_plug_162))) {
							String devicemac = model1.getMac();
							Intent intent = new Intent(context, YgHistoryActivity.class);
							intent.putExtra("mac", devicemac);
							context.startActivity(intent);
							return;
						} else {
							i = new Intent(context, HumitureActivity.class);
						}
						// As on the first button, this fallthrough serves the rt, RF-list, IR-list
						// and humiture cases.
						i.putExtra("mac", mac);
						i.putExtra("pwd", model1.getPassword());
						context.startActivity(i);
					}

				}
			});

		} catch (Exception e) {
			// Any exception while building the row is printed, and null is returned in place of a
			// view.
			e.printStackTrace();
			eview = null;
		}

		return eview;
	}

	/**
	 * Maps a plugin name to its localized title by testing rt, rf, tp, vd and yg in turn; any
	 * other name, "ir_module" included, gets the IR title, so an unknown plugin shows as IR.
	 */
	private String getPlugTitle(String plugname) {
		return plugname.equals("rt_module") ? this.context.getResources().getString(
				R.string.rt_module)
				: plugname.equals("rf_module") ? this.context.getResources().getString(
						R.string.rf_module)
						: plugname.equals("tp_module") ? this.context.getResources().getString(
								R.string.tp_module) : plugname.equals("vd_module") ? this.context
								.getResources().getString(R.string.vd_module) : plugname
								.equals("yg_module") ? this.context.getResources().getString(
								R.string.yg_module) : this.context.getResources().getString(
								R.string.ir_module);
	}

}
