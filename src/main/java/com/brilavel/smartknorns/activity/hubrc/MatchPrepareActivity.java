/*
 * Shows the preparation step for curtain matching and keeps re-sending the match code while the
 * screen is visible. onCreate reads the device passed under "device", takes its remote and points
 * it at this screen. onResume then starts a one-second loop on the main-thread handler that starts
 * the loading view and, for the first 60 ticks, sends the match code, and onPause stops that loop.
 * The next button detaches this screen from the remote and opens MatchConfigActivity with the same
 * device.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.intereface.IMatchConfigView;
import com.brilavel.smartknorns.activity.hubrc.model.WebRemoteControl;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;

public class MatchPrepareActivity extends RootActivity implements IMatchConfigView  {

    private Handler handler;

    /**
     * Loop tick count that drives both the 60-send limit and the three-step dot pattern; nothing
     * resets it, so it keeps counting across pause and resume.
     */
    private int time;
    private boolean isActivityForeground ;

    @InjectView(R.id.match_intro_img)
    ImageView match_intro_img;

    @InjectView(R.id.loading_1)
    ImageView loading_1;

    @InjectView(R.id.loading_2)
    ImageView loading_2;

    @InjectView(R.id.loading_3)
    ImageView loading_3;

    private DeviceShortCutVO deviceShortCutVO;
    private SuperRemoteControl iDevice;


    private Runnable timerTask = new Runnable() {

        public void run() {
            // Returns without posting again, so a tick that slips past onPause ends the chain
            // instead of keeping the loop alive.
            if (!isActivityForeground) return;
            iDevice.startLoadingView();

            // Ticks 0 to 59 send the code, about one send per second for a minute; from tick 60 on
            // only the loading view is started.
            if (time < 60) {
                iDevice.sendCode(MatchPrepareActivity.this, getResources().getString(R.string.curtain_match));
            }
            time++;
            handler.postDelayed(timerTask, 1000);
        }
    };

    @OnClick(R.id.btn_next)
    public void doNext(){
        Intent intent = new Intent(this,MatchConfigActivity.class);
        iDevice.setMatchConfigView(null);
        intent.putExtra("device",deviceShortCutVO);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_prepare);
        ButterKnife.inject(this);

        BaseApplication.getInstance().addActivity(this);

        initCommonHeader(-1);

        initTopBar();

        // initData must run before initView, which uses the remote that initData sets up.
        initData();

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityForeground = true;
        // doNext cleared the view before handing the remote on; the loading dots need it again.
        iDevice.setMatchConfigView(this);
        handler.post(timerTask);
    }

    @Override
    protected void onPause() {

        isActivityForeground = false;
        // Removing pending posts as well as clearing the flag keeps an already queued tick from
        // running after the screen leaves the foreground.
        handler.removeCallbacks(timerTask);
        super.onPause();
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent intent) {

    }


    private void initView(){
        iDevice.setMatchConfigView(this);
        iDevice.setDeviceMatchImg(this);
    }

    private void initData(){
        handler = new Handler();
        // The extra must be a RemoteControlDeviceShortCutVO; any other subtype makes the cast
        // below throw ClassCastException.
        deviceShortCutVO = (DeviceShortCutVO) getIntent().getSerializableExtra("device");
        iDevice = ((RemoteControlDeviceShortCutVO) deviceShortCutVO).getSuperRemoteControl();
        iDevice.setRemoteControl(new WebRemoteControl());
    }

    private void initTopBar() {
        commonheadertitle.setText(R.string.rc_curtain_match_title);
        commonheaderleftbtn.setOnClickListener(v -> {
            finish();
        });

        commonheaderrightbtn.setVisibility(View.GONE);
    }

    @Override
    public void setMatchImg(int img) {
        match_intro_img.setImageResource(img);
    }

    @Override
    public void setMatchText(int text) {

    }

    @Override
    public void setMatchReadyText(int text) {

    }


    @Override
    public void showLoadingImg() {

        // For example, tick 4 gives 4 % 3 = 1, so the two outer dots show image 2 and the middle
        // dot shows image 1.
        if (time % 3 == 0) {
            loading_3.setImageResource(R.mipmap.ic_common_loading_dot_3);
            loading_2.setImageResource(R.mipmap.ic_common_loading_dot_2);
            loading_1.setImageResource(R.mipmap.ic_common_loading_dot_1);
        } else if (time % 3 == 1) {
            loading_3.setImageResource(R.mipmap.ic_common_loading_dot_2);
            loading_2.setImageResource(R.mipmap.ic_common_loading_dot_1);
            loading_1.setImageResource(R.mipmap.ic_common_loading_dot_2);
        } else {
            loading_3.setImageResource(R.mipmap.ic_common_loading_dot_1);
            loading_2.setImageResource(R.mipmap.ic_common_loading_dot_2);
            loading_1.setImageResource(R.mipmap.ic_common_loading_dot_3);
        }
    }
}
