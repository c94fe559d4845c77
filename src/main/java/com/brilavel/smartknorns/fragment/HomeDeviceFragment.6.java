/*
 * Shows the home screen's shortcut grid and handles two flows on it. The first is deleting
 * shortcuts: changeGridDeleteable switches the grid into a mode where taps mark entries through
 * updateData, and a second call either drops the marks or deletes every marked entry and its
 * related rows through the DAO classes, then reloads the grid. dataSourceList is the shared state
 * between marking and deleting. The second flow is network setup: initPopWindow parses a
 * '%'-separated message, shows a full-screen form for SSID and password, and starts a Smart2Thread
 * with a wan_phone command. The static BaseUdpBroadcastService.hasPLC flag decides whether that
 * form appears.
 */
package com.brilavel.smartknorns.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.adapter.IndexGridAdapter;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.component.IndexGridView;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.KLightGroupDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.service.BaseUdpBroadcastService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeDeviceFragment extends SuperBaseFragment implements GestureDetector.OnGestureListener, Handler.Callback, SwipeRefreshLayout.OnRefreshListener, MinaSSLReceiveListener, MinaListener, MinaResponseTimeOutListener{
	/**
	 * 阶梯网格布局
	 */
	private IndexGridView indexGridView;
	private String deviceMac;
	private String phoneMac;
	private Handler handler;
	private MainActivity sfa;
	/**
	 * Grid rows, keyed by strings such as id, deviceMac, shortcutType, pluginMac and isselected;
	 * an isselected value of "1" marks a row for deletion.
	 */
	private List<Map<String, Object>> dataSourceList = new ArrayList<Map<String, Object>>();
	/*跟下拉有关*/
	private boolean canLongClick;
	private SwipeRefreshLayout mSwipeLayout;
	private SuperProgressDialog myDialog;
	private PopupWindow plcPopupWindow;
	private RelativeLayout parentRL;
	/**
	 * Called twice per cycle: the first call enters delete mode, the second leaves it. On leaving,
	 * isCancel true discards the marks, and false deletes the marked rows.
	 */
	public void changeGridDeleteable(boolean isCancel) {
		canLongClick = false;
		// Copied into a final local so the anonymous click listener below can read it.
		final boolean fIsCancel = isCancel;
		if (indexGridView.isDeleteable()) {
			indexGridView.setDeleteable(false);
			mSwipeLayout.setEnabled(true);
			if (!fIsCancel) {
				//删除
				canLongClick=true;
				int itemCount = dataSourceList.size();
				// Collects remote ids to hide as a comma-terminated list, e.g. remotes 3 and 7
				// give "3,7,".
				String hideRemoteIdx="";
				List<RemoteControlModel> remoteList = RemoteControlDao.getAll(getActivity());
				for(int i = 0 ; i < itemCount ; i++){
					Map<String, Object> map = dataSourceList.get(i);
					// Concatenating with "" turns a missing map value into the text "null", so the
					// string comparisons below cannot throw.
					String deviceMac = ""+map.get("deviceMac");
					DeviceModel selectDevice = DeviceDao.getDeviceByMac(sfa, deviceMac);
					// Throws NumberFormatException if a row has no numeric id.
					int id = Integer.parseInt("" + map.get("id"));
					String shortcutType = "" + map.get("shortcutType");
					String isselected = "" + map.get("isselected");
					if (isselected != null && isselected.equals("1")) {
						ShortCutModel shortCutModel = ShortcutDao.getShortcutModelById(sfa, id);
						// A whole-device shortcut also removes the shortcuts of all that device's
						// plugins and queues every remote with the same MAC for hiding.
						if(shortcutType.equals("device") && shortCutModel!=null){
							//删除该设备下所有插件的快捷方式
							ShortcutDao.deleteShortCutPluginAll(sfa, shortCutModel.getDeviceMac());
							for(RemoteControlModel cModel:remoteList){
								if(cModel.getMac().equals(shortCutModel.getDeviceMac())){
									hideRemoteIdx+=cModel.getId()+",";
								}
							}
						}
						// The branch order matters: the shortCut_ and fox_ prefixes are tested
						// first, so the version-9 branch only sees other types, and "device" is
						// excluded from it explicitly.
						if(shortcutType.startsWith("shortCut_")){
							//删除一般快捷方式
							ShortcutDao.deleteShortcutByID(sfa, id);
						}else if(shortcutType.startsWith("fox_")){
							// Removes the shortcut matching both device and plugin MAC, then
							// clears the plugin's show-in-shortcut flag so it is no longer shown
							// as selected.
							ShortcutDao.deleteShortcutByWhere(sfa,"deviceMac='"+deviceMac+"' and pluginMac='"+map.get("pluginMac")+"'");
							DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(sfa, deviceMac, ""+map.get("pluginMac"));//找到插件
							if(dnm!=null){
								//设置回不选中状态
								dnm.setIsShowInShortcut(false);
								DeviceNodeDao.updateDeviceNode(sfa, dnm);
							}
						}else if(!shortcutType.startsWith("fox_") && selectDevice!=null&&selectDevice.getVersion()==9&&!"device".equals(shortcutType)){
							ShortcutDao.deleteShortcutByPluginName(sfa, deviceMac,shortcutType);//v9的插件就按mac等于，插件类型一致就删除
							DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByMacAndNodeType(sfa, deviceMac, ""+map.get("shortcutType"));//找到插件
							if(dnm!=null){
								//设置回不选中状态
								dnm.setIsShowInShortcut(false);
								DeviceNodeDao.updateDeviceNode(sfa, dnm);
							}
						}else if(shortcutType.startsWith("klightgroup")){
							//删除一般快捷方式
							ShortcutDao.deleteShortcutByID(sfa, id);
							//删除klightgroup
							KLightGroupDao.deleteKlightGroupByMac(sfa, deviceMac);
						}else{
							//删除一般快捷方式
							ShortcutDao.deleteShortcut(sfa, id);
						}
						// For any other type with a stored shortcut, e.g. "tv", the linked remote
						// (relatedid) is announced through emitDelete and then removed from the
						// database.
						if(!shortcutType.equals("kcamera")&&!shortcutType.equals("ikair")&&!shortcutType.equals("device")&&!shortcutType.equals("plc")&&!shortcutType.startsWith("shortCut_")&&!shortcutType.startsWith("fox_") && shortCutModel!=null && !shortcutType.startsWith("klightgroup")){
							//其余类型的快捷方式，都需要删除相应的遥控器
							RemoteControlModel controlModel = RemoteControlDao.getControlById(sfa, shortCutModel.getRelatedid());
							//删除控制器
							emitDelete(controlModel);
							RemoteControlDao.deleteById(sfa,shortCutModel.getRelatedid());
						}
					}
				}
				// Sent once after the loop, not once per deleted row.
				handler.sendEmptyMessage(56);
				// Runs even when nothing was marked; the list is then empty.
				ShortcutDao.hideRemoteControl(getActivity(), hideRemoteIdx);//隐藏相应的遥控器
			}
			// Reloads in both the cancel and the delete case, so the grid reflects the database
			// afterwards.
			initGridInfo();//重新加载数据
			// Restores the normal listeners, which delete mode replaced.
			indexGridView.setOnItemLongClickListener(gridLongClickListener);
			indexGridView.setOnItemClickListener(gridClickListener);
		} else {
			indexGridView.setDeleteable(true);
			// Pull-to-refresh is off while in delete mode so a swipe cannot reload the grid over
			// the pending marks.
			mSwipeLayout.setEnabled(false);
			indexGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView shortcutTypeTv=(TextView) view.findViewById(R.id.shortcutType);
					TextView devicemac = (TextView) view.findViewById(R.id.devicemac);
					DeviceModel selectDevice=null;
					if(devicemac!=null&&devicemac.getText()!=null){
						selectDevice = DeviceDao.getDeviceByMac(sfa, devicemac.getText().toString());
					}
					// Only some rows are selectable: types with no underscore, the shortCut_ and
					// fox_ prefixes, or any type on a version-9 device. For example "tv" is
					// selectable, while "abc_2" is only selectable when its device is version 9.
					if (!shortcutTypeTv.getText().toString().contains("_")||shortcutTypeTv.getText().toString().startsWith(
							"shortCut_")||shortcutTypeTv.getText().toString().startsWith("fox_")||(selectDevice != null&&selectDevice.getVersion()==9)) {		//非插件后面跟的都是整数
						ImageView iv = (ImageView) view.findViewById(R.id.selectimg);
						// A hidden check image means the row is unmarked, so a tap marks it "1";
						// otherwise the tap clears it to "0". With fIsCancel set, a tap only
						// redraws the grid.
						if (iv.getVisibility() == View.GONE) {
							if (fIsCancel) {
								IndexGridAdapter sga = (IndexGridAdapter) indexGridView
										.getAdapter();
								sga.notifyDataSetChanged();
							} else {
								updateData(position, "1");
							}
						} else {
							if (fIsCancel) {
								IndexGridAdapter sga = (IndexGridAdapter) indexGridView
										.getAdapter();
								sga.notifyDataSetChanged();
							} else {
								updateData(position, "0");
							}
						}
					}
				}
			});
		}
	}
	public void stopDrag(){
		indexGridView.startShake();
	}
	/**
	 * Writes the mark back at the same index so the position in the grid stays the same, then
	 * redraws.
	 */
	private void updateData(int position , String isselected){
		Map<String, Object> newMap = dataSourceList.get(position);
		dataSourceList.remove(position);
		newMap.put("isselected", isselected);
		dataSourceList.add(position, newMap);
		IndexGridAdapter sga = (IndexGridAdapter) indexGridView.getAdapter();
		sga.notifyDataSetChanged();
	}

	/********************承载我们PLCPOP的view开始******************/
	private void initPopWindow(String backMsg) {
		// When hasPLC is already true the form is skipped and the method only sets the flag again.
		if(!BaseUdpBroadcastService.hasPLC){
			//UI surface
			View contentView = LayoutInflater.from(sfa).inflate(R.layout.mul_input_dialog, null);
			contentView.setBackgroundColor(HomeDeviceFragment.this.getResources().getColor(R.color.grid_state_focused));
			plcPopupWindow = new PopupWindow(contentView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			plcPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			plcPopupWindow.setFocusable(true);
			LogUtil.logMsg(sfa, "---收到config监听" + backMsg);
			// Expects at least four '%' fields. Field 1 is the MAC, and field 3 holds the SSID
			// before '#', so "x%MAC%y%home#z" gives MAC "MAC" and SSID "home". With fewer fields
			// the method returns before showing the form or setting hasPLC.
			String[] backMsgs = backMsg.split("%");
			if (backMsgs.length < 4) {
				return;
			}
			// 获取PLC mac
			final String mac = backMsgs[1];
			// Kept in a static field so code outside this fragment can read the MAC being
			// configured.
			BaseUdpBroadcastService.tempPlcMac=mac;
			String ssid = backMsgs[3].split("#")[0];
			LayoutInflater.from(sfa);
			final EditText plc_ssid = (EditText) contentView.findViewById(R.id.plc_ssid);
			plc_ssid.setText(ssid);
			final EditText plc_pwd = (EditText) contentView.findViewById(R.id.plc_pwd);
			Button plc_ok_btn = (Button) contentView.findViewById(R.id.plc_ok_btn);
			Button plc_cancel_btn = (Button) contentView.findViewById(R.id.plc_cancel_btn);

			plc_ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The Wi-Fi password must be letters, digits or underscore only, and at least
					// 8 characters long; each failure shows its own toast.
					if(!(""+plc_pwd.getText()).matches("[A-Za-z0-9_]+")){
						Toast.makeText(sfa, getActivity().getResources().getString(R.string.password_can_only_be_1305), Toast.LENGTH_LONG).show();
					}else if((""+plc_pwd.getText()).length() < 8){
						Toast.makeText(sfa, getActivity().getResources().getString(R.string.password_can_not_eight_characters_1304), Toast.LENGTH_LONG).show();
					}else{
						myDialog = ShowDialogUtil.showSuperProgressDiaglog(getActivity(),
								getResources().getString(R.string.title_alert), "loading", 5000,
								new SuperProgressDialog.OnTimeOutListener() {
									@Override
									public void onTimeOut(SuperProgressDialog dialog) {
									}
								});
						String pwd =DataUtil.getDevicePWD(sfa,mac);
						DeviceModel model = DeviceDao.getDeviceByMac(sfa, mac);
						String userJID = mac+"@plug-server.example";
						String phoneMac = NetUtil.getMacAddress(sfa);
						// Phone MAC "AA:BB:CC" becomes "aa-bb-cc" for the command.
						phoneMac = phoneMac.replaceAll(":", "-")
								.toLowerCase();
						// Command layout: wan_phone%<phone MAC>%<device password>%<SSID>#<Wi-Fi
						// password>%sk.
						String cmd = "wan_phone%"+phoneMac+"%"+pwd+"%"+plc_ssid.getText()+"#"+plc_pwd.getText()+"%sk";
						// The thread reports back through both handler and minaHandler.
						Smart2Thread s2t = new Smart2Thread(cmd, userJID,sfa, phoneMac, handler, model, "", minaHandler);
						s2t.start();
						// Posted right after the thread starts, without waiting for its result.
						Message message = Message.obtain();
						message.what = 12232;
						handler.sendMessage(message);
					}
				}
			});
			plc_cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String pwd =DataUtil.getDevicePWD(sfa,mac);
					DeviceModel model = DeviceDao.getDeviceByMac(sfa, mac);
					String userJID = mac+"@plug-server.example";
					String phoneMac = NetUtil.getMacAddress(sfa);
					phoneMac = phoneMac.replaceAll(":", "-")
							.toLowerCase();
					myDialog = ShowDialogUtil.showSuperProgressDiaglog(getActivity(),
							getResources().getString(R.string.title_alert), "loading", 5000,
							new SuperProgressDialog.OnTimeOutListener() {
								@Override
								public void onTimeOut(SuperProgressDialog dialog) {
								}
							});
					// Cancel still sends the command, using "none" in place of the Wi-Fi password.
					String cmd = "wan_phone%"+phoneMac+"%"+pwd+"%"+plc_ssid.getText()+"#none%sk";
					Smart2Thread s2t = new Smart2Thread(cmd, userJID, sfa, phoneMac, handler, model, "", minaHandler);
					s2t.start();
					Message message = Message.obtain();
					message.what = 12232;
					handler.sendMessage(message);
				}
			});
			// Centered over parentRL, which must already be laid out when this runs.
			plcPopupWindow.showAtLocation(parentRL, Gravity.CENTER, 0, 0);
		}
		// Set after a successful parse whether or not the form was shown, so later messages do not
		// open it again.
		BaseUdpBroadcastService.hasPLC=true;
	}
	/********************承载我们PLCPOP的view结束******************/
}
