/*
 * Shows a grid of seven device kinds that can be added, and a tap on a cell opens the matching
 * setup screen, chosen only by the cell's position. getData fills data_list in the same order as
 * the add_* constants, so the two must stay aligned. The remote-control and mc entries first check
 * which stored plugins belong to devices that have a shortcut. From that they either show a toast,
 * open a control panel directly, or open a selection screen. The ys entry requests a token on a
 * background thread and passes the reply back through the Handler to handleMessage, and a
 * FinishConfigureEvent posted on EventBus closes the screen.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.model.CloseliCameraConfig;
import com.brilavel.smartknorns.activity.config.model.devices.CloseliCameraDevice;
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigPrepareActivity;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.component.LineGridView;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DevicePluginModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.database.model.UserModel;
import com.brilavel.smartknorns.event.FinishConfigureEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddNewDeviceMoreActivity extends RootActivity implements Handler.Callback {
    /**
     * Raw list of maps, one per grid cell. getData fills it and the SimpleAdapter reads it, so
     * cell index equals list index.
     */
    private ArrayList data_list;
    private LineGridView gridview;
    /**
     * The add_* values are grid positions, not type codes. Each must equal the index at which
     * getData adds that entry; for example, add_ys is 5 because the camera-service entry is the
     * sixth map added.
     */
    private final int add_k1 = 0;
    private final int add_ykq = 1;
    private final int add_mc = 2;
    private final int add_klight = 3;
    private final int add_snj = 4;
    private final int add_ys = 5;
    private final int add_kcamera = 6;
    /**
     * Created in onCreate on the main thread with this activity as callback. Messages sent from
     * the loadYS worker thread are therefore handled in handleMessage on the main thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_more);
        // Must exist before any grid tap can reach loadYS, which posts to it.
        handler = new Handler(this);
        initCommonHeader();
        commonheadertitle.setText(getResources().getString(R.string.more_devices_747));
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);

        gridview = (LineGridView) findViewById(R.id.gridview);
        data_list = new ArrayList();
        // getData appends into data_list in place, so its return value is not needed here.
        getData();
        // SimpleAdapter pairs keys with view ids by index, so fox_img, fox_type and fox_value fill
        // the three listed views.
        String[] from = {"fox_img", "fox_type", "fox_value", "fox_nodeType"};
        SimpleAdapter sa = new SimpleAdapter(this, data_list, R.layout.foxconn_gradview_item, from
                , new int[]{R.id.fox_img, R.id.fox_type, R.id.fox_value});
        gridview.setAdapter(sa);
        gridview.setOnItemClickListener(gridviewClick);
        // Subscribes the public method named FinishConfigureEvent for events of that class, so a
        // posted FinishConfigureEvent closes this screen.
        EventBus.getDefault().register(this, "FinishConfigureEvent",FinishConfigureEvent.class);
    }

    /**
     * Appends seven maps, each holding an image resource, a label and an empty value. It appends
     * without clearing, so a second call would double the grid.
     */
    public List<Map<String, Object>> getData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fox_img", R.drawable.add_new_k1);
        map.put("fox_type", getResources().getString(R.string.k_plug_name));
        map.put("fox_value","");
        data_list.add(map);

        map = new HashMap<String, Object>();
        map.put("fox_img", R.drawable.add_new_yk);
        map.put("fox_type", getResources().getString(R.string.remote_control_955));
        map.put("fox_value","");
        data_list.add(map);

        map = new HashMap<String, Object>();
        map.put("fox_img", R.drawable.add_new_mc);
        map.put("fox_type", getResources().getString(R.string.magnetometer));
        map.put("fox_value","");
        data_list.add(map);

        map = new HashMap<String, Object>();
        map.put("fox_img", R.drawable.add_new_kl);
        // This label is the literal text klight rather than a string resource, and the next entry
        // reuses the same image.
        map.put("fox_type", "klight");
        map.put("fox_value","");
        data_list.add(map);

        map = new HashMap<String, Object>();
        map.put("fox_img", R.drawable.add_new_kl);
        map.put("fox_type", getResources().getString(R.string.snj_configuration_name));
        map.put("fox_value","");
        data_list.add(map);

        map = new HashMap<String, Object>();
        map.put("fox_img", R.drawable.ezviz_icon_big);
        map.put("fox_type", getResources().getString(R.string.yingshi_camera_1155));
        map.put("fox_value","");
        data_list.add(map);

        map = new HashMap<String, Object>();
        map.put("fox_img", R.drawable.kcamera_add_icon);
        map.put("fox_type", getResources().getString(R.string.kcamera));
        map.put("fox_value","");
        data_list.add(map);


        return data_list;
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent paramIntent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    /**
     * The name must match the string given to register in onCreate, or events will not reach it.
     */
    public void FinishConfigureEvent(FinishConfigureEvent event){
        finish();
    }

    /**
     * Opens a FinalDb on every tap; only the remote-control and mc cases read from it.
     */
    AdapterView.OnItemClickListener gridviewClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FinalDb db = FinalDb.create(AddNewDeviceMoreActivity.this);
            switch (position) {
                case add_k1:
                    // The k1 type goes straight to DeviceConfigureNewActivity with devicetype k1,
                    // while klight and snj go through ConfigHelpActivity.
                    Bundle mBundlexx = new Bundle();
                    mBundlexx.putString("devicetype", "k1");
                    Intent mLightIntentxx = new Intent(AddNewDeviceMoreActivity.this, DeviceConfigureNewActivity.class);
                    mLightIntentxx.putExtras(mBundlexx);
                    startActivity(mLightIntentxx);
                    break;
                case add_ykq:
                    // Collects one map per candidate plugin, holding text, mac, pluginName and
                    // image.
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

                    List<ShortCutModel> shortCutList = ShortcutDao.getDeviceAll(AddNewDeviceMoreActivity.this);
                    List<DevicePluginModel> pluginList = db.findAll(DevicePluginModel.class);
                    // Each plugin is checked against every shortcut in a linear scan. A null
                    // shortcut list leaves isIn false, so no plugin is kept.
                    for (DevicePluginModel item : pluginList) {
                        // only plugins whose device has a shortcut
                        boolean isIn = false;
                        if (shortCutList != null) {
                            for (ShortCutModel model : shortCutList) {
                                // Shortcuts without a device MAC are skipped so that equals is
                                // never called on null.
                                if(model.getDeviceMac()==null){
                                    continue;
                                }
                                if (model.getDeviceMac().equals(item.getMac())) {
                                    isIn = true;
                                    break;
                                }
                            }
                        }
                        if (isIn == false) {
                            continue;
                        }
                        String mac = item.getMac();
                        String pluginName = item.getPluginName();
                        DeviceModel device_temp = DeviceDao.getDeviceByMac(AddNewDeviceMoreActivity.this, mac);
                        // Drops plugins whose device is not stored locally, and drops rt_module
                        // and tp_module plugins.
                        if (device_temp == null || pluginName.equals("rt_module") || pluginName.equals("tp_module")) {
                            continue;
                        }
                        // Only ir_module and rf_module plugins become candidates, and the icon
                        // depends on which of the two it is.
                        if (pluginName.equals("ir_module") || pluginName.equals("rf_module")) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("text", MulDeviceUtil.getMulDeviceTitle(device_temp, ""));
                            map.put("mac", mac);
                            map.put("pluginName", pluginName);
                            if (pluginName.equals("ir_module")) {
                                map.put("image", R.drawable.home_remotecontrol_icon);
                            } else {
                                map.put("image", R.drawable.home_rfid_icon);
                            }
                            list.add(map);
                        }
                    }
                    // For example, with no matches a toast appears. With one ir_module match its
                    // MAC goes straight to the IR panel. With three matches SelectPlugActivity
                    // opens without extras.
                    if (list.size() == 0) {
                        Toast.makeText(AddNewDeviceMoreActivity.this, AddNewDeviceMoreActivity.this.getResources().getString(R.string.no_plug_957), Toast.LENGTH_SHORT).show();
                    } else if (list.size() == 1) {
                        Map<String, Object> map = list.get(0);
                        String mac = map.get("mac").toString();
                        String pluginName = map.get("pluginName").toString();
                        if (pluginName.equals("ir_module")) {
                            Intent intent = new Intent(AddNewDeviceMoreActivity.this, RemoteControlPanelIRActivity.class);
                            intent.putExtra("mac", mac);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(AddNewDeviceMoreActivity.this, RemoteControlPanelRFActivity.class);
                            intent.putExtra("mac", mac);
                            startActivity(intent);
                        }
                    } else {
                        Intent ye = new Intent(AddNewDeviceMoreActivity.this, SelectPlugActivity.class);
                        startActivity(ye);
                    }
                    break;
                case add_mc:
                    // Same shortcut and device filter as the remote-control case, but only
                    // rf_module plugins are kept.
                    List<Map<String, Object>> listMc = new ArrayList<Map<String, Object>>();

                    List<ShortCutModel> shortCutMcList = ShortcutDao.getDeviceAll(AddNewDeviceMoreActivity.this);
                    List<DevicePluginModel> pluginMcList = db.findAll(DevicePluginModel.class);
                    for (DevicePluginModel item : pluginMcList) {
                        // only plugins whose device has a shortcut
                        boolean isIn = false;
                        if (shortCutMcList != null) {
                            for (ShortCutModel model : shortCutMcList) {
                                if(model.getDeviceMac()==null){
                                    continue;
                                }
                                if (model.getDeviceMac().equals(item.getMac())) {
                                    isIn = true;
                                    break;
                                }
                            }
                        }
                        if (isIn == false) {
                            continue;
                        }
                        String mac = item.getMac();
                        String pluginName = item.getPluginName();
                        DeviceModel device_temp = DeviceDao.getDeviceByMac(AddNewDeviceMoreActivity.this, mac);
                        if (device_temp == null || pluginName.equals("rt_module") || pluginName.equals("tp_module")) {
                            continue;
                        }
                        if (pluginName.equals("rf_module")) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("text", MulDeviceUtil.getMulDeviceTitle(device_temp, ""));
                            map.put("mac", mac);
                            map.put("pluginName", pluginName);
                            if (pluginName.equals("ir_module")) {
                                map.put("image", R.drawable.home_remotecontrol_icon);
                            } else {
                                map.put("image", R.drawable.home_rfid_icon);
                            }
                            listMc.add(map);
                        }
                    }
                    // With one match the RF panel opens. With several, SelectPlugActivity opens.
                    // Both receive flag mc, the only extra that sets this path apart from the
                    // remote-control one.
                    if (listMc.size() == 0) {
                        Toast.makeText(AddNewDeviceMoreActivity.this, AddNewDeviceMoreActivity.this.getResources().getString(R.string.no_plug_957), Toast.LENGTH_SHORT).show();
                    } else if (listMc.size() == 1) {
                        Map<String, Object> map = listMc.get(0);
                        String mac = map.get("mac").toString();
                        String pluginName = map.get("pluginName").toString();
                        if (pluginName.equals("ir_module")) {
                            Intent intent = new Intent(AddNewDeviceMoreActivity.this, RemoteControlPanelIRActivity.class);
                            intent.putExtra("mac", mac);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(AddNewDeviceMoreActivity.this, RemoteControlPanelRFActivity.class);
                            intent.putExtra("flag", "mc");
                            intent.putExtra("mac", mac);
                            startActivity(intent);
                        }
                    } else {
                        Intent ye = new Intent(AddNewDeviceMoreActivity.this, SelectPlugActivity.class);
                        ye.putExtra("flag", "mc");
                        startActivity(ye);
                    }
                    break;
                case add_klight:
                    // The klight and snj cases open the same ConfigHelpActivity and differ only in
                    // the devicetype value.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("devicetype", "klight");
                    Intent mLightIntent = new Intent(AddNewDeviceMoreActivity.this, ConfigHelpActivity.class);
                    mLightIntent.putExtras(mBundle);
                    startActivity(mLightIntent);
                    break;
                case add_snj:
                    Bundle mBundleSnj = new Bundle();
                    mBundleSnj.putString("devicetype", "snj");
                    Intent mSnjIntent = new Intent(AddNewDeviceMoreActivity.this, ConfigHelpActivity.class);
                    mSnjIntent.putExtras(mBundleSnj);
                    startActivity(mSnjIntent);
                    break;
                case add_ys:
                    // Returns at once; the result arrives later through handler in handleMessage.
                    loadYS();
                    break;
                case add_kcamera:
                    // The camera's configuration, started as the add-device list starts it.
                    CloseliCameraDevice camera = new CloseliCameraDevice();
                    camera.setConfigMethod(new CloseliCameraConfig());
                    Intent mCameraIntent = new Intent(AddNewDeviceMoreActivity.this, ConfigPrepareActivity.class);
                    mCameraIntent.putExtra("device", camera);
                    startActivity(mCameraIntent);
                    break;
            }
        }
    };

    /**
     * Base addresses of the camera service's open API and authorization host, public and static so
     * other classes can read them.
     */
    public static String API_URL = "https://open.ys7.com";
    public static String WEB_URL = "https://auth.ys7.com";
    /**
     * Runs a worker thread that reads the stored user id, looks up that user's mobile number, and
     * posts action getAccessToken with that phone to the url_ys_token address. The raw reply is
     * then sent to handler as message what 1.
     */
    private  void loadYS(){

        new Thread(){
            @Override
            public void run() {
                super.run();
                String userid = LocalInfoUtil.getValueFromSP(AddNewDeviceMoreActivity.this,
                        "userinfo",
                        "userid");
                // The user comes from the local database by the id kept in the userinfo shared
                // preferences.
                UserModel user = UserDao.getUserByUserId(AddNewDeviceMoreActivity.this, userid);
                String mobile = user.getMobilenum();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "getAccessToken"));
                params.add(new BasicNameValuePair("phone", mobile));
                // The reply string is passed on unchanged. All parsing and display happen in
                // handleMessage on the main thread.
                String res = HttpUtil.post(getString(R.string.url_ys_token), params);
                // handleMessage reacts only to what 1, so this value ties the two methods
                // together.
                Message msg =  new Message();
                msg.obj = res;
                msg.what = 1;
                handler.sendMessage(msg);

            }
        }.start();


    }

    /**
     * Shows the raw reply in a toast, then reads result.code from the JSON. For example,
     * {"result":{"code":"200"}} yields code 200, which matches the second test. A reply without a
     * result object throws a JSONException, which is printed and otherwise ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                Toast.makeText(this,msg.obj+"",Toast.LENGTH_SHORT).show();
                // Concatenation turns a null reply into the text null, which JSONObject rejects,
                // so control lands in the catch.
                String resStr = "" + msg.obj;
                try {
                    JSONObject jsonResult = new JSONObject(resStr);
                    JSONObject jsonObject_result = jsonResult.getJSONObject("result");
                    String jsonResult_code = jsonObject_result.getString("code");
                    if (jsonResult_code.equals("10011") || jsonResult_code.equals("200")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
