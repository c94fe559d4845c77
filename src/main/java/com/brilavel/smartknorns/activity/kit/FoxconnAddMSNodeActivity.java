/*
 * Runs a timed pairing session for a node while a ViewPager pages through three prebuilt layouts
 * with a matching row of dots. The start or retry button posts a sticky StartAddingNodeEvent and
 * starts a one-second Timer whose ticks reach a main-thread Handler. After 50 ticks the run times
 * out, and the failure image and help link replace the pager. Success can arrive two ways: a
 * report containing smartlock_zigbee through doReceive sends message 2, which closes the screen,
 * and a FinishFoxconnAddMSEvent from EventBus sends message 3, which shows a toast and closes it.
 * onDestroy cancels any timer and posts StopAddingNodeEvent.
 */
package com.brilavel.smartknorns.activity.kit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.component.RoundProgressNodeView;
import com.brilavel.smartknorns.event.FinishFoxconnAddMSEvent;
import com.brilavel.smartknorns.event.StartAddingNodeEvent;
import com.brilavel.smartknorns.event.StopAddingNodeEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class FoxconnAddMSNodeActivity extends RootActivity implements Handler.Callback, ViewPager.OnPageChangeListener  {
    @InjectView(R.id.circle_layout)        LinearLayout circle_layout;
    @InjectView(R.id.viewpager)        ViewPager viewpager;
    @InjectView(R.id.timerProgress)  RoundProgressNodeView timerProgress;
    @InjectView(R.id.cancelbtn)  Button cancelbtn;
    @InjectView(R.id.startrl)  RelativeLayout startrl;
    @InjectView(R.id.startcancelbtn)  Button startcancelbtn;
    @InjectView(R.id.startbtn)  Button startbtn;
    @InjectView(R.id.txt)  TextView txt;
    @InjectView(R.id.config_fail) ImageView config_fail;
    @InjectView(R.id.node_config_fail_tip) TextView node_config_fail_tip;
    @InjectView(R.id.intro) TextView intro;

    private Handler handler;
    private TimerTask task;
    private Timer timer;
    /**
     * Ticks in the current run. The ring shows twice this value, and it is reset to 0 on timeout.
     */
    private int currentProgress;
    /**
     * Index of the dot that is currently enabled. It starts at 0 to match the dot that initViews
     * enables.
     */
    private int  preIndex;
    /**
     * The three page views, inflated once in initData and reused by the adapter for every page.
     */
    private View[] viewPageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foxconn_add_msnode);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.bamboo_green), 77);
        ButterKnife.inject(this);
        // Registers the method named FinishFoxconnAddMSEvent for this event type. That method only
        // forwards the event to the handler.
        EventBus.getDefault().register(this, "FinishFoxconnAddMSEvent", FinishFoxconnAddMSEvent.class);
        handler = new Handler(this);

        initCommonHeader();
        initTopBar();
        // initData must run before initViews, because the adapter attached there reads
        // viewPageLayout.
        initData();
        initViews();
        setListener();
    }

    public void FinishFoxconnAddMSEvent(FinishFoxconnAddMSEvent event) {
        // Routing through message 3 makes the toast and finish run on the handler's main thread.
        handler.sendEmptyMessage(3);
    }

    @OnClick(R.id.node_config_fail_tip)
    public void goHelp(){
        DataUtil.openWeb(this,this.getString(R.string.config_help));
    }

    @OnClick(R.id.cancelbtn)
    public void doCancel(){
        timer.cancel();
        finish();
    }

    @OnClick(R.id.startbtn)
    public void doStartbtn(){
        // Hides the start panel and the help link and shows cancel while the run lasts. startbtn
        // becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        startrl.setVisibility(View.GONE);
        startbtn.setVisibility(View.INVISIBLE);
        cancelbtn.setVisibility(View.VISIBLE);
        node_config_fail_tip.setVisibility(View.GONE);
        startcancelbtn.setVisibility(View.GONE);

        // Posted sticky, so EventBus keeps this start event for subscribers that register later.
        EventBus.getDefault().postSticky(new StartAddingNodeEvent());
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // The first tick comes after 1 ms and then one every 1000 ms. run executes on the Timer
        // thread, so it only posts message 1.
        timer.schedule(task, 1, 1000);
    }

    @OnClick(R.id.backbtn)
    public void doBackbtn(){
        finish();
    }

    @OnClick(R.id.resetbtn)
    public void doReset(){
        timerProgress.setVisibility(View.VISIBLE);
        startrl.setVisibility(View.GONE);
        startbtn.setVisibility(View.INVISIBLE);
        cancelbtn.setVisibility(View.VISIBLE);
        node_config_fail_tip.setVisibility(View.GONE);
        txt.setText(getResources().getString(R.string.kit_node_ms_configuration));
        config_fail.setVisibility(View.INVISIBLE);
        viewpager.setVisibility(View.VISIBLE);
        circle_layout.setVisibility(View.VISIBLE);
        intro.setVisibility(View.VISIBLE);

        EventBus.getDefault().postSticky(new StartAddingNodeEvent());
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(task, 1, 1000);
    }

    @OnClick(R.id.startcancelbtn)
    public void ClickStartCancelBtn(){
        finish();
    }

    private void initData(){
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent. instantiateItem attaches each view to the pager when its page
        // is needed.
        viewPageLayout = new View[] {
                inflater.inflate(R.layout.viewpage_kit_ms_config1, null),//第一个界面布局
                inflater.inflate(R.layout.viewpage_kit_ms_config2, null),//第二个界面布局
                inflater.inflate(R.layout.viewpage_kit_ms_config3, null)//第3个界面布局
        };
    }

    private void initViews(){
        createCirleViews();
        // All dots start disabled, so enabling the first one marks page 0 as current, in line with
        // preIndex starting at 0.
        circle_layout.getChildAt(0).setEnabled(true);
        setViewPager();
    }

    private void setListener(){
        viewpager.addOnPageChangeListener(this);
    }

    private void createCirleViews(){
        // All three dots share this single LayoutParams object. Setting rightMargin after the
        // first setLayoutParams therefore still applies to every dot, making each one 20 by 20
        // pixels with a 10 pixel right margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
        int leftPadding = 10;
        // Creates three dots, one for each page layout from initData, indexed by page position in
        // onPageSelected.
        for (int i = 0; i <= 2; i++){
            View localView = new View(this);
            localView.setEnabled(false);//先设置全为灰色
            localView.setLayoutParams(layoutParams);
            layoutParams.rightMargin = leftPadding;
            // The selector drawable depends on the enabled state, which is what onPageSelected
            // switches to mark the current dot.
            localView.setBackgroundResource(R.drawable.circle_selector);
            circle_layout.addView(localView);
        }
    }

    private void setViewPager(){
        // Looks the pager up again by the same id as the injected field, then attaches the
        // adapter.
        viewpager = (ViewPager) findViewById (R.id. viewpager );// 获取ViewPager
        viewpager.setAdapter(new FoxconnAddMSNodeAdapter());//设置Adapter
    }

    @Override
    public void onPageSelected(int currentIndex) {
        // Turns off the previous dot and turns on the new one. For example, a move from page 0 to
        // page 2 disables dot 0, enables dot 2 and stores 2.
        circle_layout.getChildAt(preIndex ).setEnabled(false);
        circle_layout.getChildAt(currentIndex).setEnabled(true);
        preIndex = currentIndex;
    }
    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }



    //ViewPager的Adapter
    private class FoxconnAddMSNodeAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the array, so adding a layout in initData also needs a dot in
            // createCirleViews.
            return viewPageLayout.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view frees it from the container, so instantiateItem can add the same
            // instance again later.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view and returns that same view as the page key. isViewFromObject
            // then matches it by identity.
            container.addView(viewPageLayout[position]);
            return viewPageLayout[position];
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void initCommonHeader() {
        commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
        commonheaderrightbtn=(Button) findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn=(Button)findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout)findViewById(R.id.commen_top_bar);
    }

    @Override
    public void initHongMiHeader() {

    }

    private void initTopBar(){
        commonheadertitle.setText(getResources().getString(R.string.kit_add_smart_lock));
        commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Resource 0 removes the right button's background.
        commonheaderrightbtn.setBackgroundResource(0);
    }

    private void doBack(String str){
        // Any message containing smartlock_zigbee and ending in report counts as success. Unlike
        // message 3, this path closes the screen without a toast.
        if(str.contains("smartlock_zigbee")){
            if(str.endsWith("report")){
                handler.sendEmptyMessage(2);
            }
        }
    }

    //zigbee 设备变化
    @Override
    public void doReceive(Intent intent) {
        doBack(intent.getStringExtra("msgBody"));
    }

    //xmpp 连接变化
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                currentProgress++;
                // The ring is drawn at twice the tick count, so the 50th tick draws 100.
                timerProgress.setProgress(currentProgress*2);
                // currentProgress rises by one per tick, so this equality is met on the 50th tick.
                if(currentProgress == 50){
                    Toast.makeText(FoxconnAddMSNodeActivity.this,getResources().getString(R.string.kit_plugin_toast),Toast.LENGTH_SHORT).show();
                    txt.setText(getResources().getString(R.string.kit_plugin_toast));
                    // Cancelling stops further ticks, and the null assignment below lets onDestroy
                    // skip the timer.
                    timer.cancel();
                    config_fail.setVisibility(View.VISIBLE);
                    viewpager.setVisibility(View.INVISIBLE);
                    circle_layout.setVisibility(View.INVISIBLE);
                    node_config_fail_tip.setVisibility(View.VISIBLE);
                    intro.setVisibility(View.GONE);
                    timer = null;
                    timerProgress.setVisibility(View.INVISIBLE);
                    cancelbtn.setVisibility(View.GONE);
                    startrl.setVisibility(View.VISIBLE);
                    // Resetting to zero makes a retry through doReset count from the beginning.
                    currentProgress=0;
                }
                break;
            case 2:
                finish();
                break;
            case 3:
                Toast.makeText(FoxconnAddMSNodeActivity.this,getResources().getString(R.string.joined_successfully_1239),Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
        // Returning false also lets the Handler's own handleMessage run. The plain Handler built
        // in onCreate does not override it.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks before the activity goes away. StopAddingNodeEvent is posted whether or
        // not a run was started.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().postSticky(new StopAddingNodeEvent());
        super.onDestroy();
    }
}
