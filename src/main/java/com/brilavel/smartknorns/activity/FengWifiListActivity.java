/*
 * Lists nearby Wi-Fi networks and passes the tapped one to the next screen. onCreate turns Wi-Fi
 * on, starts a scan and shows whatever results are cached. After that the list is rebuilt on each
 * pull-to-refresh and also from a Timer, every 5 seconds after a 30-second delay. The Timer thread
 * only posts message 1 to a Handler whose callback is this activity, so scanning and list updates
 * happen on the main thread. Tapping a row starts a background thread that adds the network by
 * SSID. It then opens either the device configuration screen or a connection help screen,
 * depending on whether Wi-Fi is connected at that moment.
 */
package com.brilavel.smartknorns.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FengWifiListActivity extends RootActivity implements SwipeRefreshLayout.OnRefreshListener, Handler.Callback {
    private WifiManager wifiManager;
    private ListView listView;
    private SwipeRefreshLayout refresh;
    /**
     * The latest scan results, replaced by every initData call. The adapter and the item click
     * listener get the same list from the same call, so a tap is resolved against the rows on
     * screen.
     */
    private List<ScanResult> list;
    private String devicetype;

    /**
     * Created in onCreate on the main thread with this activity as callback, so messages sent from
     * the timer thread are handled on the main thread.
     */
    private Handler handler;
    private Timer timer;

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionevent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feng_wifi_list_pannel);

        initCommonHeader();
        commonheadertitle.setText(getResources().getString(R.string.wifi_list_1568));
        commen_top_bar.setBackgroundResource(R.color.bamboo_green);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        commonheaderrightbtn.setVisibility(View.GONE);

        devicetype = getIntent().getStringExtra("devicetype");

        init();
        initData();
        // startScan only requests a scan and returns. Its results show up in getScanResults for
        // later initData calls, not the one just made.
        wifiManager.startScan();

        //定时器，自动搜索wifi，通过callback刷新
        handler= new Handler(this);
        timer=new Timer();
        // The first tick fires 30 s after onCreate, then every 5 s (at 35 s, 40 s, and so on)
        // until onDestroy cancels the timer.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, which must not touch views, so message
                // 1 hands the work to handleMessage on the main thread.
                handler.sendEmptyMessage(1);
            }
        }, 30000, 5000);  //延时30s，每5s执行一次

    }

    /**
     * Turns Wi-Fi on, then shows the cached scan results in a new adapter. A null result gives a
     * toast and leaves the previous adapter in place. Either way the pull-to-refresh spinner is
     * stopped, which onRefresh relies on.
     */
    private void initData() {
        openWifi();
        list = wifiManager.getScanResults();
        if ( list == null ) {
            Toast.makeText(this, getResources().getString(R.string.wifi_off), Toast.LENGTH_LONG ).show();
            refresh.setRefreshing(false);
        } else {
            listView.setAdapter(new MyAdapter(this, list));
            refresh.setRefreshing(false);
        }
    }

    private void init() {
        // Must run before initData, which reads wifiManager, listView and refresh.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        listView = (ListView)findViewById(R.id.listView);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The SSID is read here and copied into a final local so the anonymous thread
                // below can capture it.
                final String fssid = list.get(position).SSID;

                //点击item之后直接连接wifi
                new Thread(){
                    public void run() {
                        super.run();
                        // Adding the network runs on a separate thread, so the click handler
                        // returns without waiting for it.
                        WifiAdmin wa = new WifiAdmin( FengWifiListActivity.this );
                        wa.addNetwork( wa.CreateWifiInfo(fssid, "", 1, 0) );
                    };
                }.start();


                // This checks the connection state at click time and does not wait for the thread
                // started above. Both branches tag the next screen with devicetype "klight_ap",
                // whatever "devicetype" extra this screen was started with, and then finish this
                // screen.
                if ( NetUtil.isWifiConnected( FengWifiListActivity.this ) ) { //已连接
                    Bundle bundle = new Bundle();
                    bundle.putString("devicetype", "klight_ap");
                    // The same SSID as fssid, passed on as the "wifi" extra.
                    bundle.putString("wifi", list.get(position).SSID);
                    Intent i = new Intent(FengWifiListActivity.this, DeviceConfigureNewActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                    finish();
                } else{		//未连接，关闭此页面，跳转到连接帮助界面
                    Bundle bundle = new Bundle();
                    bundle.putString("devicetype", "klight_ap");
                    Intent i = new Intent(FengWifiListActivity.this, ConfigHelp2Activity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                    finish();
                }
            }

        });
    }

    private void openWifi() {
        wifiManager.setWifiEnabled(true);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Message 1 requests a new scan and then reloads the list from the cached results. Returning
     * false leaves the message unhandled in Callback terms, so the Handler's own handleMessage
     * also runs.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what){
            case 1:
                wifiManager.startScan();
                initData();
                break;
        }
        return false;
    }

    /**
     * Shows one row per ScanResult, with its SSID and an icon chosen by security type. getItem and
     * getItemId both return the position itself, not the ScanResult.
     */
    public class MyAdapter extends BaseAdapter {
        List<ScanResult> list;
        LayoutInflater inflater;

        public MyAdapter(Context cxt, List<ScanResult> list) {
            inflater = LayoutInflater.from(cxt);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.feng_wifi_list_item, null );
            ScanResult scanResult = list.get(position);
            TextView textView = (TextView)view.findViewById(R.id.textView);
            textView.setText( scanResult.SSID );

            ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
            // Capabilities strings such as "[WPA2-PSK-CCMP][ESS]" contain "WPA" and get wifi_02.
            // "[ESS]" or a WEP-only string gets wifi_01.
            if ( scanResult.capabilities.contains("WPA") == true ) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.wifi_02));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.wifi_01));
            }

            return view;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, so no scan message is posted after the activity is gone.
        // The null check covers a destroy before onCreate reached the timer.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
