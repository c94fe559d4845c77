/*
 * Hosts the device network-setup screen. onCreate reads the "devicetype" extra, sets up the header
 * and the help popup, and then adds a WirelessConfigureNewFragment to fragment_content.
 * changeNetConfigure and changeDirectConfigure replace that container with a fresh wireless or
 * direct fragment, update the titles and the right header button, and record the choice in
 * currentConfig. The back handlers read currentConfig to clear isStartedConfigure on the live
 * fragment before finishing. applyRotation plays the first half of a flip; its end callback posts
 * SwapViews, which replaces the fragment and rotates the container back to 0.
 */
package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.Util_Rotate3DAnimation;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.fragment.DirectConfigureNewFragment;
import com.brilavel.smartknorns.fragment.WirelessConfigureNewFragment;

public class DeviceConfigureNewActivity extends SuperBaseActivity {

	private FragmentManager manager;
	private DirectConfigureNewFragment directConfigureFragment;
	private WirelessConfigureNewFragment wirelessConfigureFragment;
	private FrameLayout framelayout;
	/**
	 * 1 means the wireless fragment is live and 2 means the direct one. It starts at 1 to match
	 * the fragment that initFragment adds, and the back handlers use it to choose which fragment's
	 * flag to clear.
	 */
	private int currentConfig = 1;
	private ImageButton scene_control_menu;
	/**
	 * Built once in initPop and shown by the right header buttons, anchored to scene_control_menu.
	 */
	public PopupWindow pop;
	private TextView scene_control_menu_edit, scene_control_menu_info;
	public View mainLayout;
	private Menu menu;
	public String devicetype = "";
	/**
	 * Replaced in getAPWifi by the "wifi" extra when devicetype is "klight_ap"; any other type
	 * gets this literal.
	 */
	public String wifi = "0K_SP3";
	/**
	 * Keeps the devicetype that arrived with the intent, because onActivityResult can overwrite
	 * devicetype with "ap". changeNetConfigure checks this copy to decide whether the right button
	 * comes back.
	 */
	public String devicetypeCopy = "";
	private ImageButton hongmi_header_rightbtn;
	private TextView hongmi_header_title;
	public void initView(){}
	/**
	 * Swaps whatever fragment sits in container resid for frg. commit() only schedules the
	 * transaction, so the new fragment is not attached when this method returns.
	 */
	public void replaceFragment(Fragment frg,int resid){
	    FragmentTransaction transaction = manager.beginTransaction();
	    transaction.replace(resid, frg);
	    transaction.commit();
	}
	@Override
	protected void onResume() {

		/* Ask the UDP broadcast receiver to start scanning. */
		Intent intent = new Intent();
		// Any receiver registered for this action gets "startScan" in msgBody; onUserLeaveHint
		// sends the matching "stopScan".
		intent.putExtra("msgBody", "startScan");
		intent.setAction("norvoro.udpbroadcast");
		sendBroadcast(intent);
		
		super.onResume();
	}
	
	
	@Override
	public void onPause() {

		super.onPause();
	}
	
	@Override
	protected void onUserLeaveHint() {
		
		/* Ask the UDP broadcast receiver to stop scanning. */
		Intent intent = new Intent();
		// onUserLeaveHint runs only when the user sends the activity to the background (for
		// example with Home), not when finish() closes it. Scanning stops there and restarts in
		// onResume on return.
		intent.putExtra("msgBody", "stopScan");
		intent.setAction("norvoro.udpbroadcast");
		sendBroadcast(intent);
		super.onUserLeaveHint();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deviceconfigure_new);
		// The common header must exist before initTopBar, which configures its buttons and title.
		super.initCommonHeader();
		
		// Read before initTopBar and getAPWifi, which both branch on this value.
		devicetype = getIntent().getStringExtra("devicetype");
		devicetypeCopy = devicetype;
		initTopBar();
		getAPWifi();
		initPop();
		mainLayout = findViewById(R.id.deviceconfigure_mainbg);
		
		initView();
		// Runs last and creates wirelessConfigureFragment, which the header and back handlers
		// dereference when triggered.
		initFragment();
	}
	private void initFragment() {
		
		manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		framelayout = (FrameLayout)findViewById(R.id.fragment_content);
		wirelessConfigureFragment = new WirelessConfigureNewFragment();
	    // add rather than replace, because the container is empty when the activity is first
	    // built.
	    transaction.add(R.id.fragment_content, wirelessConfigureFragment);
	    transaction.commit();
	    
	}
	private void getAPWifi() {
		if("klight_ap".equals(devicetype)){
			wifi = getIntent().getStringExtra("wifi");
		}else{
			wifi = "0K_SP3";
		}
		
	}
	private void initTopBar() {
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the in-progress flag on whichever fragment currentConfig marks as live,
				// then closes the screen. onKeyDown repeats the same steps for the hardware back
				// key.
				if(currentConfig == 1){
					wirelessConfigureFragment.isStartedConfigure = false;
				}else{
					directConfigureFragment.isStartedConfigure = false;
				}
				finish();
			}
		});
		commonheaderrightbtn.setBackgroundResource(R.drawable.device_detail_more);
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu opens only while wireless configuration has not started; when open, a
				// second click dismisses it.
				if(!wirelessConfigureFragment.isStartedConfigure){
					if (pop.isShowing()) {
						pop.dismiss();
					} else {
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay()
								.getMetrics(dm);
						// The cast binds before the division, so this is the screen width minus
						// half the submenu width. For example, 1080 px minus 300/2 gives an x
						// offset of 930 from the anchor.
						int screenWidth = dm.widthPixels
								- (int) getResources().getDimension(
										R.dimen.scene_control_submenu_width) / 2;
						pop.showAsDropDown(scene_control_menu, screenWidth,
								(int) getResources().getDimension(
										R.dimen.scene_control_submenu_y));

					}
				}
				
			}
		});
		
		// Both klight variants hide the menu button; changeNetConfigure shows it again only for
		// other types.
		if("klight_ap".equals(devicetype)||"klight".equals(devicetype)){
			commonheaderrightbtn.setVisibility(View.GONE);
		}
		
		
		if ("ap".equals(devicetype)||"klight_ap".equals(devicetype)) {
			commonheadertitle.setText(getResources().getString(R.string.ap_configuration_257));
			// hongmi_header_title is set only by initHongMiHeader, so it may still be null here.
			if(hongmi_header_title != null){
				hongmi_header_title.setText(getResources().getString(R.string.ap_configuration_257));
			}
		}else{
			commonheadertitle.setText(getResources().getString(R.string.smart_configuration_256));
		}
	}
	private void initPop() {
		scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);
		// Inflated with no parent, so the popup's WRAP_CONTENT size comes from the menu layout
		// itself.
		View view = getLayoutInflater()
				.inflate(R.layout.configure_help_menu, null);
		
		scene_control_menu_edit = (TextView) view
				.findViewById(R.id.scene_control_menu_edit);
		scene_control_menu_edit.setText(getResources().getString(R.string.configuration_assistance_260));
		scene_control_menu_edit.setClickable(true);
		scene_control_menu_edit.setFocusable(true);

		scene_control_menu_info = (TextView) view
				.findViewById(R.id.scene_control_menu_update);
		scene_control_menu_info.setText(getResources().getString(R.string.configuration_video_tutorial_261));
		scene_control_menu_info.setClickable(true);
		scene_control_menu_info.setFocusable(true);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it on older platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		scene_control_menu_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				Intent intent = new Intent(DeviceConfigureNewActivity.this,
						HelpActivity.class);
				intent.putExtra("devicetype", devicetype);
				// Request code 1; onActivityResult checks only the result code and the "flag"
				// extra.
				startActivityForResult(intent, 1);
			}
		});
		scene_control_menu_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				DataUtil.openWeb(DeviceConfigureNewActivity.this,getString(R.string.config_help));
			}
		});
	}

	/**
	 * Plays the first half of the flip around the container's centre for 500 ms with acceleration.
	 * fillAfter holds the end angle until SwapViews starts the second half. zheng is passed
	 * through to pick that half's starting angle.
	 */
	public void applyRotation(boolean zheng,Fragment fragment ,float start, float end) {
		// Find the center of the container
		final float centerX = framelayout.getWidth() / 2.0f;
		final float centerY = framelayout.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Util_Rotate3DAnimation rotation =
		new Util_Rotate3DAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// When this half ends, DisplayNextView posts SwapViews to replace the fragment.
		rotation.setAnimationListener(new DisplayNextView(zheng,fragment));

		framelayout.startAnimation(rotation);
	}
	@Override
	public void doReceive(Intent intent) {
		if (intent != null && intent.getStringExtra("isFinishedConfig") != null) {
		}
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the live fragment's flag and finishes, as the header back button does, then still
		// passes the key on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(currentConfig == 1){
				wirelessConfigureFragment.isStartedConfigure = false;
			}else{
				directConfigureFragment.isStartedConfigure = false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void initHongMiHeader() {
		hongmi_header_title = (TextView) findViewById(R.id.hongmi_header_title);
		hongmi_header_title.setText(getResources().getString(R.string.wificonfiguretxt));
		hongmi_header_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton hongmi_header_back = (ImageButton)findViewById(R.id.hongmi_header_back);
		hongmi_header_back.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		
		
		hongmi_header_rightbtn = (ImageButton)findViewById(R.id.hongmi_header_rightbtn);
		hongmi_header_rightbtn.setImageResource(R.drawable.device_detail_more);
		hongmi_header_rightbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentConfig == 1&&!wirelessConfigureFragment.isStartedConfigure){
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					int screenWidth = dm.widthPixels
							- (int) getResources().getDimension(
									R.dimen.scene_control_submenu_width) / 2;
					pop.showAsDropDown(scene_control_menu, screenWidth,
							(int) getResources().getDimension(
									R.dimen.scene_control_submenu_y));
				}
			} 
		});
	}
	public void changeNetConfigure() {
		// The network title is set first and then overridden with the AP title when devicetype is
		// "ap" or empty.
		if(hongmi_header_title!=null)hongmi_header_title.setText(getResources().getString(R.string.network_configuration_1197));
		commonheadertitle.setText(getResources().getString(R.string.network_configuration_1197));
		if ("ap".equals(devicetype)||"".equals(devicetype)) {
			commonheadertitle.setText(getResources().getString(R.string.ap_configuration_257));
			if(hongmi_header_title != null){
				hongmi_header_title.setText(getResources().getString(R.string.ap_configuration_257));
			}
		}
		
		currentConfig = 1;
		// Uses the original type, since devicetype may have been changed to "ap" by the help
		// screen.
		if(!"klight_ap".equals(devicetypeCopy)&&!"klight".equals(devicetypeCopy)){
			commonheaderrightbtn.setVisibility(View.VISIBLE);
		}
		// A new fragment instance, so the field now points at the one being attached, with its own
		// isStartedConfigure.
		wirelessConfigureFragment = new WirelessConfigureNewFragment();
		this.replaceFragment(wirelessConfigureFragment, R.id.fragment_content);
	}
	public void changeDirectConfigure() {
		commonheadertitle.setText(getResources().getString(R.string.direct_connect_configuration_266));
		if(hongmi_header_title != null){
			hongmi_header_title.setText(getResources().getString(R.string.direct_connect_configuration_266));
		}
		LinearLayout ll = (LinearLayout) findViewById(R.id.deviceconfigure_mainbg);
		// Direct mode swaps the main layout's background.
		ll.setBackgroundResource(R.drawable.configre_direct_bg);
		currentConfig = 2;
		// INVISIBLE hides the menu button while keeping its space in the header.
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
		directConfigureFragment = new DirectConfigureNewFragment();
		this.replaceFragment(directConfigureFragment, R.id.fragment_content);

	}
	 @Override
		protected void onActivityResult(
				int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK) {
				// Only an OK result carrying flag "ap" switches to AP mode. It changes the titles
				// and devicetype, which later feeds changeNetConfigure and the help popup's extra;
				// devicetypeCopy is left as it was.
				if(data.getStringExtra("flag").equals("ap")){
					commonheadertitle.setText(getResources().getString(R.string.ap_configuration_257));
					if(hongmi_header_title != null){
						hongmi_header_title.setText(getResources().getString(R.string.ap_configuration_257));
					}
					devicetype = "ap";					
				}
			}
		}
	 /**
	  * Second half of the flip. It runs on the UI thread via post, replaces the fragment in
	  * fragment_content, and rotates the container back to 0.
	  */
	 private final class SwapViews implements Runnable {
	        private final boolean mPosition;
	        private final Fragment mfragment;

	        public SwapViews(boolean position,Fragment fragment) {
	            mPosition = position;
	            mfragment = fragment;
	        }

	        public void run() {
	        	 	final float centerX = framelayout.getWidth() / 2.0f;
	        		final float centerY = framelayout.getHeight() / 2.0f;
	        		Util_Rotate3DAnimation rotation;
	        		FragmentTransaction tration = getSupportFragmentManager().beginTransaction();
	        		tration.replace(R.id.fragment_content, mfragment);
	        		// true starts the rotation at -90 and false at 90; both end at 0, so the first
	        		// half should end at the matching edge-on angle.
	        		if (mPosition) {

	            		rotation = new Util_Rotate3DAnimation(-90, 0, centerX, centerY, 310.0f, false);
	                } else {
	            		rotation = new Util_Rotate3DAnimation(90, 0, centerX, centerY, 310.0f, false);
	            } 
	        		tration.commit();
	            // Decelerating here mirrors the accelerating first half, so the two halves join at
	            // the edge-on point.
	            rotation.setDuration(500);
	            rotation.setFillAfter(true);
	            rotation.setInterpolator(new DecelerateInterpolator());

	            framelayout.startAnimation(rotation);
	        }
	    }
	 
	 private final class DisplayNextView implements Animation.AnimationListener {
	        private final boolean mPosition;
	        private final Fragment mfragment;
	        private DisplayNextView(boolean zheng,Fragment fragment) {
	            mPosition = zheng;
	            this.mfragment = fragment;
	        }

	        public void onAnimationStart(Animation animation) {
	        }

	        public void onAnimationEnd(Animation animation) {
	        	// post defers the swap to a later message, so the fragment transaction does not
	        	// run inside the animation callback.
	        	framelayout.post(new SwapViews(mPosition,mfragment));
	        }

	        public void onAnimationRepeat(Animation animation) {
	        }
	    }
}
