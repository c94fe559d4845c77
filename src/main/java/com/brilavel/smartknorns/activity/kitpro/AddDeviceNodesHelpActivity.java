/*
 * Shows an animated pairing help screen for a device node. onCreate binds the views, reads the
 * node type from the intent, chooses two images (and, for a curtain, different step texts), then
 * starts a loop that swaps which of the two images is visible every 800 ms. The loop is posted to
 * a Handler created in initData, so initData must run before initView. onDestroy ends the loop and
 * clears the handler.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class AddDeviceNodesHelpActivity extends RootActivity {

    @InjectView(R.id.img_hand_1)
    ImageView img_hand_1;
    @InjectView(R.id.img_hand_2)
    ImageView img_hand_2;
    @InjectView(R.id.text22)
    TextView text22;
    @InjectView(R.id.text32)
    TextView text32;
    @InjectView(R.id.text41)
    TextView text41;
    @InjectView(R.id.text42)
    TextView text42;

    /**
     * Created with no Looper argument during onCreate, so posted tasks run on the UI thread and
     * may touch views.
     */
    private Handler handler;
    /**
     * Non-null only while the blink loop runs; the task checks it before reposting, so nulling it
     * ends the loop.
     */
    private Runnable switchPicTask;
    /**
     * Taken from the "type" extra, 0 when absent.
     */
    private int nodeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_nodes_help);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSwitchPic();
        // Removes any other pending tasks on the handler as well, in addition to the blink task.
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.btn_got_it)
    public void done() {
        finish();
    }

    private void initView() {
        // Types that are not listed, including 0, keep the layout's own images and texts.
        switch (nodeType){
            default:
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_1G:
                img_hand_1.setImageResource(R.mipmap.img_addswitch_switch_1_lightoff);
                img_hand_2.setImageResource(R.mipmap.img_addswitch_switch_1_lighton);
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_2G:
                img_hand_1.setImageResource(R.mipmap.img_addswitch_switch_2_lightoff);
                img_hand_2.setImageResource(R.mipmap.img_addswitch_switch_2_lighton);
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_3G:
                img_hand_1.setImageResource(R.mipmap.img_addswitch_switch_3_lightoff);
                img_hand_2.setImageResource(R.mipmap.img_addswitch_switch_3_lighton);
                break;
            // A curtain uses its own two images, replaces the second and third step texts, and
            // hides both texts of the fourth step.
            case DeviceNodeBean.TYPE_CURTAIN:
                img_hand_1.setImageResource(R.mipmap.img_zigbee_curtain_configure_on);
                img_hand_2.setImageResource(R.mipmap.img_zigbee_curtain_configure_off);
                text22.setText(R.string.zigbee_add_curtain_join_off);
                text32.setText(R.string.zigbee_add_curtain_join_in);
                text41.setVisibility(View.GONE);
                text42.setVisibility(View.GONE);
                break;
        }
        // Blinking starts for every type, the default case included.
        startSwitchPic();
    }

    private void initData() {
        handler = new Handler();
        nodeType = getIntent().getIntExtra("type",0);
    }

    private void initTopBar() {
        commonheadertitle.setText(R.string.zigbee_configure_button_title_reset);
        commonheaderleftbtn.setOnClickListener(view -> finish());
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }

    /**
     * The null check keeps a second call from starting a second, parallel loop.
     */
    private void startSwitchPic() {
        if (switchPicTask == null) {
            switchPicTask = () -> {
                if (img_hand_1.getVisibility() == View.VISIBLE) {
                    img_hand_1.setVisibility(View.INVISIBLE);
                    img_hand_2.setVisibility(View.VISIBLE);
                } else {
                    img_hand_1.setVisibility(View.VISIBLE);
                    img_hand_2.setVisibility(View.INVISIBLE);
                }
                // Rescheduling depends on the field, so once stopSwitchPic has cleared it, a tick
                // that is already running does not post again.
                if (switchPicTask != null) {
                    handler.postDelayed(switchPicTask, 800);
                }
            };
            // The first swap runs on the next pass of the message loop, and later swaps follow 800
            // ms apart. For example, if img_hand_1 starts visible, the first tick shows
            // img_hand_2, and 800 ms later img_hand_1 is shown again.
            handler.post(switchPicTask);

        }
    }
    private void  stopSwitchPic(){
        if (switchPicTask != null) {
            handler.removeCallbacks(switchPicTask);
            switchPicTask =null;
        }
    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent mBean) {

    }

    @Override
    public void initHongMiHeader() {

    }
}
