/*
 * Shows a device's alarm log as a list grouped by date, with paging on scroll. initData finds the
 * device from the "mac" extra and turns the logs cached in the AlarmInfo singleton into
 * AlarmLogBean rows. initView attaches date headers, a scroll listener that requests further
 * pages, and the adapter. Each page comes back as message 142 on mHandler; handleMessage appends
 * it to the shared cache, rebuilds the rows and sets the adapter's load state. The adapter and the
 * decoration callbacks both read mAlarmLogData, so that list is cleared and refilled in place and
 * never replaced.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.adapter.AlarmLogAdapter;
import com.brilavel.smartknorns.activity.kitpro.listener.EndlessRecyclerOnScrollListener;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmInfo;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmLog;
import com.brilavel.smartknorns.activity.kitpro.model.bean.AlarmLogBean;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.component.DateItemDecoration;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementing Handler.Callback lets the page requests deliver their replies straight to
 * handleMessage through mHandler.
 */
public class AlarmLogsActivity extends RootActivity implements Handler.Callback{

    @InjectView(R.id.list_logs)
    RecyclerView list_logs;
    @InjectView(R.id.layout_no_data)
    RelativeLayout layout_no_data;

    /**
     * The same instance is handed to the adapter and read by the decoration callbacks, so
     * replacing it would leave them showing the old rows.
     */
    private List<AlarmLogBean> mAlarmLogData;
    private AlarmLogAdapter mAlarmLogAdapter;
    private Handler mHandler;
    private String mDeviceMac;
    private DeviceModel mDeviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_logs);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending page replies so that handleMessage does not run after the activity has
        // been destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView(){
        commonheadertitle.setText(R.string.kit_pro_alarm_log);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setOnClickListener(view -> finish());
        mAlarmLogAdapter = new AlarmLogAdapter(this,mAlarmLogData);

        DateItemDecoration decoration = new DateItemDecoration(this, new DateItemDecoration.DecorationCallback() {
            @Override
            public long getGroupId(int position) {
                // The group id is the row's start-of-day time, so rows from the same day share an
                // id and appear under one header. Positions beyond the data get -1.
                if (mAlarmLogData == null || position >= mAlarmLogData.size()) {
                    return -1;
                }
                return mAlarmLogData.get(position).getTime();
            }

            @Override
            public String getGroupFirstLine(int position) {
                if (mAlarmLogData == null || position >= mAlarmLogData.size()) {
                    return "";
                }
                return mAlarmLogData.get(position).getDate();
            }
        });
        list_logs.addItemDecoration(decoration);
        // Below 13 rows the list starts in state 2, which is the same state set after a page has
        // loaded.
        if(mAlarmLogData != null && mAlarmLogData.size()<13){
            mAlarmLogAdapter.setLoadState(2);
        }
        list_logs.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // State 3 is set when a page comes back empty, and from then on no more requests
                // are sent.
                if (mAlarmLogAdapter.getLoadState() == 3) {
                    return;
                }
                // With fewer than 13 rows no request is made; the state is only set to 2.
                if(mAlarmLogData != null && mAlarmLogData.size()<13){
                    mAlarmLogAdapter.setLoadState(2);
                    return;
                }
                mAlarmLogAdapter.setLoadState(1);
                mAlarmLogAdapter.notifyDataSetChanged();
                //加载更多
                if(mDeviceModel!=null && mAlarmLogData !=null){
                    // The offset is the current row count, so with 26 rows the next page starts at
                    // index 26. The reply arrives as message 142 on mHandler.
                    AlarmInfo.getInstance().getAlarmLogs(AlarmLogsActivity.this,mDeviceModel,mAlarmLogData.size(),mHandler);
                }
            }

            @Override
            public void onBeforeLoadMore() {
                if (mAlarmLogAdapter.getLoadState() == 3) {
                    return;
                }
                // State 0 is shown just before onLoadMore runs, unless loading has already ended
                // with state 3.
                mAlarmLogAdapter.setLoadState(0);
                mAlarmLogAdapter.notifyDataSetChanged();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list_logs.setLayoutManager(linearLayoutManager);
        list_logs.setAdapter(mAlarmLogAdapter);

    }

    private void initData(){
        mHandler = new Handler(this);
        mAlarmLogData = new ArrayList<>();
        mDeviceMac = getIntent().getStringExtra("mac");
        mDeviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac);
        setAlarmLogData();
        // The placeholder is set only here, from the cached logs; handleMessage does not change it
        // when later pages arrive.
        if(mAlarmLogData.size()==0){
            layout_no_data.setVisibility(View.VISIBLE);
        }else{
            layout_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every row from the whole cache on each call, so after a page arrives the earlier
     * rows are recreated as well.
     */
    private void setAlarmLogData(){
        if(mAlarmLogData!=null){
            mAlarmLogData.clear();
        }
        List<AlarmLog> alarmLogs = AlarmInfo.getInstance().getAlarmLogs();
        if(alarmLogs != null && alarmLogs.size()>0){
            // Formatting to yyyyMMdd and parsing back cuts a timestamp to midnight of its day in
            // the default zone. For example, 14:35 on a given day becomes 00:00 of that same day,
            // which is the value the decoration groups by.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
            for(AlarmLog alarmLog : alarmLogs){
                String dateStr = format.format(new Date(alarmLog.getTime()));
                try {
                    Date date = format.parse(dateStr);
                    String dateByTime = TimerUtil.getDateByTime(this, alarmLog.getTime());
                    AlarmLogBean logBean = new AlarmLogBean();
                    logBean.setType(1);
                    logBean.setDate(dateByTime);
                    logBean.setTime(date.getTime());
                    logBean.setMessage(CommendUtil.getAlarmLogMsg(this,alarmLog));
                    logBean.setImgResId(DataUtil.getAlarmLogImg(alarmLog.getTriggerDevice().getTrigger()));
                    mAlarmLogData.add(logBean);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent mBean) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 142){
            List<AlarmLog> anotherAlarmLogs;
            try {
                // msg.obj is expected to be a '%'-separated string whose fourth field is the
                // payload, so "a%b%c%p" yields "p". Fewer than four fields throws
                // ArrayIndexOutOfBoundsException, which is caught below; in that case the rows and
                // the load state stay as they were.
                String payload = ((String) msg.obj).split("%")[3];
                anotherAlarmLogs = CommendUtil.parseAlarmLog(this, payload);
                if(anotherAlarmLogs != null && anotherAlarmLogs.size()>0){
                    List<AlarmLog> alarmLogs = AlarmInfo.getInstance().getAlarmLogs();
                    // With no cache yet, a copy of the page becomes the new cached list; otherwise
                    // the page is appended to the list AlarmInfo already holds.
                    if(alarmLogs == null){
                        ArrayList<AlarmLog> newAlarmLogs = new ArrayList<>(anotherAlarmLogs);
                        AlarmInfo.getInstance().setAlarmLogs(newAlarmLogs);
                    }else{
                        alarmLogs.addAll(anotherAlarmLogs);
                    }
                    setAlarmLogData();
                    mAlarmLogAdapter.setLoadState(2);
                }else{
                    // An empty or null page sets state 3, which stops all further loading.
                    mAlarmLogAdapter.setLoadState(3);
                }
                mAlarmLogAdapter.notifyDataSetChanged();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        // Returning false lets the Handler's own handleMessage run afterwards; for a plain Handler
        // that method does nothing.
        return false;
    }
}
