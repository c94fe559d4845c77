/*
 * Shows the registration agreement as a static layout under a header titled from a string
 * resource. The left header button and the action-bar home item both close the screen, and the
 * right header button is hidden. Incoming intents and XMPP events are accepted and ignored.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class RegisterProtocolActivity extends SuperBaseActivity {
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Reports every menu item as handled, though only the home item acts.
        return true;
    }
    
    private void initView() {
    	
    }
    
    
	@Override
	public void initCommonHeader(String title){
		super.initCommonHeader(title);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_protocol);
		this.initCommonHeader(getResources().getString(R.string.registration_agreement_1307));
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
