/*
 * Shows a device's electricity chart and switches between a day view and a month view. onCreate
 * reads the device and node from the launching intent and the database, and builds the green
 * header. It then adds the day fragment to fragment_content and listens for changes on the radio
 * group. Each check change replaces the shown fragment with one of the two instances created once
 * in initFragment, and swaps the colours of the two buttons.
 */
package com.brilavel.smartknorns.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.fragment.ElectricityChartDayFragment;
import com.brilavel.smartknorns.fragment.ElectricityChartMonthFragment;

public class ElectricityChartNewActivity extends FragmentActivity{
	/**
	 * Filled by ButterKnife.inject in onCreate; setListeners depends on them being set.
	 */
	@InjectView(R.id.electricity_buttons)		// 选择时间按钮组
	RadioGroup electricity_buttons;
	@InjectView(R.id.day)		// 日期按钮
	RadioButton day;
	@InjectView(R.id.month)		// 月份按钮
	RadioButton month;
	
	
	/** 定义公共头部*/
	private Button		commonheaderleftbtn;
	private TextView	commonheadertitle;
	private Button		commonheaderrightbtn;
	private RelativeLayout commen_top_bar;		  // 顶部标题栏
	/**
	 * mFragmentManager and both fragments are created once, in initFragment. mFragmentTransaction
	 * only holds the latest transaction, because each switch needs a new one.
	 */
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private ElectricityChartDayFragment mElectricityChartDayFragment;
	private ElectricityChartMonthFragment mElectricityChartMonthFragment;	
	public DeviceModel model;												// 当前设备
	public DeviceNodeModel node;											// 开关设备
	/**
	 * The phone's MAC in lower case, with dashes instead of colons.
	 */
	public String phoneMac;
	private String nodeLongAddress;											// 开关设备地址
	private String mac;                                                    // 当前设备mac
	private String pwd;                                                    // 当前设备密码
	
	/**
	 * getDeviceDate runs before the header and views are set up, and setListeners runs last, after
	 * initFragment has created the manager and fragments it uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electricity_chart_new);
		
		StatusBarUtil.setColor(this, this.getResources().getColor(R.color.bamboo_green), 77);
		
		ButterKnife.inject(this);	

		getDeviceDate();	
		
		initCommonHeader();	
		
		initTopBar();
		
		initView();

		setListeners();

	}

	private void initCommonHeader() {
		commonheadertitle = (TextView)findViewById(R.id.commonheadertitle);
		commonheaderrightbtn = (Button)findViewById(R.id.commonheaderrightbtn);
		commonheaderleftbtn = (Button)findViewById(R.id.commonheaderleftbtn);
		commen_top_bar = (RelativeLayout)findViewById(R.id.commen_top_bar);
		
	}

	// 获取设备信息
	private void getDeviceDate() {
		// The launching intent must carry extras with "mac" and "nodeLongAddress", and a device
		// with that MAC must exist in DeviceDao, since its password is read right away.
		Bundle bundleData = this.getIntent().getExtras(); 
		mac = bundleData.getString("mac");
		nodeLongAddress = bundleData.getString("nodeLongAddress");		
		
        // device
        model = DeviceDao.getDeviceByMac(this, mac);
        // node
        node = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, nodeLongAddress);
        
		
        pwd = model.getPassword();
		
		//初始化手机mac
		phoneMac = NetUtil.getMacAddress(this);
		// For example, "AB:CD" becomes "ab-cd".
		phoneMac = phoneMac.replaceAll(":","-").toLowerCase();
		
	}
	
	private void initView() {
			

		
		initFragment();
		
	}
	
	
	/**
	 * Both fragments are created once and reused on every switch. Only the day fragment is added
	 * at first, so the day chart is shown when the screen opens.
	 */
	private void initFragment() {
		
		mElectricityChartDayFragment = new ElectricityChartDayFragment();
		mElectricityChartMonthFragment = new ElectricityChartMonthFragment();

			mFragmentManager = getFragmentManager();
			mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.add(R.id.fragment_content, mElectricityChartDayFragment);			
			mFragmentTransaction.commit();
		
	}

	
	// 设置监听
	private void setListeners() {
		electricity_buttons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {		
				// A new transaction is begun for each switch, because a committed
				// FragmentTransaction cannot be committed again.
				if(checkedId == day.getId()){
					mFragmentTransaction = mFragmentManager.beginTransaction();
					mFragmentTransaction.replace(R.id.fragment_content, mElectricityChartDayFragment);
					mFragmentTransaction.commit();
					// A colour value of -1 is opaque white. The selected button gets white text on
					// green, and the other gets green text on white.
					day.setTextColor(-1);
					day.setBackgroundResource(R.color.bamboo_green);
					month.setTextColor(getResources().getColor(R.color.bamboo_green));
					month.setBackgroundResource(R.color.white);
				}
				else if(checkedId == month.getId()){
					mFragmentTransaction = mFragmentManager.beginTransaction();
					mFragmentTransaction.replace(R.id.fragment_content, mElectricityChartMonthFragment);
					mFragmentTransaction.commit();
					day.setTextColor(getResources().getColor(R.color.bamboo_green));
					day.setBackgroundResource(R.color.white);
					month.setTextColor(-1);
					month.setBackgroundResource(R.color.bamboo_green);					
				}
			}
		});
		
	}
	
	private void initTopBar() {
		// The header is painted the same green that onCreate used for the status bar. Its left
		// button finishes the activity, and the right button is hidden.
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);
		commonheadertitle.setText(getResources().getString(R.string.electirct_title));
		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
		
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}
}
