/*
 * Lighter abstract base on FragmentActivity that shares RootActivity's per-user setup and header
 * binding but has no alarm, token-expiry, cleanup or permission handling. onCreate reads the
 * stored user id, turns the phone's MAC into lower case with dashes and subscribes the named
 * XmppConnectionEvent handler. That subscription holds for the whole lifetime of the activity,
 * until onDestroy unregisters everything. Subclasses implement the abstract hooks and call an
 * initCommonHeader variant after setting their layout.
 */
package com.brilavel.smartknorns.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

public abstract class SuperBaseActivity extends FragmentActivity {

    public String userid = "";
    public String phoneMac;

    public TextView commonheadertitle;
    public Button commonheaderrightbtn;
    public Button commonheaderleftbtn;

    public RelativeLayout commen_top_bar;

    private void initEvent() {
        // The string must match the handler's method name for events to be delivered.
        EventBus.getDefault().register(this, "XmppConnectionEvent", XmppConnectionEvent.class);

    }

    public abstract void XmppConnectionEvent(XmppConnectionEvent connectionEvent);

    /**
     * Both variants bind the same four header views and style the bar through ScreenUtil; the
     * String variant also sets the title text.
     */
    public void initCommonHeader() {
        commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
        commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);

        ScreenUtil.initTopBarColor(this, commen_top_bar);
    }

    public void initCommonHeader(String head) {
        commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
        commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);


        commonheadertitle.setText(head);
        ScreenUtil.initTopBarColor(this, commen_top_bar);
    }

    public abstract void doReceive(Intent paramIntent);

    public abstract void initHongMiHeader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userid = LocalInfoUtil.getValueFromSP(this, "userinfo", "userid");
        phoneMac = NetUtil.getMacAddress(this);
        // Same format as RootActivity, e.g. "AA:BB:CC:DD:EE:FF" becomes "aa-bb-cc-dd-ee-ff".
        phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();

        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
