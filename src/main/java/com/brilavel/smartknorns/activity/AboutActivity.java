/*
 * Shows an about screen with a version line read from the package manager and two panels,
 * about_main and about_official_interactive, of which only one is visible at a time. Tapping
 * about_info_layout1 swaps to the sub-panel. The header's left button and onKeyDown swap back, and
 * they leave the activity only when about_main is already showing. Tapping
 * official_interactive_layout opens the website named in resources through DataUtil.openWeb.
 * onCreate runs initView before initCommonHeader, so the fields that the header handler and
 * onKeyDown read are assigned first.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/*
 * 版本信息
 */

public class AboutActivity extends RootActivity implements View.OnClickListener{
    private TextView about_ver;
    private RelativeLayout about_main;
    private RelativeLayout about_official_interactive;
    private RelativeLayout about_info_layout1;

    private RelativeLayout official_interactive_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        initView();
        initCommonHeader();
    }

    @Override
    public void doReceive(Intent intent) {
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void initHongMiHeader() {
    }

    public void initView() {
        about_ver = (TextView) findViewById(R.id.about_ver);
        // If the package lookup fails, getVersion returns null and string concatenation shows the
        // word null after the tab.
        about_ver.setText("V\t"+getVersion());

        about_main = (RelativeLayout) findViewById(R.id.about_main);

        about_info_layout1 = (RelativeLayout) findViewById(R.id.about_info_layout1);
        about_official_interactive = (RelativeLayout) findViewById(R.id.about_official_interactive);

        official_interactive_layout = (RelativeLayout) findViewById(R.id.official_interactive_layout);
        // Both rows share this activity's onClick, which dispatches by view id.
        official_interactive_layout.setOnClickListener(this);

        about_info_layout1.setOnClickListener(this);
    }

    public void initCommonHeader() {
        super.initCommonHeader();
        commonheadertitle.setText(getResources().getString(R.string.about));
        commonheadertitle.setTextColor(getResources().getColor(R.color.white));
        commonheaderleftbtn
                .setBackgroundResource(R.drawable.header_return_icon);
        commonheaderrightbtn.setVisibility(View.GONE);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Same two-level rule as onKeyDown: finish from the main panel, otherwise swap
                // back to it without resetting the header title.
                if(about_main.getVisibility() == View.VISIBLE){
                   finish();

                    }
                else{
                    about_official_interactive.setVisibility(View.GONE);
                    about_main.setVisibility(View.VISIBLE);
                }

            }

        });
    }

    /**
     * Back navigation has two levels. From the sub-panel any key, not only Back, returns to
     * about_main and is consumed by returning true. Only when about_main is showing does the Back
     * key finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(about_main.getVisibility() == View.VISIBLE){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                finish();
            }
            // Back has already called finish here, but the event still goes to super, so other
            // keys get default handling on the main panel.
            return super.onKeyDown(keyCode, event);
        }
        else{
            commonheadertitle.setText(getResources().getString(R.string.about));
            about_official_interactive.setVisibility(View.GONE);
            about_main.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.about_info_layout1:
                about_official_interactive.setVisibility(View.VISIBLE);
                about_main.setVisibility(View.GONE);
                break;
            case R.id.official_interactive_layout:
                // The resource string holds only the host part, so the scheme is prepended before
                // handing it to DataUtil.openWeb.
                String ulr = "http://"+getResources().getString(R.string.official_website_ulr);
                DataUtil.openWeb(this,ulr);
                break;
        }
    }

    public String getVersion(){
        // Stays null if getPackageInfo throws; the exception is printed and not rethrown.
        String version = null;
        try{
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }

}
