/*
 * Shows a selectable list of powerline devices whose MACs arrive in the launching intent, then
 * sends the user on to the RF linkage screen for the same scene. onCreate reads sceneId and the
 * plcMacs list from the extras, sets up the common header, fills the ListView through getData and
 * LinkageAdapter, and wires row taps. The extras must carry plcMacs, since getData iterates it
 * without a null check.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.LinkageAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class SceneLinkagePLCListActivity extends RootActivity {
    private String sceneId;

    /**
     * MAC addresses of the devices to list, in display order; read in onCreate before getData uses
     * it.
     */
    private ArrayList<String> plcMacs;
    
    private ListView scene_linkage_list;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_linkage_list);
        super.initCommonHeader();
        
        Bundle bd = this.getIntent().getExtras();
        this.sceneId = bd.getString("sceneId");
        plcMacs = bd.getStringArrayList("plcMacs");
        
        commonheadertitle.setText(this.getResources().getString(R.string.select_homeplug_1387));
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SceneLinkagePLCListActivity.this.finish();
			}
		});
        
        scene_linkage_list = (ListView)this.findViewById(R.id.scene_linkage_list); 
        
        LinkageAdapter  la = new LinkageAdapter(this,getData());
        
        scene_linkage_list.setAdapter(la);
        
       // Every row leads to the same screen: only sceneId is forwarded, not the tapped position or
       // MAC.
       scene_linkage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bd = new Bundle();
		    	bd.putString("sceneId", sceneId);
		    	// The intent is built on and started from the static SceneDetailNewActivity_2
		    	// instance, so the RF screen's result for request code 1 goes back to that
		    	// activity, not to this list.
		    	Intent it = new Intent(SceneDetailNewActivity.SceneDetailNewActivity_2, SceneLinkageRFActivity.class);
		    	it.putExtras(bd);
		    	SceneDetailNewActivity.SceneDetailNewActivity_2.startActivityForResult(it, 1);
			}
		});
       
	}
	
	//通过SceneId和plcMac组装设备对象
		private ArrayList<HashMap<String, Object>> getData(){
			// Builds one adapter row per MAC, in plcMacs order, by looking the device up in the
			// local store; each row holds the device name as title, a fixed icon, an empty linkage
			// detail, the dotype extra and the MAC under "index". The looked-up model is
			// dereferenced directly, so every MAC must match a stored device.
			Bundle bd = new Bundle();
			bd = this.getIntent().getExtras();
			String dotype = bd.getString("dotype");
			sceneId = bd.getString("sceneId");
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			for(int i = 0; i < plcMacs.size(); i++) {
				DeviceModel dm = DeviceDao.getDeviceByMac(SceneLinkagePLCListActivity.this,plcMacs.get(i));
				map = new HashMap<String, Object>();
				map.put("title", dm.getName());
				map.put("img", R.drawable.home_plc);
				map.put("linkageDetail", "");
				map.put("dotype", dotype);
				map.put("index", dm.getMac());
				list.add(map);
			}
			return list;
		}

	@Override
	public void initHongMiHeader() {
		
	}

	@Override
	public void doReceive(Intent intent) {
		
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		
	}

}
