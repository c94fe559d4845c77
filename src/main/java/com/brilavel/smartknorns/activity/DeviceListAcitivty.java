/*
 * Shows a three-page device ViewPager with a row of tab buttons and a sliding indicator image. A
 * tab click sets the pager's current item. DevicePageChangeListener then clears every tab's
 * highlight, slides, fades and scales the indicator from the previous tab's x position to the new
 * one, and on animation end highlights the selected tab and changes the header title. currIndex,
 * set in onPageSelected, is the state shared between consecutive page changes.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.DevicePagerAdapter;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import net.tsz.afinal.FinalDb;

public class DeviceListAcitivty extends SuperBaseActivity implements Handler.Callback{
	private ImageButton deviceButton,controlButton,infraredButton;
	private ViewPager  viewPager;
	private TextView deviceText,controlText,infraredText;
	private FragmentManager fragmentManager;
	private ImageView imageView;
	private Handler handler;
	private int offset = 0 ; //动画图片偏移量
	private int currIndex = 0 ; //当前页卡索引
	private int bmpW; // 动画图片宽度
	
	/**
	 * begin, middle and end are the indicator's x offsets for tabs 0, 1 and 2; InitImageView
	 * computes middle and end.
	 */
	private int begin = 0;
	
	private FinalDb db = null;
	private int middle;
	private int end;
	private RelativeLayout shadowlayer;
	private TextView deviceList_title;
	private MenuActivity ma;
	public void showShadePopWindow(){
		// The null checks make both methods no-ops while shadowlayer is not bound.
		if(shadowlayer!=null)shadowlayer.setVisibility(View.VISIBLE);
	}
	public void hideShadePopWindow(){
		if(shadowlayer!=null)shadowlayer.setVisibility(View.GONE);
	}
	@Override
	public void initCommonHeader(String centertxt) {
		super.initCommonHeader(centertxt);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		// The back arrow simply finishes the activity.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device);
		initCommonHeader(getResources().getString(R.string.device_list_141));
		
		// FinalDb.create opens the afinal library's database for this context.
		db = FinalDb.create(this);
		
		ImageButton btn = (ImageButton)findViewById(R.id.about_back);

		// This activity is the Handler's callback; handleMessage returns false, so Handler's own
		// handleMessage still runs.
		handler = new Handler(this);
		InitTextView();
		InitViewPager();
		InitImageView();
		
		
	}
	private void InitViewPager() {
		viewPager = (ViewPager)findViewById(R.id.vPager);
		fragmentManager = getSupportFragmentManager();
		// The pager starts on page 0, which matches the press state that InitTextView gives the
		// device tab.
		viewPager.setAdapter(new DevicePagerAdapter(fragmentManager));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new DevicePageChangeListener());
	}
	private void InitTextView(){
		deviceButton = (ImageButton)findViewById(R.id.deviceButton);
		controlButton = (ImageButton)findViewById(R.id.remoteControlButton);
		infraredButton = (ImageButton)findViewById(R.id.infraredButton);
		
		deviceText = (TextView) findViewById(R.id.deviceText);
		controlText = (TextView) findViewById(R.id.remoteControlText);
		infraredText = (TextView) findViewById(R.id.infraredText);
		
		deviceList_title = (TextView) findViewById(R.id.deviceList_title);
		// Each listener carries its tab's page index: 0 device, 1 remote control, 2 other.
		deviceButton.setOnClickListener(new MyOnClickListener(0));
		controlButton.setOnClickListener(new MyOnClickListener(1));
		infraredButton.setOnClickListener(new MyOnClickListener(2));
		
		deviceButton.setBackgroundResource(R.drawable.devicelist_device_press);
		deviceText.setTextColor(getResources().getColor(R.color.device_text_press));
	}
	
	/**
	 * 图标与文本还原
	 */
	private void resetImage() {
		deviceButton.setBackgroundResource(R.drawable.devicelist_device_normal);
		controlButton.setBackgroundResource(R.drawable.devicelist_remotecontrol_normal);
		infraredButton.setBackgroundResource(R.drawable.devicelist_other_normal);
		
		deviceText.setTextColor(getResources().getColor(R.color.device_text_normal));
		controlText.setTextColor(getResources().getColor(R.color.device_text_normal));
		infraredText.setTextColor(getResources().getColor(R.color.device_text_normal));
	}
	private void InitImageView(){
		imageView = (ImageView)findViewById(R.id.devicelist_move);
		// Decodes the bitmap only to read its width in pixels.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.devicelist_move_bg).getWidth();
		int layoutwidth = (int) getResources().getDimension(R.dimen.dimen_size_s250);
		// Centres the indicator within the tab row for the middle tab. For example, a 250 px row
		// and a 50 px image give middle = 125 - 25 = 100 and end = 250 - 50 = 200. Each half is
		// divided as an int before subtracting.
		middle = layoutwidth/2-bmpW/2;
		end = layoutwidth - bmpW;
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	public class DevicePageChangeListener implements ViewPager.OnPageChangeListener{
		int one = offset *2 +bmpW ;//页卡1 -> 页卡2 偏移量
		int two = one*2; // 页卡1 -> 页卡3 偏移量
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Clears all highlights first; onAnimationEnd then highlights only the selected tab.
			resetImage();
			int b = 0;
			int e = 0;
			// Page 0 starts its slide from the previous page's position.
			if(position==0){
				// Because each animation starts from scratch, b must be the previous tab's offset,
				// taken from currIndex before it is updated below. Coming from tab 2 the slide
				// starts at end; otherwise it starts at middle.
				b = currIndex == 2 ? end : middle; 
				e = begin;
			}
			// For position 1, a previous index of 0 slides from begin and 2 slides from end; any
			// other previous index leaves b and e at 0.
			if (position == 1) {
				if(currIndex == 0){
					b =begin ; 
					e = middle;
				}
				if(currIndex ==2){
				b = end ; 
				e = middle;
				}
				
			}
			if (position == 2) {
				// From tab 0 the slide starts at begin, and from tab 1 at middle.
				b = currIndex == 0 ? begin : middle;
				e = end;
			}
			System.out.println("b :"+b+" e:"+e);
			Animation animation = new TranslateAnimation(b, e, 0, 0);
			Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			
			// Recorded before the animation runs, so the next page change computes its start from
			// this position.
			currIndex = position;
			// Copied to a final local so the anonymous listener can read the page this animation
			// belongs to.
			final int index = position;
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation anim) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation anim) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation anim) {
					if(index == 0){
						deviceText.setTextColor(getResources().getColor(R.color.device_text_press));
						deviceButton.setBackgroundResource(R.drawable.devicelist_device_press);
						commonheadertitle.setText(getResources().getString(R.string.deviceList));
					}
					
					if(index == 1){
						controlText.setTextColor(getResources().getColor(R.color.device_text_press));
						controlButton.setBackgroundResource(R.drawable.devicelist_remotecontrol_press);
						commonheadertitle.setText(getResources().getString(R.string.remoteControlList));
					}
					if(index == 2){
						infraredText.setTextColor(getResources().getColor(R.color.device_text_press));
						infraredButton.setBackgroundResource(R.drawable.devicelist_infrared_press);
						infraredButton.setBackgroundResource(R.drawable.devicelist_other_press);
						commonheadertitle.setText(getResources().getString(R.string.others));
						
					}
					
				}
			});
			// The set shares one interpolator and the 300 ms duration. fillAfter keeps the
			// indicator at e once the slide ends.
			AnimationSet set = new AnimationSet(true);
			set.setDuration(300);
			set.setFillAfter(true);
			set.addAnimation(animation);
			set.addAnimation(alphaAnimation);
			set.addAnimation(scaleAnimation);
			imageView.startAnimation(set);
			
		}

		
	}
	private class MyOnClickListener implements View.OnClickListener{
		private int index = 0;
		public MyOnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Setting the item fires onPageSelected when the page changes, so clicks and swipes
			// share one animation path.
			viewPager.setCurrentItem(index);
		}
		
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
