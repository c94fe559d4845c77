/*
 * Screen that switches between a music fragment and a shake fragment in the container frame, using
 * two tab buttons. onCreate sets the layout and the status bar colour, then injects the views. It
 * then shows the music tab by default and reads the deviceMac, devicePwd and Kmodel extras from
 * the launching intent. These values are exposed through public getters and setters. Each tab
 * handler swaps the tab background, swaps the text colours and replaces the container's fragment.
 */
package com.brilavel.smartknorns.activity.klight;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;

public class KLightModeActivity extends AppCompatActivity {
    @InjectView(R.id.musictab)
    Button musictab;

    @InjectView(R.id.shaketab)
    Button shaketab;

    @InjectView(R.id.container)
    FrameLayout container;

    @InjectView(R.id.tabbg)
    LinearLayout tabbg;

    public String Kmodel;


    public String getKmodel() {
        return Kmodel;
    }

    public void setKmodel(String kmodel) {
        Kmodel = kmodel;
    }




    /**
     * Both fragments are created once per activity instance, and that same instance is reused each
     * time its tab is selected.
     */
    KLightMusicFragment musicFragment=new KLightMusicFragment();
    KLightShakeFragment shakeFragment=new KLightShakeFragment();



    @OnClick(R.id.musictab)
    public void ClickMusicTab(){
        // The selected tab's text turns gray and the other tab's turns white, while the background
        // drawable changes to match the left or right choice.
        tabbg.setBackgroundResource(R.drawable.klight_left);
        musictab.setTextColor(getResources().getColor(R.color.gray));
        shaketab.setTextColor(getResources().getColor(R.color.white));
        getSupportFragmentManager().beginTransaction().
                replace(R.id.container,musicFragment).commit();
    }

    @OnClick(R.id.shaketab)
    public void ClickShakeTab(){
        tabbg.setBackgroundResource(R.drawable.klight_right);
        shaketab.setTextColor(getResources().getColor(R.color.gray));
        musictab.setTextColor(getResources().getColor(R.color.white));
        getSupportFragmentManager().beginTransaction().
                replace(R.id.container,shakeFragment).commit();
    }
    public String deviceMac;
    public String devicePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.klight_mode_pannel);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_config_switch), 77);
        ButterKnife.inject(this);

        // This must run after ButterKnife.inject, because it uses the injected tabbg and button
        // fields, which would otherwise be null.
        ClickMusicTab();
        deviceMac = getIntent().getStringExtra("deviceMac");
        devicePwd = getIntent().getStringExtra("devicePwd");
        // 获取设备型号
        Kmodel = getIntent().getStringExtra("Kmodel");
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }
}
