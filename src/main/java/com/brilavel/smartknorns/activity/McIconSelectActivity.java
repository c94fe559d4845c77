/*
 * Lets the user choose whether a sensor is shown with the door icon (model 1) or the window icon
 * (model 2) and saves the choice at once. onCreate picks the record from the intent extras. With
 * flag true it builds a RemoteControlModel from longmac and mac and reads its model from the
 * matching DeviceNodeModel; otherwise it loads a RemoteControlModel by id. Each icon click swaps
 * the highlighted images and writes the new value through FinalDb to the node row or to the
 * control row.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import net.tsz.afinal.FinalDb;

public class McIconSelectActivity extends SuperBaseActivity {
	
	ImageView doorImageView,windowImageView;
	FinalDb db;
	RemoteControlModel controlModel;
	/**
	 * Chooses which record is edited: true for a device node row, false for a RemoteControlModel
	 * row.
	 */
	boolean isFox=false;
	

	@Override
	public void initCommonHeader(String title) {
		super.initCommonHeader(title);
		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE hides the right button but keeps its space in the header.
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_icon_select);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);
        // Database handle that both click handlers use to save the choice.
        db = FinalDb.create(this, false);

		doorImageView = (ImageView) findViewById(R.id.mc_door);
		windowImageView = (ImageView) findViewById(R.id.mc_window);
		// The intent must carry extras; a missing flag counts as false.
		isFox = getIntent().getExtras().getBoolean("flag",false);
		if (isFox) {
			controlModel = new RemoteControlModel();
			controlModel.setHistory(getIntent().getExtras().getString("longmac"));
			controlModel.setMac(getIntent().getExtras().getString("mac"));
			// This path needs a stored node for mac and longmac, because its model is read right
			// away.
			DeviceNodeModel deviceNode = DeviceNodeDao.findDeviceNodeByLongAddress(this, controlModel.getMac(),
					controlModel.getHistory());
			controlModel.setModel(deviceNode.getNodeModel());
		}else{
			// The id extra defaults to 0 when absent.
			controlModel =  RemoteControlDao.getControlById(this, getIntent().getExtras().getInt("id"));
		}

		initCommonHeader(getResources().getString(R.string.location_place_681));
		// Only 1 highlights the door; any other value, such as 0 or 2, highlights the window.
		if (controlModel.getModel() == 1) {
			doorImageView.setBackgroundResource(R.drawable.mc_door_press);
			windowImageView.setBackgroundResource(R.drawable.mc_window_normal);
		} else {
			doorImageView.setBackgroundResource(R.drawable.mc_door_normal);
			windowImageView.setBackgroundResource(R.drawable.mc_window_press);
		}
		
		doorImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doorImageView.setBackgroundResource(R.drawable.mc_door_press);
				windowImageView.setBackgroundResource(R.drawable.mc_window_normal);
				
				// The node row is read again and updated, while controlModel's own model is left
				// unchanged on this path.
				if (isFox){
					DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(McIconSelectActivity.this, controlModel.getMac(), controlModel.getHistory());
					deviceNodeModel.setNodeModel(1);
					db.update(deviceNodeModel);
				} else{
					// On this path the in-memory model and the stored row change together.
					controlModel.setModel(1);
					db.update(controlModel);
				}
				
			}
		});
		
		windowImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doorImageView.setBackgroundResource(R.drawable.mc_door_normal);
				windowImageView.setBackgroundResource(R.drawable.mc_window_press);

				if (isFox) {
					DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(McIconSelectActivity.this, controlModel.getMac(), controlModel.getHistory());
					deviceNodeModel.setNodeModel(2);
					db.update(deviceNodeModel);
				} else {
					controlModel.setModel(2);
					db.update(controlModel);
				}
				
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen, and every item, home or not, is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	public void doReceive(Intent intent) {
		
	}

	@Override
	public void initHongMiHeader() {
		
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {

	}

}
