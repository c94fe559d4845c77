/*
 * Lists the stored devices of versions 2, 5 and 6 and opens the QR link screen for the one tapped.
 * onCreate reads them from the FinalDb database and turns each into a map of type label, MAC,
 * title and status text for FirewareListAdapter. When none are found, it shows an empty-state text
 * instead. The tapped row's MAC is passed on in a Bundle under "mac".
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.FirewareListAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class WeixinDeviceListActivity extends RootActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.updatefirewares);

    initCommonHeader();
    commonheadertitle.setText(getResources().getString(R.string.qr_code_1071));
    commonheaderrightbtn.setVisibility(View.INVISIBLE);
    commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
    commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
          finish();
      }
  });
    //查询数据库有多少设备
    FinalDb db = FinalDb.create(this);
    // The three query results are joined in version order, so the list shows every version 2
    // device first, then version 5, then version 6.
    List<DeviceModel> devices = db.findAllByWhere(DeviceModel.class,"version=2");
    List<DeviceModel> devicelistpro = db.findAllByWhere(DeviceModel.class,"version=5");
    List<DeviceModel> devicelistplc = db.findAllByWhere(DeviceModel.class,"version=6");
    devices.addAll(devicelistpro);
    devices.addAll(devicelistplc);
    ListView deviceList = (ListView)findViewById(R.id.firewarelist);
    TextView weixin_nodevice_txt = (TextView)findViewById(R.id.weixin_nodevice_txt);
    if(devices == null||devices.size() == 0){
      weixin_nodevice_txt.setVisibility(View.VISIBLE);
    }else{
      ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
      for(DeviceModel dm : devices){
        HashMap<String,String> infoMap = new HashMap<String,String>();
        // The version picks the type label: 2 is k2, 5 is k2pro and 6 is plc; a device with any
        // other version is skipped.
        if(dm.getVersion() == 2){
          infoMap.put("fireware_type", "k2");
        }else  if(dm.getVersion() == 5){
          infoMap.put("fireware_type", "k2pro");
        }else  if(dm.getVersion() == 6){
          infoMap.put("fireware_type", "plc");
        }else{
          continue;
        }
        infoMap.put("fireware_mac", dm.getMac());
        infoMap.put("firewaretitle", MulDeviceUtil.getMulDeviceTitle(dm, ""));
        // The isNewest entry reuses the same string resource as the screen title.
        infoMap.put("isNewest", getResources().getString(R.string.qr_code_1071));
        list.add(infoMap);
      }
      FirewareListAdapter  sd = new FirewareListAdapter(this,list);
      deviceList.setAdapter(sd);
      deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
          // The MAC is read back from the tapped row's fireware_mac view, so this depends on the
          // adapter writing the map's MAC into that view.
          TextView fireware_mac = (TextView)v.findViewById(R.id.fireware_mac);
          String mac = fireware_mac.getText()+"";
          Bundle bd = new Bundle();
          bd.putString("mac", mac);
        Intent intent = new Intent(WeixinDeviceListActivity.this,WeixinLinkQRActivity.class);
        intent.putExtras(bd);
        startActivity(intent);
        }
      });
    }


  }
  /**
   * The three RootActivity hooks below do nothing on this screen.
   */
  @Override
  public void initHongMiHeader() {
        
  }
  @Override
  public void XmppConnectionEvent(XmppConnectionEvent event) {
      
  }
  @Override
  public void doReceive(Intent intent) {
      
  }
}
