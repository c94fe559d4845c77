/*
 * Screen for a ZigBee smart plug that inflates its layout and binds ten view fields. It sets no
 * text, listeners or data, so only the layout's own content is shown. It extends Activity
 * directly, not the ZigBee base activity.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;

public class ZigBeeSmartPlugActivity extends Activity {

    @InjectView(R.id.btn_zigbee_switch)
    ImageButton btn_zigbee_switch;

    @InjectView(R.id.btn_zigbee_timing_setting)
    RelativeLayout btn_zigbee_timing_setting;

    @InjectView(R.id.btn_zigbee_delay_setting)
    RelativeLayout btn_zigbee_delay_setting;

    @InjectView(R.id.plug_charge_pro)
    RelativeLayout plug_charge_pro;

    @InjectView(R.id.img_timer_set)
    ImageView img_timer_set;

    @InjectView(R.id.img_delay_set)
    ImageView img_delay_set;

    @InjectView(R.id.img_protect_set)
    ImageView img_protect_set;

    @InjectView(R.id.txt_timer_set)
    TextView txt_timer_set;

    @InjectView(R.id.txt_delay_set)
    TextView txt_delay_set;

    @InjectView(R.id.txt_protect_set)
    TextView txt_protect_set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zig_bee_smart_plug);
        // Must follow setContentView, because binding searches the inflated layout for each
        // required id.
        ButterKnife.inject(this);
    }
}
