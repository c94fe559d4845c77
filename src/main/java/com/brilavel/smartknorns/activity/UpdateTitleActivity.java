/*
 * Lets the user rename one thing: a device, a socket relay or USB port, a sensor node, a scene, a
 * remote control, a doorbell node or a doorbell sound, chosen by the "type" extra. onCreate copies
 * the intent extras into fields and pre-fills the edit box, and initTitle then lets type-specific
 * stored names override that text. onClick checks the text and then updates the matching local
 * rows, such as devices, shortcuts, nodes and scenes; some types also send a command over XMPP or
 * Mina. Replies arrive through XmppConnectionEvent, receiveMsg/doBack or inline listeners, which
 * dismiss the progress dialog and post to handler. Most types finish at once and broadcast the new
 * name under action.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.DoorbellNodeDao;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.dao.KLightGroupDao;
import com.brilavel.smartknorns.database.dao.LinkageDao;
import com.brilavel.smartknorns.database.dao.SceneDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.DoorbellNodeModel;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;
import com.brilavel.smartknorns.database.model.KLightGroupModel;
import com.brilavel.smartknorns.database.model.LinkageModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.SceneModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.FinishConfigureEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.mina.core.session.IoSession;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;

public class UpdateTitleActivity extends RootActivity implements View.OnClickListener,
        Handler.Callback, MinaListener,MinaResponseTimeOutListener {
    private static final String TAG = "UpdateTitleActivity";
    private SuperProgressDialog myDialog;
    /**
     * Set only in the sceneInfo branch of onClick; the dialog timeout callback and the inline Mina
     * listener read it later, and the listener also writes its needPush back.
     */
    private LinkageModel linkageModel;// 保存智能联动是否推送到家的

    /**
     * Raw "name" extra. For version 7 and 8 devices it is a comma-separated list: the main title
     * first, then one entry per relay.
     */
    private String name;// 设备名称

    /**
     * Read from the "title" extra and used as the device key in every DAO lookup; a value
     * containing a comma marks a light group in the deviceInfo branch.
     */
    private String mac;// 修改名字的对应连接的mac

    /**
     * Selects both the pre-fill rules in initTitle and the save branch in onClick; unknown values
     * only reach the broadcast at the end.
     */
    private String type;// 区别是修改的设备名称还是插座名称，或护电者

    /**
     * Used only to build the plc_updateDeviceTitle command, where its colons and dashes become
     * underscores.
     */
    private String deviceMac;

    /**
     * Node address that, together with mac, finds DeviceNodeModel rows and shortcuts (as
     * pluginMac); it is also the device key sent by updateNameToServer.
     */
    private String longAddress;// 节点的longAddress

    /**
     * One of "relay1" to "relay4", "usb1" or "usb2"; null or empty means the whole device.
     */
    private String relayType;//生活电器插座名称

    /**
     * getInt yields 0 when the extra is missing; it is the row id for sceneInfo and remoteControl.
     * The light-group path reads "id" again as a String extra instead.
     */
    private int id;// 对应模块的id

    /**
     * Appended to mac to form the lookup key of a doorbell node.
     */
    private String doorbellNodeId;//护电者传感器nodeId

    private String doorbellSoundId;//护电者sound

    /**
     * Defaults to false. When true, onCreate pre-fills default product names and the save path
     * appends default socket names instead of rebuilding the comma list.
     */
    private boolean isConfig;//是否来自设备配置

    private FinalDb db;

    /**
     * Built in onCreate with this activity as both listener and timeout listener, so replies to
     * updateNameToServer and the doorbell command arrive in receiveMsg.
     */
    private MinaHandler minaHandler;

    /**
     * Constructed on the UI thread in onCreate, so messages posted from network callbacks run
     * handleMessage there: 1111 shows a timeout toast and 2122 finishes.
     */
    private Handler handler;

    private EditText update_title_edit;// 修改标题内容
    private ImageButton update_title_close;// 关闭
    private ImageButton update_title_ok;// 确定
    private TextView updatetitle;// 修改标题顶部标题
    /**
     * Device stored under mac, loaded once in onCreate. initTitle and the tp_plugs, rt_plugs,
     * ir_module and rf_module save branches call getVersion() on it without a null check, so those
     * types need a stored device.
     */
    private DeviceModel dm;
    @Override
    public void initHongMiHeader() {}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void doReceive(Intent intent) {
    }

    /**
     * Completes the plc_updateDeviceTitle flow. Only payloads that carry the "plcDeviceList:"
     * prefix are considered. If the decoded reply ends with "%set_dev_name_rsp", the dialog is
     * dismissed and the activity closes; any other reply is ignored.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
    	String backMsg = event.msg + "";
    	if(backMsg.startsWith("plcDeviceList:")&&backMsg != null && !"".equals(backMsg)){
    		// Splitting on "lcDeviceList:" leaves the prefix's first letter as element 0. For
    		// example "plcDeviceList:X" gives ["p", "X"], and index 1 is the Base64 payload.
    		backMsg = backMsg.split("lcDeviceList:")[1];
			try {
				// UTF-8 is a charset every JVM must support, so the catch is not reached in
				// practice.
				backMsg = new String(Base64Util.decode(backMsg),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(backMsg.endsWith("%set_dev_name_rsp")){
				if(myDialog != null){
					myDialog.dismiss();
				}
				finish();
			}
    	}
    }


    /**
     * Broadcast action sent after a save, with the entered text under the "name" extra.
     */
    public static final String action = "UpdateTitleActivity_action";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws; the flags hide
        // the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.update_title);
        minaHandler = new MinaHandler(this, this);
        handler = new Handler(this);
        db = FinalDb.create(this);
        update_title_edit = (EditText) findViewById(R.id.update_title_edit);
        update_title_close = (ImageButton) findViewById(R.id.update_title_close);
        update_title_ok = (ImageButton) findViewById(R.id.update_title_ok);
        Bundle bundle = new Bundle();
        // The Bundle built on the line above is discarded. The intent must carry extras, or the
        // getString calls below throw on null.
        bundle = getIntent().getExtras();
        name = bundle.getString("name");// 获取到请求时带过来的的值
        mac = bundle.getString("title");
        type = bundle.getString("type");
        deviceMac = bundle.getString("deviceMac");
        longAddress = bundle.getString("longAddress");
        relayType = bundle.getString("relayType");
        id = bundle.getInt("id");
        doorbellNodeId = bundle.getString("node_id");
        doorbellSoundId = bundle.getString("sound_id");
        isConfig = bundle.getBoolean("isConfig",false);
        update_title_close.setOnClickListener(this);
        update_title_ok.setOnClickListener(this);
        dm = DeviceDao.getDeviceByMac(this, mac);
        update_title_edit.setText(MulDeviceUtil.getMulDeviceTitle(dm, relayType));
        // Replaces the text set just above. A null name leaves the box empty, and the steps below
        // may overwrite it again.
        update_title_edit.setText(name);
        updatetitle = (TextView) findViewById(R.id.updatetitle);
        // Multi-socket devices (version 7 or 8) store all names in one comma list, so the entry
        // matching relayType is shown. Example: name "Strip,A,B,C" with relayType "relay2" shows
        // "B". relay1 to relay3 index the list directly and need at least 2 to 4 entries. Only
        // relay4 falls back to a resource string when the list has fewer than 5 entries.
        if(!isConfig && name != null){
	        if(dm !=null && (dm.getVersion() == 7 || dm.getVersion() == 8)){
	        	if(relayType == null || "".equals(relayType)){
	        		update_title_edit.setText(name.split(",")[0]);
	        	}else{
	        		if("relay1".equals(relayType)){
	        			update_title_edit.setText(name.split(",")[1]);
	        		}else if("relay2".equals(relayType)){
	        			update_title_edit.setText(name.split(",")[2]);
	        		}else if("relay3".equals(relayType)){
	        			update_title_edit.setText(name.split(",")[3]);
	        		}else if("relay4".equals(relayType)){
	        			String[] names = name.split(",");
	        			update_title_edit.setText(names.length > 4 ? names[4] : getString(R.string.socket_4_1436));
	        		}else if("usb1".equals(relayType)){
	        			// USB names live in their own device fields, not in the comma list.
	        			update_title_edit.setText(dm.getUsbName1());
	        		}else if("usb2".equals(relayType)){
	        			update_title_edit.setText(dm.getUsbName2());
	        		}
	        	}
	        }
        }
        // When the caller passes a header text, the box is re-filled from the stored device. In
        // config mode versions 7, 8 and 10 get product default names and other versions get the
        // stored name; outside config mode the stored name is used. With no stored device, a
        // default plug name is shown.
        String ut = bundle.getString("updatetitle");
        if (ut != null) {
        	DeviceModel model = DeviceDao.getDeviceByMac(this, mac);
        	if(model != null){
        		if(isConfig){
        			if(model.getVersion() == 7 || model.getVersion() == 8){
        				if(model.getVersion() == 7){
               			update_title_edit.setText(getResources().getString(R.string.smart_extension_socket_181));
               		}else if(model.getVersion() == 8){
               			update_title_edit.setText(getResources().getString(R.string.smart_micro_extension_socket_183));
               		}
               	}else if (model.getVersion()==10){
                    update_title_edit.setText(R.string.kcamera);
                }
               	else{
               		 update_title_edit.setText(model.getName());
               	}
        		}else{
        			update_title_edit.setText(model.getName());
        		}
        		
        	}else{
            update_title_edit.setText(getResources().getString(R.string.smart_plug_173));
        	}
            updatetitle.setText(ut);
        }
        
        // Runs last, so type-specific names from shortcuts or nodes take precedence over
        // everything set above.
        initTitle(type);
        // Places the cursor after the pre-filled text.
        update_title_edit.setSelection(update_title_edit.getText().length());
    }

    // 判断标题是否为空,进行设置默认标题
    private void initTitle(String type) {
        // Shortcut-backed types clear the box when no shortcut exists yet, or show a default. Node
        // types then prefer the stored node name found by mac and longAddress, which is why the
        // node lookup comes after the shortcut check.
        if ("remoteControl".equals(type)) {
            ShortCutModel shortCutModel = ShortcutDao.getShortCutModelByControlId(this, id);
            if (shortCutModel == null) {
                update_title_edit.setText("");
            }
        } else if ("tp_plugs".equals(type)) {
            ShortCutModel shortModel = ShortcutDao.getShortcutModelByMacAndPluginType(this, mac,
                    "tp_module");
            if (shortModel == null) {
                update_title_edit.setText(getResources().getString(R.string.envie_monitor_1432));
            }
            // Version 9 devices keep a name per node. An existing node name replaces the
            // shortcut-based text; without a node, a default sensor name is shown.
            if(dm.getVersion() == 9){
            	DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
            	if(dnm != null ){
            		update_title_edit.setText(dnm.getNodeName());
            	}else{
            		update_title_edit.setText(getResources().getString(R.string.huni_node_163));
            	}
            }
        } else if ("rt_plugs".equals(type)) {
            ShortCutModel shortModel = ShortcutDao.getShortcutModelByMacAndPluginType(this, mac,
                    "rt_module");
            if (shortModel == null) {
                update_title_edit.setText(getResources().getString(R.string.body_sensor_113));
            }
            if(dm.getVersion() == 9){
            	DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
            	if(dnm != null ){
            		update_title_edit.setText(dnm.getNodeName());
            	}else{
            		update_title_edit.setText(getResources().getString(R.string.body_sensing_88));
            	}
            }
        } else if ("ir_module".equals(type)) {// 设置红外的别名
            ShortCutModel shortModel = ShortcutDao.getShortcutModelByMacAndPluginType(this, mac,
                    "ir_module");
            if (shortModel == null) {
                update_title_edit.setText("");
            }
            // Unlike tp_plugs and rt_plugs, the node name is applied here whatever the device
            // version.
            DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
            if(dnm != null){
            	update_title_edit.setText(dnm.getNodeName());
            }
        } else if ("rf_module".equals(type)) {// 设置rf码的别名
            ShortCutModel shortModel = ShortcutDao.getShortcutModelByMacAndPluginType(this, mac,
                    "rf_module");
            if (shortModel == null) {
                update_title_edit.setText("");
            }
            DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
            if(dnm != null){
            	update_title_edit.setText(dnm.getNodeName());
            }
        } else if ("yg_module".equals(type)) {
            ShortCutModel shortModel = ShortcutDao.getShortcutModelByMacAndPluginType(this, mac,
                    "yg_module");
            if (shortModel == null) {
                update_title_edit.setText("");
            }
        } else if ("fox_mc".equals(type)){
        	DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
        	if(dnm != null){
        		update_title_edit.setText(dnm.getNodeName());
        	}
        }else if("fox_zigbee_node".equals(type)){
        	DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
        	if(dnm != null){
        		update_title_edit.setText(dnm.getNodeName());
        	}
        }
    }

    /**
     * Marks characters in the CJK ideograph, CJK symbol, full/half-width form and general
     * punctuation blocks. onClick counts each of these as two units of display length.
     */
    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    /**
     * Only the close and OK buttons are registered. Close finishes at once; OK validates the text,
     * saves by type and then, in most cases, finishes and broadcasts.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.update_title_close){
            finish();
        }else{
        	String title = update_title_edit.getText() + "";
        	
        	// Commas are rejected because multi-socket devices join all their names with commas,
        	// and the save path splits on them again.
        	if(DataUtil.containsEmoji(title)){
        		Toast.makeText(this, getResources().getString(R.string.name_no_allow_expression_1433), Toast.LENGTH_LONG).show();
        	}else if(title.contains(",")){
        		Toast.makeText(this, getResources().getString(R.string.name_no_allwo_cimma_1434),Toast.LENGTH_LONG).show();
        	}else{
        		if(v.getId()!=R.id.update_title_close){
            		// Width count: each character accepted by isChinese adds 2, every other
            		// character adds 1, and the total may not exceed 24. For example, 12 CJK
            		// characters give 24 and pass; "abc" plus 11 CJK characters gives 3 + 22 = 25
            		// and is rejected.
            		int length = 0;
                	for(int i=0;i<title.length();i++ ){
                		if(isChinese((title.charAt(i)))){
                			length = length + 2;
                		}else{
                			length ++;
                		}
                	}
                	if(length>24){
                		Toast.makeText(UpdateTitleActivity.this, getResources().getString(R.string.enter_less_than_six_words_1435), Toast.LENGTH_LONG).show();
            			return;
                	}
                	// The empty check comes after the width check; an empty string has width 0, so
                	// it is caught here.
                	if (title == null || "".equals(title)) {
                		Toast.makeText(UpdateTitleActivity.this, getResources().getString(R.string.cannot_empty_name_202), Toast.LENGTH_LONG).show();
            			return;
            		}
            		// These characters are rejected because the outgoing commands use % as a field
            		// separator and # between the address and the name.
            		if(title.contains("#") || title.contains("%") || title.contains("&")){
            		    Toast.makeText(UpdateTitleActivity.this, getResources().getString(R.string.update_title_error), Toast.LENGTH_LONG).show();
            		    return;
            		}
            	}
		        switch(v.getId()){
		            case R.id.update_title_close:
		                finish();
		            break;
		            case R.id.update_title_ok:
		            	String cmd,phoneMac;
		                if("deviceInfo".equals(type)) {// 当修改的是设备名称时
		                    // Stores false under "user_date_update" in local preferences before
		                    // the device rename.
		                    LocalInfoUtil.saveValue(UpdateTitleActivity.this, "user_date_update", "user_date_update", false);
		                    if(title == null || "".equals(title)){
		                    	title = getResources().getString(R.string.smart_plug_173);
		                    	if("relay1".equals(relayType)){
		                    		title = getResources().getString(R.string.socket_1_572);
		                    	}else if("relay2".equals(relayType)){
		                    		title = getResources().getString(R.string.socket_2_573);
		                    	}else if("relay3".equals(relayType)){
		                    		title = getResources().getString(R.string.socket_3_571);
		                    	}else if("relay4".equals(relayType)){
		                    		title = getResources().getString(R.string.socket_4_1436);
		                    	}else if("usb1".equals(relayType)){
		                    		title = "USB1";
		                    	}else if("usb2".equals(relayType)){
		                    		title = "USB2";
		                    	}
		                    }
		                    // A comma in mac marks a light group. The group id is parsed from the
		                    // String extra "id", and parseInt throws if that extra is missing or
		                    // not numeric. The group title and the shortcut tied to that group
		                    // both take the raw box text.
		                    if (mac.contains(",")) {// 当为勘勘灯组时
		                        int id = Integer.parseInt(getIntent().getStringExtra("id"));
		                        KLightGroupModel KGModel = KLightGroupDao.getDeviceById(UpdateTitleActivity.this, id);
		                        KGModel.setGroupTitle(update_title_edit.getText() + "");
		                        KLightGroupDao.updateGroup(UpdateTitleActivity.this, KGModel);
		                        // 还要更新对应的快捷按钮
		                        ShortCutModel shortModel = ShortcutDao.getShortcutByGroupid(
		                                UpdateTitleActivity.this, KGModel.getId());
		                        if (shortModel != null) {
		                            shortModel.setTitle(update_title_edit.getText() + "");
		                            shortModel.setDeviceTitle(update_title_edit.getText() + "");
		                            ShortcutDao.updateShortcut(UpdateTitleActivity.this, shortModel);
		                        }
		                        finish();
		                    } else {
		                        // The device row must exist here, because it is dereferenced
		                        // directly.
		                        DeviceModel device = DeviceDao.getDeviceByMac(UpdateTitleActivity.this, mac);
		                        // Outside config mode the 4-part list is rebuilt with only the
		                        // slot for relayType replaced. Example: a stored list
		                        // "Strip,A,B,C", relayType "relay2" and new text "Lamp" give
		                        // "Strip,A,Lamp,C". With no relayType, the main title (slot 0) is
		                        // replaced.
		                        if(device.getVersion()==7){// 生活电器-三插座
		                        	if(isConfig){
		                        		title = title+getResources().getString(R.string.socket_1_socket_2_socket_3_1437);
		                        	}else{
		                        		String mulDeviceTitle = MulDeviceUtil.getMulDeviceTitle(device,"");
		                        		String mulDevice1Title = MulDeviceUtil.getMulDeviceTitle(device,"relay1");
		                        		String mulDevice2Title = MulDeviceUtil.getMulDeviceTitle(device,"relay2");
		                        		String mulDevice3Title = MulDeviceUtil.getMulDeviceTitle(device,"relay3");
		                        		if("relay1".equals(relayType)){
		                        			title = mulDeviceTitle + "," +title+","+mulDevice2Title+","+mulDevice3Title;
		                        		}else if("relay2".equals(relayType)){
		                        			title = mulDeviceTitle + "," +mulDevice1Title+","+title+","+mulDevice3Title;
		                        		}else if("relay3".equals(relayType)){
		                        			title = mulDeviceTitle + "," +mulDevice1Title+","+mulDevice2Title+","+title;
		                        		}else{
		                        			title = title +","+mulDevice1Title+","+mulDevice2Title+","+mulDevice3Title;
		                        		}
		                        	}
		                        }else if(device.getVersion()==8){//生活电器-四插座
		                        	if(isConfig){
		                        		title= title+getResources().getString(R.string.socket_1_socket_2_socket_3_socket_4_1438);
		                        	}else{
		                        		String mulDeviceTitle = MulDeviceUtil.getMulDeviceTitle(device,"");
		                        		String mulDevice1Title = MulDeviceUtil.getMulDeviceTitle(device,"relay1");
		                        		String mulDevice2Title = MulDeviceUtil.getMulDeviceTitle(device,"relay2");
		                        		String mulDevice3Title = MulDeviceUtil.getMulDeviceTitle(device,"relay3");
		                        		String mulDevice4Title = MulDeviceUtil.getMulDeviceTitle(device,"relay4");
		                        		if("relay1".equals(relayType)){
		                        			title = mulDeviceTitle + "," +title+","+mulDevice2Title+","+mulDevice3Title+","+mulDevice4Title;
		                        		}else if("relay2".equals(relayType)){
		                        			title = mulDeviceTitle + "," +mulDevice1Title+","+title+","+mulDevice3Title+","+mulDevice4Title;
		                        		}else if("relay3".equals(relayType)){
		                        			title = mulDeviceTitle + "," +mulDevice1Title+","+mulDevice2Title+","+title+","+mulDevice4Title;
		                        		}else if("relay4".equals(relayType)){
		                        			title = mulDeviceTitle + "," +mulDevice1Title+","+mulDevice2Title+","+mulDevice3Title+","+title;
		                        		}else if("usb1".equals(relayType)){
		                        			title = title + ","+"USB2";
		                        		}else if("usb2".equals(relayType)){
		                        			title = "USB1"+","+title;
		                        		}else{
		                        			title = title +","+mulDevice1Title+","+mulDevice2Title+","+mulDevice3Title+","+mulDevice4Title;
		                        		}
		                        	}
		                        }else if(device.getVersion()==10){
		                        }
		                        
		                        // USB renames write only their own field from the box text. break
		                        // then leaves the switch, so the shortcut and scene updates and
		                        // the broadcast below are skipped.
		                        if("usb1".equals(relayType)){
		                        	device.setUsbName1(update_title_edit.getText() + "");
		                        	DeviceDao.updateDevice(UpdateTitleActivity.this, device);
		                        	finish();
		                        	break;
		                        }
		                        if("usb2".equals(relayType)){
		                        	device.setUsbName2(update_title_edit.getText() + "");
		                        	DeviceDao.updateDevice(UpdateTitleActivity.this, device);
		                        	finish();
		                        	break;
		                        }
		                        // The full comma list is stored as the device name, but only its
		                        // first element, the main title, goes to shortcuts. Example:
		                        // "Strip,A,Lamp,C" becomes "Strip".
		                        device.setName(title);
		                        DeviceDao.updateDevice(UpdateTitleActivity.this, device);
		                        if(device.getVersion()==7 ||device.getVersion()==8){
		                        	title = title.split(",")[0];
		                        }
		                        // 还要更新对应的快捷按钮
		                        ShortCutModel shortModel = ShortcutDao.getShortcutByDeviceid(UpdateTitleActivity.this, device.getId());
		                        // Falls back to the camera shortcut for the device; one of the two
		                        // must exist, because the result is used without a check.
		                        if(shortModel == null){
		                        	shortModel = ShortcutDao.getCameraShortcutByDeviceid(UpdateTitleActivity.this, device.getId());
		                        }
		                        shortModel.setTitle(title);
		                        shortModel.setDeviceTitle(title);
		                        ShortcutDao.updateShortcut(UpdateTitleActivity.this, shortModel);
		                        
		                     // 修改插座的名称之后，需要修改规则里面的联动设置表
		                       SceneDao.updateSceneDetail(UpdateTitleActivity.this, mac);
		                     // 还要更新对应的快捷按钮
		                        List<ShortCutModel> devices = ShortcutDao.getDevicetitleByDevicemac(
		                                UpdateTitleActivity.this, mac);
		                        List<ShortCutModel> remotes = ShortcutDao.getRemoteListByDeviceMac(UpdateTitleActivity.this, mac);
		                        devices.addAll(remotes);
		                        for (ShortCutModel shortCutModel : devices) {
		                            shortCutModel.setDeviceTitle(title);
		                            ShortcutDao.updateShortcut(UpdateTitleActivity.this, shortCutModel);
		                        }
		                    }
		                } else if("plc_updateDeviceTitle".equals(type)){// 修改设备名称
		                	// The 12000 ms dialog only shows a timeout toast when it expires; the
		                	// activity stays open. On success, XmppConnectionEvent dismisses the
		                	// dialog and finishes.
		                	myDialog = ShowDialogUtil.showSuperProgressDiaglog(UpdateTitleActivity.this, getResources().getString(R.string.title_alert),"loading",12000,new SuperProgressDialog.OnTimeOutListener() {
								
								@Override
								public void onTimeOut(SuperProgressDialog dialog) {
			            				Toast.makeText(UpdateTitleActivity.this, getResources().getString(R.string.timeout)+"", Toast.LENGTH_LONG).show();
								}
							});
		                	// Local lookup that shadows the field dm. Without a stored device,
		                	// nothing is sent.
		                	DeviceModel dm = DeviceDao.getDeviceByMac(this, mac);
		                	if(dm == null)return;
		                	String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;	//userJID是：目标JID
		                	phoneMac = NetUtil.getMacAddress(this);
		                    // Example: a phone MAC "AA:BB:CC:DD:EE:FF" becomes
		                    // "aa-bb-cc-dd-ee-ff".
		                    phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		                	// Fields are joined with %, and the title follows # after the address.
		                	// Example with deviceMac "12:34-56" and title "Lamp":
		                	// "wan_phone%aa-bb-cc-dd-ee-ff%<password>%A_12_34_56#Lamp%set_dev_name_req".
		                	cmd = 
		                			"wan_phone"+"%"
		                			+ phoneMac + 
		                			"%" + dm.getPassword()+
		                			"%A_" + deviceMac.replace(":", "_").replace("-", "_") +
		                			"#" + title + "%"
		                			+ "set_dev_name_req";
		                	ChatManager cm = XMPPUtil.connection.getChatManager();
		        			Chat chat = cm.createChat(userJID, null);	//创建一个聊天
		        			try {
		        				// The Base64 command is passed to EncryptUtil.encode together with
		        				// the "plcDeviceList:" prefix, the same prefix that replies are
		        				// matched on. A send failure dismisses the dialog and shows an
		        				// error but keeps the activity open.
		        				chat.sendMessage(EncryptUtil.encode(Base64Util.encode(cmd), "plcDeviceList:"));
		        			} catch (XMPPException e1) {
		        				e1.printStackTrace();
		        				if(myDialog != null){
		        					myDialog.dismiss();
		        				}
		        				Toast.makeText(UpdateTitleActivity.this, getResources().getString(R.string.modification_failed_31), Toast.LENGTH_LONG).show();
		        			}
		                } else if ("plc".equals(type)) {
		                    if (title == null || "".equals(title)) {
		                        title = getResources().getString(R.string.plc_180);
		                    }
		                    // Both the device and its shortcut must exist, because both are used
		                    // without a null check.
		                    DeviceModel device = DeviceDao.getDeviceByMac(UpdateTitleActivity.this, mac);
		                    device.setName(title);
		                    DeviceDao.updateDevice(UpdateTitleActivity.this, device);
		                    
		                    // 还要更新对应的快捷按钮
		                    ShortCutModel shortModel = ShortcutDao.getShortcutByDeviceid(UpdateTitleActivity.this,
		                            device.getId());
		                    shortModel.setTitle(title);
		                    shortModel.setDeviceTitle(title);
		                    ShortcutDao.updateShortcut(UpdateTitleActivity.this, shortModel);
		                } else if ("sceneInfo".equals(type)) {
		                    // The scene row is found by the id extra and renamed from the box
		                    // text.
		                    SceneModel sceneModel = (SceneModel) db.findById(
		                            UpdateTitleActivity.this.id, SceneModel.class);
		                    sceneModel.setSceneName(update_title_edit.getText() + "");
		                    db.update(sceneModel);
		                    // The linkage is matched on sceneId. The server is contacted only when
		                    // needPush is "y"; otherwise the activity finishes directly.
		                    linkageModel = LinkageDao.getLinkageBySearch(this, "sceneId='" + id + "'");
		                    String cmdNo = "";
		                    if(linkageModel != null && linkageModel.getNeedPush() != null && "y".equals(linkageModel.getNeedPush())){
		                    	myDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.title_alert),"loading",12000,new SuperProgressDialog.OnTimeOutListener() {
									
									@Override
									public void onTimeOut(SuperProgressDialog dialog) {
			            				// On dialog timeout, the current needPush is posted as
			            				// message 2122, which finishes the activity.
			            				String needPush = UpdateTitleActivity.this.linkageModel.getNeedPush();
			            				Message m = new Message();
										m.what=2122;
										m.obj = needPush;
										UpdateTitleActivity.this.handler.sendMessage(m);
										Toast.makeText(UpdateTitleActivity.this, getResources().getString(R.string.timeout)+"", Toast.LENGTH_LONG).show();
									}
								});
			                    // Without a linkage number there is nothing to send. The dialog is
			                    // dismissed and break leaves the switch, so the activity stays
			                    // open and no broadcast is sent.
			                    if (linkageModel == null || linkageModel.getLinkageNum() == null
			                            || linkageModel.getLinkageNum().equals("")) {
			                        Toast.makeText(
			                                UpdateTitleActivity.this,
			                                ""
			                                        + getResources().getString(
			                                                R.string.select_link_task_1439),
			                                Toast.LENGTH_LONG).show();
			                        if (myDialog != null)
			                            myDialog.dismiss();
			                        break;
			                    }
			                    String linkageNum = linkageModel.getLinkageNum();
			                    String needPush = linkageModel.getNeedPush();
			                    // 设置智能联动的中的数据同时提交到服务器
			                    phoneMac = NetUtil.getMacAddress(this);
			                    phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
			                    // Example:
			                    // "wan%<linkageNum>%y%<sceneName>%aa-bb-cc-dd-ee-ff%linkage_needPush",
			                    // which is then Base64-encoded behind the "saveIsLinkageNeedPush:"
			                    // prefix.
			                    cmd = "wan%" + linkageNum + "%" + needPush + "%"
			                            + sceneModel.getSceneName() + "%" + phoneMac
			                            + "%linkage_needPush";
			                    try {
			                        cmdNo = "saveIsLinkageNeedPush:";
			                        cmd = cmdNo + Base64Util.encode(cmd);
			                        MinaUtil.sendMsg(new MinaHandler(new MinaListener() {
			
			                            @Override
			                            public void receiveMsg(Object message) {
			                                // Replies are Base64 UTF-8 text. "fail" posts 1111 (a
			                                // toast). A reply containing "linkage_push_ack" stores
			                                // its third %-field as the new needPush and finishes
			                                // via 2122. Example: "a%b%n" stores "n".
			                                String bsgMsg = message + "";
			                                byte[] decoded = Base64Util.decode(bsgMsg);
			                                try {
			                                    bsgMsg = new String(decoded, "UTF-8");
			                                } catch (UnsupportedEncodingException e) {
			                                    e.printStackTrace();
			                                }
			                                if (bsgMsg.equals("fail")) {
			                                    Message m = new Message();
			                                    m.what = 1111;
			                                    UpdateTitleActivity.this.handler.sendMessage(m);
			                                } else if (bsgMsg.contains("linkage_push_ack")) {
			                                    if(UpdateTitleActivity.this.myDialog != null)
			                                    	UpdateTitleActivity.this.myDialog.dismiss();
			                                    linkageModel.setNeedPush(bsgMsg.split("%")[2]);
			                                    LinkageDao.updateLinkage(UpdateTitleActivity.this, linkageModel);
			                                    String needPush = bsgMsg.split("%")[2];
			                                    Message m = new Message();
			                                    m.what=2122;
			                                    m.obj = needPush;
			                                    UpdateTitleActivity.this.handler.sendMessage(m);
			                                }
			                            }
			                        },new MinaResponseTimeOutListener() {
			                            @Override
			                            public void doWhenTimeOut(IoSession session) {
			                            	if(UpdateTitleActivity.this.myDialog != null)
			                                	UpdateTitleActivity.this.myDialog.dismiss();
			                            	Toast.makeText(UpdateTitleActivity.this, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
			                            
				                        }
			                        }
			                        , false), cmd);
			                    } catch (Exception e1) {
			                        e1.printStackTrace();
			                    }
		            	}else{
		            		finish();
		            	}

		                } else if ("remoteControl".equals(type)) {// 遥控器的设置

		                    // The remote row is found by id and renamed. Its shortcut, if any, is
		                    // updated through the same FinalDb instance rather than through
		                    // ShortcutDao.
		                    RemoteControlModel controlModel = db.findById(this.id,
		                            RemoteControlModel.class);
		                    controlModel.setName(update_title_edit.getText() + "");
		                    db.update(controlModel);
		                    // 同时更新快捷按钮对应的别名
		                    ShortCutModel shortCutModel = ShortcutDao
		                            .getShortCutModelByControlId(this, this.id);
		                    if (shortCutModel != null) {
		                        shortCutModel.setTitle(update_title_edit.getText() + "");
		                        db.update(shortCutModel);
		                    }
		                } else if ("tp_plugs".equals(type)) {
		                	// Version 9 devices keep per-node rows. The shortcut is matched on
		                	// deviceMac and on pluginMac equal to longAddress, the name is sent to
		                	// the server, the node is renamed when found, and the first matching
		                	// shortcut takes the title. With no matching shortcut, finish and
		                	// break skip the broadcast.
		                	if(dm.getVersion() == 9){
		                		List<ShortCutModel> shortModels = ShortcutDao.getShortcutByWhere(this,"deviceMac='"+mac+"' and pluginMac='"+longAddress+"'");
		                		DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
		                		updateNameToServer();
		                		if(dnm != null){
		                			dnm.setNodeName(title);
		                			DeviceNodeDao.updateDeviceNode(this, dnm);
		                		}
		                		if(shortModels == null || shortModels.size() < 1)  {
		                			finish();
		                            break;
		                		}else{
		                			ShortCutModel shortModel = shortModels.get(0);
		                			shortModel.setTitle(title);
		                			ShortcutDao.updateShortcut(this, shortModel);
		                		}
		                	}else{
			                    // Non-node devices keep one shortcut per plugin type; if it is
			                    // missing, finish and break skip the broadcast.
			                    ShortCutModel shortModel = ShortcutDao.getShortcutModelByMacAndPluginType(
			                            this, mac, "tp_module");
			
			                    if (shortModel == null) {
			                        finish();
			                        break;
			                    }
			                    shortModel.setTitle(title);
			                    ShortcutDao.updateShortcut(this, shortModel);
		                	}
		                }else if("fox_mc".equals(type)){//Fox人体传感器更新别名
		                		// Same node flow as version 9 tp_plugs, but without a version
		                		// check.
		                		List<ShortCutModel> shortModels = ShortcutDao.getShortcutByWhere(this,"deviceMac='"+mac+"' and pluginMac='"+longAddress+"'");
		                		DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
		                		updateNameToServer();
		                		if(dnm != null){
		                			dnm.setNodeName(title);
		                			DeviceNodeDao.updateDeviceNode(this, dnm);
		                		}
		                		if(shortModels == null || shortModels.size() < 1)  {
		                			finish();
		                            break;
		                		}else{
		                			ShortCutModel shortModel = shortModels.get(0);
		                			shortModel.setTitle(title);
		                			ShortcutDao.updateShortcut(this, shortModel);
		                		}
	                	}
		                else if("fox_zigbee_node".equals(type)){//Fox 节点更新别名
		                	// Here the name is sent to the server only when the node row exists. A
		                	// missing shortcut does not end early, so the broadcast below still
		                	// runs.
		                	List<ShortCutModel> shortModels = ShortcutDao.getShortcutByWhere(this,"deviceMac='"+mac+"' and pluginMac='"+longAddress+"'");
            		        DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
            		        if(dnm != null){
            		        	dnm.setNodeName(title);
            		        	DeviceNodeDao.updateDeviceNode(this, dnm);
            		        	updateNameToServer();
            		        }
            		        if(shortModels != null && shortModels.size() >= 1){
                  			ShortCutModel shortModel = shortModels.get(0);
                  			shortModel.setTitle(title);
                  			ShortcutDao.updateShortcut(this, shortModel);
                  			}
	                	} else if ("rt_plugs".equals(type)) {
		                	if(dm.getVersion() == 9){
		                		List<ShortCutModel> shortModels = ShortcutDao.getShortcutByWhere(this,"deviceMac='"+mac+"' and pluginMac='"+longAddress+"'");
		                		DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
		                		updateNameToServer();
		                		if(dnm != null){
		                			dnm.setNodeName(title);
		                			DeviceNodeDao.updateDeviceNode(this, dnm);
		                		}
		                		if(shortModels == null || shortModels.size() < 1)  {
		                			finish();
		                            break;
		                		}else{
		                			ShortCutModel shortModel = shortModels.get(0);
		                			shortModel.setTitle(title);
		                			ShortcutDao.updateShortcut(this, shortModel);
		                		}
		                	}else{
			                    ShortCutModel shortModel = ShortcutDao.getShortcutModelByMacAndPluginType(
			                            this, mac, "rt_module");
			
			                    if (shortModel == null) {
			                        finish();
			                        break;
			                    }
			                    shortModel.setTitle(title);
			                    ShortcutDao.updateShortcut(this, shortModel);
		                	}
		                } else if ("ir_module".equals(type)) {
		                		// Only version 9 devices have a node row to rename; the shortcut
		                		// lookup by plugin type runs for every version.
		                		if(dm.getVersion() == 9){
		                			DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
		                			if(dnm != null){
		                				dnm.setNodeName(title);
		                				DeviceNodeDao.updateDeviceNode(this, dnm);
		                			}
		                		}
		                	
		                    ShortCutModel shortModel = ShortcutDao.getShortcutModelByMacAndPluginType(
		                            this, mac, "ir_module");
		                    

		                    if (shortModel == null) {
		                        finish();
		                        break;
		                    }
		                    shortModel.setTitle(title);
		                    ShortcutDao.updateShortcut(this, shortModel);
		                } else if ("rf_module".equals(type)) {
		                	 if(dm.getVersion() == 9){
			                			DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
			                			if(dnm != null){
			                				dnm.setNodeName(title);
			                				DeviceNodeDao.updateDeviceNode(this, dnm);
			                			}
			                		}
		                	 
		                    ShortCutModel shortModel = ShortcutDao.getShortcutModelByMacAndPluginType(
		                            this, mac, "rf_module");

		                    if (shortModel == null) {
		                        finish();
		                        break;
		                    }
		                    shortModel.setTitle(title);
		                    ShortcutDao.updateShortcut(this, shortModel);
		                } else if ("yg_module".equals(type)) {
		                    ShortCutModel shortModel = ShortcutDao.getShortcutModelByMacAndPluginType(
		                            this, mac, "yg_module");

		                    if (shortModel == null) {
		                        finish();
		                        break;
		                    }
		                    shortModel.setTitle(title);
		                    ShortcutDao.updateShortcut(this, shortModel);
		                }else if("doorbell_node".equals(type)){
		                	// The node is looked up by mac joined with the node id extra. The
		                	// local rename happens even offline; the server command is sent only
		                	// when the network is connected.
		                	DoorbellNodeModel node = DoorbellNodeDao.findDeviceNodeByMacAndNodeId(this, mac, mac+doorbellNodeId);
		                	if(node != null){
		                		//更新本地数据
		                		node.setName(update_title_edit.getText().toString());
		                		DoorbellNodeDao.updateDeviceNode(this, node);
		                		//更新网络数据
		                		String userId = LocalInfoUtil.getValueFromSP(this, "userinfo", "userid");
		                		String name = update_title_edit.getText().toString();
		                		if(NetUtil.isNetConnect()){
		                			// substring(17) drops the first 17 characters of the stored
		                			// id. When that id starts with a colon-separated MAC such as
		                			// aa:bb:cc:dd:ee:ff (17 characters), what remains is the node
		                			// part, sent as "<mac>_<node>".
		                			cmd = "wan_phone%" + mac +"_" + node.getId().substring(17) + "%"+ userId + "%" + name + "%saveDeviceName" ;
		    	                	String cmdNo = "saveDeviceName";
		    	                	cmd = cmdNo + ":" + Base64Util.encode(cmd);
		    	                	try {
		    	                		MinaUtil.sendMsg(minaHandler, cmd, 3,3000);
		    	                	} catch (Exception e) {
		    	                		e.printStackTrace();
		    					}
		                    }
		                	}
		                }else if("sound".equals(type)){
		                	// Only the local sound row is renamed; nothing is sent to a server.
		                	DoorbellSoundModel sound = DoorbellSoundDao.findDoorbellSoundByMacAndSoundId(this, mac, doorbellSoundId);
		                	if(sound != null){
		                		sound.setName(update_title_edit.getText().toString());
		                		DoorbellSoundDao.updateDoorbellSound(this, sound);
		                	}
		                }
		                // sceneInfo and plc_updateDeviceTitle finish from their reply or timeout
		                // paths instead. The broadcast still goes out for every case that reaches
		                // here, carrying the raw box text rather than the rebuilt comma list.
		                if(!"sceneInfo".equals(type)&&!"plc_updateDeviceTitle".equals(type))
		                	finish();
		                Intent intent=new Intent(UpdateTitleActivity.action);
		                intent.putExtra("name", update_title_edit.getText().toString());
		                UpdateTitleActivity.this.sendBroadcast(intent);
		            break;
		        }
        	}
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Timeouts on minaHandler commands (updateNameToServer and the doorbell rename) are ignored,
	 * because those paths have already finished the activity.
	 */
	@Override
	public void doWhenTimeOut(IoSession session) {
			
	}

	/**
	 * Receives replies to commands sent through minaHandler; the message is stringified and handed
	 * to doBack.
	 */
	@Override
	public void receiveMsg(Object message) {
		String bsgMsg = message+"";
		doBack(bsgMsg);
	}

	/**
	 * Runs on the UI thread. 1111 shows a short timeout toast, also used for "fail" replies; 2122
	 * finishes. Any msg.obj is ignored. Returning false leaves the message unconsumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1111:
			Toast.makeText(this, getString(R.string.timeout),Toast.LENGTH_SHORT).show();
			break;
		case 2122:
			this.finish();
			break;

		default:
			break;
		}
		return false;
	}
	/**
	 * The reply is decoded from Base64 as UTF-8. "fail" posts 1111. A reply containing
	 * "linkage_ack" dismisses the dialog; it finishes via 2122 if it also contains
	 * "linkage_push_ack", and toasts via 1111 otherwise. Any other reply is ignored.
	 */
	private void doBack(String bsgMsg) {
    	byte[] decoded = Base64Util.decode(bsgMsg);
		try {
			bsgMsg = new String(decoded,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	if(bsgMsg.equals("fail")){
    		Message m = new Message();
    		m.what=1111;
    		handler.sendMessage(m);
		}else if(bsgMsg.contains("linkage_ack")){
			if(myDialog != null)
            	myDialog.dismiss();
			if(bsgMsg.contains("linkage_push_ack")){
				if(myDialog != null)
	            	myDialog.dismiss();
				Message m = new Message();
				m.what=2122;
				handler.sendMessage(m);
			}else{
				Message m = new Message();
	    		m.what=1111;
	    		handler.sendMessage(m);
			}
		}
    }
	
	/**
	 * 更新名称到服务器
	 */
	private void updateNameToServer() {
		// Sends "wan_phone%<longAddress>%<userId>%<name>%saveDeviceName" in Base64 behind the
		// "saveDeviceName:" prefix. It does nothing when offline. The name is read from the box,
		// which matches the validated title in the node branches that call this. Send errors are
		// only printed, and the local rename proceeds regardless.
		String cmd;
		String cmdNo;
		if(NetUtil.isNetConnect()){
            String userId = LocalInfoUtil.getValueFromSP(UpdateTitleActivity.this, "userinfo", "userid");
            String name = update_title_edit.getText().toString();
            cmd = "wan_phone%" + longAddress +"%"+ userId + "%" + name + "%saveDeviceName" ;
            cmdNo = "saveDeviceName";
            cmd =  cmdNo + ":" + Base64Util.encode(cmd);
            try {
            	MinaUtil.sendMsg(minaHandler, cmd, 3,3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	@Override
	protected void onDestroy() {
		// Posted on every destroy, whether after a save, close or back, so subscribers are told
		// this screen has ended.
		EventBus.getDefault().post(new FinishConfigureEvent());
		super.onDestroy();
	}
}
