/*
 * Shows a PLC introduction page with a picture, a caption and a buy button. The caption's width is
 * set to the picture's pixel width, and the button passes the purchase_url string resource to
 * DataUtil.openWeb.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class AddPlcMainActivity extends RootActivity {

	private Button add_pic_buy;
	private TextView add_pic_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_plc_main);
		initCommonHeader();
		commonheadertitle.setText(getResources().getString(R.string.plc_180));
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderrightbtn.setVisibility(View.INVISIBLE);

		// Both views must exist in the add_plc_main layout, or the later calls on them fail.
		add_pic_buy = (Button) this.findViewById(R.id.add_pic_buy);
		add_pic_txt=(TextView) this.findViewById(R.id.add_pic_txt);

		// match the text width to the picture width
		Bitmap mBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.add_plc_main);
		int pwidth=mBitmap.getWidth();
		// The cast holds only while add_pic_txt sits inside a RelativeLayout; any other parent
		// throws ClassCastException.
		RelativeLayout.LayoutParams picLay = (RelativeLayout.LayoutParams)add_pic_txt.getLayoutParams();
		picLay.width = pwidth;
		add_pic_txt.setLayoutParams(picLay);

		add_pic_buy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The address is read at tap time from resources, so it follows the current
				// locale.
				String urlTarget =  getResources().getString(R.string.purchase_url);
				DataUtil.openWeb(AddPlcMainActivity.this, urlTarget);
			}
		});
	}

	@Override
	public void initHongMiHeader() {
	}

	@Override
	public void doReceive(Intent arg0) {
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
	}
}
