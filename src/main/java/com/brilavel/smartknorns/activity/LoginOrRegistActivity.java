/*
 * Shows the first screen, which offers registration or login, and skips it when a saved session
 * exists. It reads the KSmartLoginInfo preferences that LoginActivity writes in finishThis: with
 * AUTO_ISCHECK set it forwards to LoginActivity, or to GestureVerifyActivity when hasPwd is set,
 * and finishes itself. Otherwise its two buttons start the registration or login screen for a
 * result, and those screens close this one through the static lra reference.
 */
package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.AppUtil;

public class LoginOrRegistActivity extends Activity implements
		View.OnClickListener {
	private ImageButton regist_btn;
	private ImageButton login_btn;
	
	private int imageWidth = 0;

	/**
	 * Assigned in onCreate so LoginActivity can finish this screen once a login or registration
	 * completes.
	 */
	public static LoginOrRegistActivity lra = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lra = this;
		setContentView(R.layout.login);

		
		if(!AppUtil.isChinese(this)){
			ImageView hongbaoImageView = (ImageView) findViewById(R.id.hongbao_ico);
			hongbaoImageView.setVisibility(View.GONE);
			
			TextView hongbao_textview = (TextView) findViewById(R.id.hongbao_textview);
			hongbao_textview.setVisibility(View.GONE);
		}
		
		
		SharedPreferences sp = this.getSharedPreferences("KSmartLoginInfo", Context.MODE_PRIVATE);
		boolean autoIsCheck = sp.getBoolean("AUTO_ISCHECK", false);
				
		if (autoIsCheck) {
			boolean hasPwd = sp.getBoolean("hasPwd", false);
			if (!hasPwd) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				this.finish();
				return;
			} else {
				Intent intent = new Intent(this, GestureVerifyActivity.class);
				startActivity(intent);
				this.finish();
			}
		}

		initView();
	}

	protected void initView() {
		regist_btn = (ImageButton) findViewById(R.id.regist_btn);
		login_btn = (ImageButton) findViewById(R.id.login_btn);
		
		regist_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.regist_btn:
			intent = new Intent(this, RegisterStep1Activity.class);
			// Both screens are started for a result with request code 0, and this activity does
			// not override onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.login_btn:

			intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 0);
			break;

		}
	}
}
