/*
 * Screen for adding a new device, reached either by tapping a device tile in a grid or by scanning
 * a QR code. Both paths start ConfigHelpActivity with a "devicetype" string in the extras. The
 * scan path first sends the camera screen's result text through onActivityResult, which picks the
 * device type from the text after "id=". The activity closes itself after a valid scan, after the
 * right header button, or when a FinishConfigureEvent arrives on EventBus. loadYS fetches a token
 * on a background thread and hands the raw reply to handleMessage through the shared handler. That
 * handler is only created in onCreate, so loadYS must not run before onCreate.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.component.LineGridView;
import com.brilavel.smartknorns.component.MipcaActivityCapture;
import com.brilavel.smartknorns.database.dao.UserDao;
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

public class AddNewDeviceActivity extends RootActivity implements Handler.Callback {

    private LineGridView gridview;
    /**
     * Rows backing the grid adapter; onCreate creates the list and getData fills it, and each
     * map's keys match the adapter's "from" array.
     */
    private ArrayList<Map<String, Object>> data_list;

    /**
     * Base addresses of the ys7 open platform and auth sites, public static and not final, so any
     * class can read or reassign them.
     */
    public static String API_URL = "https://open.ys7.com";

    public static String WEB_URL = "https://auth.ys7.com";
    private TextView add_qr;

    /**
     * Created in onCreate on the main thread with this activity as callback, so messages from
     * loadYS's worker thread reach handleMessage on the main thread, where Toasts can be shown.
     */
    private Handler handler;

    /**
     * Grid positions compared in the click switch; add_mini and add_kcamera share position 0, and
     * only add_mini is used as a case.
     */
    private final int add_kcamera = 0x0;
    private final int add_klight = 0x2;
    private final int add_doorbell = 0x3;
    private final int add_k2pro = 0x4;
    private final int add_bottle = 0x6;
    private final int add_mul = 0x8;
    private final int add_micMul = 0x9;
    private final int add_yogurt = 0xa;
    private final int add_k2 = 0xb;
    private final int add_plc = 0xc;
    private final int add_ykq = 0xd;
    private final int add_mc = 0xe;
    private final int add_smartlock = 0xf;
    private final int add_k1 = 0x10;
    private final int add_ys = 0x11;
    private final int add_mini = 0x0;




    /**
     * Dispatches on the tapped tile's position, which is its index in data_list.
     */
    AdapterView.OnItemClickListener gridviewClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            FinalDb.create(AddNewDeviceActivity.this);

            switch (position) {
                // Position 0 is the mini tile, the only row getData adds, so every tap on the grid
                // lands here.
                case add_mini:
                    // mini
                    Bundle bundle8 = new Bundle();
                    bundle8.putString("devicetype", "mini");
                    Intent intent_mini = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                    intent_mini.putExtras(bundle8);
                    startActivity(intent_mini);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Posts the phone number of the user saved under "userid" to the token URL and hands the reply
     * to handleMessage as message 1. The network call runs on a new thread because Android forbids
     * network access on the main thread.
     */
    private void loadYS() {

        new Thread() {
            public void run() {
                super.run();

                String userid = LocalInfoUtil.getValueFromSP(AddNewDeviceActivity.this, "userinfo", "userid");
                UserModel userModel = UserDao.getUserByUserId(AddNewDeviceActivity.this, userid);
                String mobile = userModel.getMobilenum();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "getAccessToken"));
                params.add(new BasicNameValuePair("phone", mobile));
                String res = HttpUtil.post(getString(R.string.url_ys_token), params);
                Message msg = new Message();
                msg.obj = res;
                // 1 matches the case in handleMessage that parses this reply.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Empty override of a RootActivity hook; this screen uses the common header set up in onCreate
     * instead.
     */
    @Override
    public void initHongMiHeader() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_main);

        // Must run before anything calls loadYS, or that thread finds handler null when it sends
        // its message.
        handler = new Handler(this);

        initCommonHeader();
        commonheadertitle.setText(getResources().getString(R.string.add_device_533));

        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewDeviceActivity.this.finish();
            }
        });
        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        commonheaderrightbtn.setBackgroundResource(R.drawable.add_new_search);
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AddNewDeviceActivity.this, AddShortcutActivity.class);
                startActivity(intent);
                // Finishing means the back button from the shortcut screen does not return here.
                finish();
            }
        });

        gridview = (LineGridView) findViewById(R.id.gridview);

        data_list = new ArrayList<Map<String, Object>>();
        getData();

        // SimpleAdapter pairs keys with view ids by position, so fox_nodeType has no view id to
        // fill and is not shown.
        String[] from = {"fox_img", "fox_type", "fox_value", "fox_nodeType"};
        SimpleAdapter sa = new SimpleAdapter(this, data_list,
                R.layout.foxconn_gradview_item, from, new int[]{
                R.id.fox_img, R.id.fox_type, R.id.fox_value});
        // The adapter reads data_list directly, so the rows getData added before this line are the
        // ones displayed.
        gridview.setAdapter(sa);
        gridview.setOnItemClickListener(gridviewClick);

        // QR
        add_qr = (TextView) findViewById(R.id.add_qr);
        add_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent();
                openCameraIntent.setClass(AddNewDeviceActivity.this, MipcaActivityCapture.class);
                openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 1 is the case onActivityResult handles; any other code is ignored
                // there.
                AddNewDeviceActivity.this.startActivityForResult(openCameraIntent, 1);
            }
        });





        // Registers by method name, so EventBus calls the public
        // FinishConfigureEvent(FinishConfigureEvent) method below when that event is posted.
        EventBus.getDefault().register(this, "FinishConfigureEvent",
                FinishConfigureEvent.class);

    }

    /**
     * Called through EventBus once configuration finishes elsewhere, closing this screen so it is
     * not left behind the finished flow.
     */
    public void FinishConfigureEvent(FinishConfigureEvent event) {
        this.finish();
    }

    /**
     * Appends rows to the data_list field and returns the same list; onCreate ignores the return
     * value and uses the field.
     */
    public List<Map<String, Object>> getData() {
        Map<String, Object> map = new HashMap<String, Object>();

        map = new HashMap<String, Object>();
        map.put("fox_img", R.drawable.add_new_mini);
        map.put("fox_type", "Eques elf");
        // Empty text leaves the value label blank under the tile.
        map.put("fox_value", "");
        data_list.add(map);





        return data_list;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // Prefixing "" turns a missing "result" into the text "null", which fails the
                    // check below and shows the parse error toast instead of throwing.
                    String backMsg = "" + bundle.getString("result");
                    // Text without this marker gets the error toast and leaves the activity open
                    // so the user can scan again.
                    if (!backMsg.contains("plugvendor.example")) {
                        Toast.makeText(this, getResources().getString(R.string.qr_code_analysis_error_1152),1).show();
                    } else {
                        // Example: "...plugvendor.example/a?id=kkmini" splits into two parts, the
                        // second being "kkmini". With no "id=" there is only one part, and
                        // String.split drops trailing empty strings, so a text ending in "id="
                        // also gives one part.
                        String[] backMsgs = backMsg.split("id=");
                        // A single part, meaning no device id in the text, is treated as a k2.
                        if (backMsgs.length == 1) {

                            Bundle bundle_mini = new Bundle();
                            bundle_mini.putString("devicetype", "k2");
                            Intent intent_mini = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                            intent_mini.putExtras(bundle_mini);
                            startActivity(intent_mini);

                        } else if (backMsgs.length == 2) {
                            // The whole text after "id=" must equal a known id exactly; extra
                            // parameters after it send it to the unknown-address toast.
                            String type = backMsgs[1];
                            if ("kkmini".equals(type)) {
                                Bundle bundle_mini = new Bundle();
                                bundle_mini.putString("devicetype", "mini");
                                Intent intent_mini = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent_mini.putExtras(bundle_mini);
                                startActivity(intent_mini);

                            } else if ("kkk2pro".equals(type)) {
                                Bundle bundle_k2pro = new Bundle();
                                bundle_k2pro.putString("devicetype", "k2pro");
                                Intent intent_k2pro = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent_k2pro.putExtras(bundle_k2pro);
                                startActivity(intent_k2pro);
                            } else if ("kkk1pro".equals(type)) {
                                Bundle bundle_kk = new Bundle();
                                bundle_kk.putString("devicetype", "k1pro");
                                Intent intent_kk = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent_kk.putExtras(bundle_kk);
                                startActivity(intent_kk);
                            } else if ("kkhomeplug".equals(type)) {
                                // nothing to configure for this type

                            } else if ("kkplug".equals(type)) {
                                Bundle bundle_owrt = new Bundle();
                                bundle_owrt.putString("devicetype", "mul_device");
                                Intent intent_owrt = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent_owrt.putExtras(bundle_owrt);
                                startActivity(intent_owrt);

                            } else if ("kkmicroplug".equals(type)) {
                                Bundle bundle_owrt = new Bundle();
                                bundle_owrt.putString("devicetype", "mic_mul_device");
                                Intent intent_owrt = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent_owrt.putExtras(bundle_owrt);
                                startActivity(intent_owrt);

                            } else if ("kkkit".equals(type)) {//扫二维码
                                Bundle bundle_c = new Bundle();
                                bundle_c.putString("devicetype", "fox");
                                Intent intent_c = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent_c.putExtras(bundle_c);
                                startActivity(intent_c);

                            } else if ("kkuskit".equals(type)) {//扫二维码
                                Bundle bundle_c = new Bundle();
                                bundle_c.putString("devicetype", "fox");
                                Intent intent_c = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent_c.putExtras(bundle_c);
                                startActivity(intent_c);

                            } else if ("kkpovos".equals(type)) {
                                Bundle bundle_kk = new Bundle();
                                bundle_kk.putString("devicetype", "povos_1");
                                Intent intent_kk = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent_kk.putExtras(bundle_kk);
                                startActivity(intent_kk);

                            } else if ("kklight".equals(type)) {
                                Bundle bundle_kk = new Bundle();
                                bundle_kk.putString("devicetype", "klight");
                                Intent intent_kk = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent_kk.putExtras(bundle_kk);
                                startActivity(intent_kk);

                            } else if ("kkdoorbell2".equals(type)) {
                                Bundle bundle_kk = new Bundle();
                                bundle_kk.putString("devicetype", "doorbell");
                                Intent intent_kk = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent_kk.putExtras(bundle_kk);
                                startActivity(intent_kk);

                            } else if ("kkkettle".equals(type)) {
                                Bundle bundle_kk = new Bundle();
                                bundle_kk.putString("devicetype", "bottle");
                                Intent intent_kk = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent_kk.putExtras(bundle_kk);
                                startActivity(intent_kk);

                            } else if ("kkyogurt".equals(type)) {
                                Bundle bundle_dev = new Bundle();
                                bundle_dev.putString("devicetype", "snj");
                                Intent intent1 = new Intent(AddNewDeviceActivity.this, ConfigHelpActivity.class);
                                intent1.putExtras(bundle_dev);
                                startActivity(intent1);

                            } else {
                                // Length 1 is LENGTH_LONG; the scanned text is appended so the
                                // user sees what was read.
                                Toast.makeText(this, getResources().getString(R.string.address_error_1153) + backMsg, Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // Reached when "id=" occurs more than once, so the text splits into
                            // three or more parts.
                            Toast.makeText(this, getResources().getString(R.string.device_address_not_found_1154) + backMsg, Toast.LENGTH_LONG).show();
                        }

                        // Runs for every text that contained the marker, including the
                        // unknown-type and not-found toasts, so this screen always closes after
                        // such a scan.
                        this.finish();
                    }

                }
                break;
            default:
                break;
        }
    }


    /**
     * Empty override of a RootActivity hook; this screen reacts to no broadcast intents.
     */
    @Override
    public void doReceive(Intent paramIntent) {

    }

    /**
     * Empty override; this screen ignores XMPP connection changes.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Shows the raw reply before parsing; 0 is LENGTH_SHORT, and "" + turns a null
                // reply into "null".
                Toast.makeText(AddNewDeviceActivity.this, "" + message.obj, 0).show();

                String resStr = "" + message.obj;

                try {

                    // Expects {"result":{"code":...,"data":{"accessToken":...}}}; a reply that is
                    // not JSON or lacks these keys throws, and the catch below only prints the
                    // stack trace.
                    JSONObject jo0 = new JSONObject(resStr);
                    JSONObject jo1 = jo0.getJSONObject("result");
                    String code = jo1.getString("code");

                    // Code "10011" is matched but starts no action, and neither does any code
                    // other than "200".
                    if (code.equals("10011")) {


                    } else if (code.equals("200")) {

                        JSONObject jo2 = jo1.getJSONObject("data");
                        // getString throws if accessToken is missing, which the catch absorbs; the
                        // returned token is not stored.
                        jo2.getString("accessToken");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        // Returning false lets Handler also run its own handleMessage, which Handler's default
        // leaves empty.
        return false;
    }


}
