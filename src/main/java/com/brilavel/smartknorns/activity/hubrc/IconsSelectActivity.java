/*
 * Shows a grid of remote-control button icons and returns the picked one's display name to the
 * activity that opened it. onCreate fills mButtonsRes with a fixed list of 27 drawable ids and
 * hands it to an IconAdapter on the grid. A click takes the drawable id at the clicked position,
 * maps it to a localized name string and puts that name in the result Intent under
 * "button_info_name". It then finishes with RESULT_OK. The header's back button finishes without
 * setting any result.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.adapter.IconAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

public class IconsSelectActivity extends RootActivity {
    /**
     * Filled by IconsSelectActivity$$ViewInjector during ButterKnife.inject and null until that
     * call.
     */
    @InjectView(R.id.buttons_grid)
    GridView buttons_grid;
    /**
     * Drawable ids in grid order; the click handler uses a grid position directly as an index into
     * this list.
     */
    private List<Integer> mButtonsRes = new ArrayList<>();

    @Override
    public void initHongMiHeader() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icons_select);
        // Must come after setContentView, so the grid exists in the inflated layout, and before
        // initView, which uses buttons_grid.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        // initData fills mButtonsRes before initView builds the adapter over it, so the adapter is
        // created with the complete list.
        initData();
        initView();
    }

    private void initView() {
        IconAdapter iconAdapter = new IconAdapter(this, mButtonsRes);
        buttons_grid.setAdapter(iconAdapter);
        iconAdapter.setOnItemClickListener(new IconAdapter.OnItemClickListener() {
            // Long clicks are ignored; only a plain click picks an icon.
            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // Example: position 6 holds selector_btn_rc_num_1, so the extra carries the
                // custom_num_1 string.
                intent.putExtra("button_info_name", getButtonInfoName(mButtonsRes.get(position)));
                // -1 is Activity.RESULT_OK; the caller reads button_info_name from this Intent.
                IconsSelectActivity.this.setResult(-1, intent);
                IconsSelectActivity.this.finish();
            }
        });
    }

    /**
     * Compares the id against each known drawable in turn and returns the matching localized name.
     * Every id added in initData has a branch here, so the empty-string default is returned only
     * for ids outside that list. A new icon needs an entry in both places.
     */
    private String getButtonInfoName(int res) {
        String buttonPosition = "";
        if (res == R.drawable.selector_btn_rc_power_on) {
            buttonPosition = getResources().getString(R.string.custom_power);
        } else if (res == R.drawable.selector_btn_rc_signal) {
            buttonPosition = getResources().getString(R.string.custom_signal);
        } else if (res == R.drawable.selector_btn_rc_home) {
            buttonPosition = getResources().getString(R.string.custom_home);
        } else if (res == R.drawable.selector_btn_rc_back) {
            buttonPosition = getResources().getString(R.string.custom_back);
        } else if (res == R.drawable.selector_btn_rc_mute) {
            buttonPosition = getResources().getString(R.string.custom_mute);
        } else if (res == R.drawable.selector_btn_rc_menu) {
            buttonPosition = getResources().getString(R.string.custom_menu);
        } else if (res == R.drawable.selector_btn_rc_num_1) {
            buttonPosition = getResources().getString(R.string.custom_num_1);
        } else if (res == R.drawable.selector_btn_rc_num_2) {
            buttonPosition = getResources().getString(R.string.custom_num_2);
        } else if (res == R.drawable.selector_btn_rc_num_3) {
            buttonPosition = getResources().getString(R.string.custom_num_3);
        } else if (res == R.drawable.selector_btn_rc_num_4) {
            buttonPosition = getResources().getString(R.string.custom_num_4);
        } else if (res == R.drawable.selector_btn_rc_num_5) {
            buttonPosition = getResources().getString(R.string.custom_num_5);
        } else if (res == R.drawable.selector_btn_rc_num_6) {
            buttonPosition = getResources().getString(R.string.custom_num_6);
        } else if (res == R.drawable.selector_btn_rc_num_7) {
            buttonPosition = getResources().getString(R.string.custom_num_7);
        } else if (res == R.drawable.selector_btn_rc_num_8) {
            buttonPosition = getResources().getString(R.string.custom_num_8);
        } else if (res == R.drawable.selector_btn_rc_num_9) {
            buttonPosition = getResources().getString(R.string.custom_num_9);
        } else if (res == R.drawable.selector_btn_rc_num_0) {
            buttonPosition = getResources().getString(R.string.custom_num_0);
        } else if (res == R.drawable.selector_btn_rc_num_comb) {
            buttonPosition = getResources().getString(R.string.custom_num_comb);
        } else if (res == R.drawable.selector_btn_rc_media_pre) {
            buttonPosition = getResources().getString(R.string.custom_media_pre);
        } else if (res == R.drawable.selector_btn_rc_media_stop) {
            buttonPosition = getResources().getString(R.string.custom_media_stop);
        } else if (res == R.drawable.selector_btn_rc_media_next) {
            buttonPosition = getResources().getString(R.string.custom_media_next);
        } else if (res == R.drawable.selector_btn_rc_media_pause) {
            buttonPosition = getResources().getString(R.string.custom_media_pause);
        } else if (res == R.drawable.selector_btn_rc_media_play) {
            buttonPosition = getResources().getString(R.string.custom_media_play);
        } else if (res == R.drawable.selector_btn_rc_media_forward) {
            buttonPosition = getResources().getString(R.string.custom_media_forward);
        } else if (res == R.drawable.selector_btn_rc_media_rewind) {
            buttonPosition = getResources().getString(R.string.custom_media_rewind);
        } else if (res == R.drawable.selector_btn_rc_on) {
            buttonPosition = getResources().getString(R.string.custom_on);
        } else if (res == R.drawable.selector_btn_rc_off) {
            buttonPosition = getResources().getString(R.string.custom_off);
        } else if (res == R.drawable.selector_btn_rc_open) {
            buttonPosition = getResources().getString(R.string.custom_open);
        }
        return buttonPosition;
    }

    /**
     * The order here is the grid's order: 17 general and number keys, then 7 media keys, then on,
     * off and open.
     */
    private void initData() {
        mButtonsRes.add(R.drawable.selector_btn_rc_power_on);
        mButtonsRes.add(R.drawable.selector_btn_rc_signal);
        mButtonsRes.add(R.drawable.selector_btn_rc_home);
        mButtonsRes.add(R.drawable.selector_btn_rc_back);
        mButtonsRes.add(R.drawable.selector_btn_rc_mute);
        mButtonsRes.add(R.drawable.selector_btn_rc_menu);
        mButtonsRes.add(R.drawable.selector_btn_rc_num_1);
        mButtonsRes.add(R.drawable.selector_btn_rc_num_2);
        mButtonsRes.add(R.drawable.selector_btn_rc_num_3);
        mButtonsRes.add(R.drawable.selector_btn_rc_num_4);
        mButtonsRes.add(R.drawable.selector_btn_rc_num_5);
        mButtonsRes.add(R.drawable.selector_btn_rc_num_6);
        mButtonsRes.add(R.drawable.selector_btn_rc_num_7);
        mButtonsRes.add(R.drawable.selector_btn_rc_num_8);
        mButtonsRes.add(R.drawable.selector_btn_rc_num_9);
        mButtonsRes.add(R.drawable.selector_btn_rc_num_0);
        mButtonsRes.add(R.drawable.selector_btn_rc_num_comb);

        mButtonsRes.add(R.drawable.selector_btn_rc_media_pre);
        mButtonsRes.add(R.drawable.selector_btn_rc_media_stop);
        mButtonsRes.add(R.drawable.selector_btn_rc_media_next);
        mButtonsRes.add(R.drawable.selector_btn_rc_media_pause);
        mButtonsRes.add(R.drawable.selector_btn_rc_media_play);
        mButtonsRes.add(R.drawable.selector_btn_rc_media_forward);
        mButtonsRes.add(R.drawable.selector_btn_rc_media_rewind);

        mButtonsRes.add(R.drawable.selector_btn_rc_on);
        mButtonsRes.add(R.drawable.selector_btn_rc_off);
        mButtonsRes.add(R.drawable.selector_btn_rc_open);
    }

    private void initTopBar() {
        commonheadertitle.setText(R.string.common_icons);
        // Resource id 0 removes the right button's background.
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller gets RESULT_CANCELED and no
                // button_info_name extra.
                IconsSelectActivity.this.finish();
            }
        });
    }

    /**
     * Connection events and broadcasts need no handling on this screen.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent intent) {

    }
}
