/*
 * Shows a kit's ZigBee nodes in a two-column grid, with a header row for the kit's infrared remote
 * controls. While the fragment is resumed, a Handler runs a task every 5 seconds that asks
 * ShortCutManager for node status. Replies come back to handleMessage as message 136, and the node
 * list is rebuilt from them. The list object is shared with the adapter and is always refilled in
 * place. isControlDevice, set when the user controls a node from the adapter, makes the next
 * status reply skip one rebuild. An EventBus event also triggers a rebuild.
 */
package com.brilavel.smartknorns.activity.kitpro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.AddDeviceActivity;
import com.brilavel.smartknorns.activity.hubrc.AddedDeviceActivity;
import com.brilavel.smartknorns.activity.kitpro.AddDeviceNodeListActivity;
import com.brilavel.smartknorns.activity.kitpro.KitProMainActivity;
import com.brilavel.smartknorns.activity.kitpro.adapter.KitProNodeAdapter;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.RefreshFoxconnEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.interefaces.ShortCutClickResultListener;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.model.factory.ShortCutFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DevicesFragment extends Fragment implements android.os.Handler.Callback{
    @InjectView(R.id.kit_pro_node_list)
    RecyclerView kit_pro_node_list;
    @InjectView(R.id.root_view)
    RelativeLayout root_view;

    private TextView kit_pro_rc_count;
    private RelativeLayout kit_pro_rc_tab;
    private ImageButton kit_pro_add_rc;

    /**
     * Taken from the host activity; it is passed on as the "deviceMac" or "deviceId" extra and
     * used in every node lookup.
     */
    private String mDeviceMac;

    private DeviceModel mDeviceModel;
    private SuperProgressDialog progressDialog;

    /**
     * The adapter receives this same instance, so updates clear and refill it instead of assigning
     * a new list.
     */
    private List<DeviceShortCutVO> mDeviceNodesBean = new ArrayList<>();
    private KitProNodeAdapter mDeviceNodesAdapter;

    /**
     * Created with this fragment as its Callback, so it both schedules the polling task and
     * receives the status replies.
     */
    private Handler mHandler;
    /**
     * Cleared by stopRefreshNodesStatus so that a run already in progress does not schedule
     * another.
     */
    private boolean isStartRefresh;
    /**
     * Set by the adapter's control listener and consumed once by the next status reply.
     */
    private boolean isControlDevice;

    // Polls the node status every 5 seconds while refreshing is enabled
    private Runnable refreshNodesStatusTask = new Runnable() {
        @Override
        public void run() {
            refreshAllNodesStatus();

            // Reschedules itself only while refreshing is on, so polling stops once onPause clears
            // the flag.
            if(isStartRefresh) {
                mHandler.postDelayed(refreshNodesStatusTask, 5000);
            }
        }
    };

    @OnClick(R.id.kit_pro_add_node)
    public void addZigBeeNode(){
        Intent addZigBeeNodeIntent = new Intent(getActivity(), AddDeviceNodeListActivity.class);
        addZigBeeNodeIntent.putExtra("deviceMac", mDeviceMac);
        this.startActivity(addZigBeeNodeIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This EventBus overload dispatches to the method named "RefreshFoxconnEvent", so renaming
        // that method stops the refresh.
        EventBus.getDefault().register(this, "RefreshFoxconnEvent", RefreshFoxconnEvent.class);

        View view = inflater.inflate(R.layout.fragment_devices, container, false);
        // Injection must come before initView, which uses kit_pro_node_list.
        ButterKnife.inject(this, view);

        // initData must run before onResume, which uses mHandler and mDeviceMac.
        initData();
        initView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        // Drops both pending polling runs and undelivered status replies, so none of them reach a
        // fragment whose view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initData(){
        mHandler = new Handler(this);
        // The host activity must be a KitProMainActivity, or this cast throws.
        mDeviceMac = ((KitProMainActivity) getActivity()).getDeviceMac();
        mDeviceModel = ((KitProMainActivity) getActivity()).getDeviceModel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a device model nothing is loaded and polling never starts.
        if(mDeviceModel != null){
            updateRCView(RemoteControlDao.getRemoteControlCountByMac(getActivity(), mDeviceMac));
            updateNodesView();

            // The first scheduled poll runs 5 seconds later; updateNodesView has already sent an
            // immediate request.
            startRefreshNodesStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        stopRefreshNodesStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        hideLoadingView();
    }

    private void initView(){
        mDeviceNodesAdapter = new KitProNodeAdapter(this.getActivity(), mDeviceNodesBean);

        // The adapter shows this header at position 0, which is why item positions are shifted by
        // one below.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_kitpro_rc, null);

        kit_pro_rc_count = headerView.findViewById(R.id.kit_pro_rc_count);
        kit_pro_rc_tab = headerView.findViewById(R.id.kit_pro_rc_tab);
        kit_pro_rc_tab.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), AddedDeviceActivity.class);
            intent.putExtra("deviceId",mDeviceMac);
            intent.putExtra("subtype","kitpro_ir");
            startActivity(intent);
        });

        kit_pro_add_rc = headerView.findViewById(R.id.kit_pro_add_rc);
        kit_pro_add_rc.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
            intent.putExtra("deviceId",mDeviceMac);
            intent.putExtra("subtype","kitpro_ir");
            startActivity(intent);
        });

        GridLayoutManager deviceListGridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        kit_pro_node_list.setLayoutManager(deviceListGridLayoutManager);

        mDeviceNodesAdapter.setHeaderView(headerView);
        kit_pro_node_list.setAdapter(mDeviceNodesAdapter);
        mDeviceNodesAdapter.setOnItemClickListener(position -> {
            // Position 0 is the remote control header
            if (position == 0)
                return;

            // Subtracts one to skip the header, so grid position 3 reads list index 2.
            DeviceShortCutVO deviceShortCutVO = mDeviceNodesBean.get(position-1);
            Class detailActivity = deviceShortCutVO.getDeviceDetailActivity();

            deviceShortCutVO.clickShortCut(DevicesFragment.this.getActivity(), new DeviceShortCutVO.OnShortCutClickListener() {
                @Override
                public void onDeviceOnline() {
                    // Nodes without a detail screen do nothing when clicked.
                    if (detailActivity == null) {
                        return;
                    }
                    // The node screens read the shortcut id from "deviceId".
                    deviceShortCutVO.skip2DeviceDetailActivity(getActivity(), detailActivity);
                }

                @Override
                public void showLoading() {
                }

                @Override
                public void hideLoading() {
                }

                @Override
                public void onDeviceOffline() {
                }

                @Override
                public void onDeviceNoAuth() {

                }
            });
        });

        mDeviceNodesAdapter.setOnDeviceControlListener(() -> isControlDevice = true);
    }

    /**
     * EventBus may call this off the main thread, so the rebuild is posted to the UI thread.
     */
    public void RefreshFoxconnEvent(RefreshFoxconnEvent event) {
        getActivity().runOnUiThread(() -> {
            if(mDeviceModel != null){
                updateNodesView();
            }
        });
    }

    private void refreshAllNodesStatus(){
        // With no nodes, no status request is sent.
        if(mDeviceNodesBean == null || mDeviceNodesBean.size() == 0)
            return;

        ShortCutManager.getInstance().refreshZigBeeNodeStatus(getActivity(), mDeviceMac, mHandler);
    }

    private void updateRCView(int deviceCount){
        String count_desc = "";
        // Only counts above 1 use the plural word, so 0 gives "0 device", 1 gives "1 device" and 2
        // gives "2 devices".
        if(deviceCount > 1){
            count_desc = deviceCount + "\b" + getResources().getString(R.string.common_devices_lowcase);
        }else {
            count_desc = deviceCount + "\b" + getResources().getString(R.string.common_device_lowcase);
        }
        kit_pro_rc_count.setText(count_desc);
    }

    private void updateNodesView(){
        // Returns early when the fragment is detached, because there is no context to build the
        // list from.
        if(getActivity() == null) return;

        if(mDeviceNodesBean != null){
            mDeviceNodesBean.clear();
        }

        mDeviceNodesBean.addAll(ShortCutFactory.createZigBeeShortCutVOList(getActivity(), mDeviceMac));

        // Asks for fresh status right after rebuilding, so the new nodes do not wait for the next
        // 5-second tick.
        refreshAllNodesStatus();

        if (mDeviceNodesAdapter != null)
            mDeviceNodesAdapter.notifyDataSetChanged();
    }

    private void stopRefreshNodesStatus(){
        if(refreshNodesStatusTask != null) {
            // The flag is cleared before the callbacks are removed, so a run already executing
            // does not reschedule itself.
            isStartRefresh = false;
            mHandler.removeCallbacks(refreshNodesStatusTask);
        }
    }

    private void startRefreshNodesStatus(){
        if(refreshNodesStatusTask != null) {
            mHandler.postDelayed(refreshNodesStatusTask, 5000);
            isStartRefresh = true;
        }
    }

    public void showLoadingView() {
        // Passes a 6 * 1000 ms value and a listener that shows the timeout message as a toast.
        this.progressDialog = ShowDialogUtil.showSuperProgressDiaglog(getActivity(), "", getResources().getString(R.string.common_loading), 6 * 1000,
                dialogInterface -> Toast.makeText(getActivity(), getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show());
    }

    public void hideLoadingView() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            // ZigBee node status response
            case 136:
                // The reply payload is a String, which is handed unchanged to resolveZigBeeStatus.
                String data = (String) msg.obj;

                ShortCutManager.getInstance().resolveZigBeeStatus(getActivity(), mDeviceMac, data, () -> {
                        // The callback can arrive after the fragment has left its activity, so it
                        // stops when the activity is gone or finishing.
                        if(getActivity() == null || getActivity().isFinishing())
                            return;

                        getActivity().runOnUiThread(()->{
                            // One reply after a user control is ignored and the flag is reset, so
                            // the list is not rebuilt straight after the user's action.
                            if(isControlDevice){
                                isControlDevice = false;
                                return;
                            }

                            if(mDeviceNodesBean != null){
                                mDeviceNodesBean.clear();
                            }
                            if(getActivity() == null) return;
                            // Uses the application context, which stays valid even if the activity
                            // finishes before the rebuild.
                            mDeviceNodesBean.addAll(ShortCutFactory.createZigBeeShortCutVOList(getActivity().getApplicationContext(), mDeviceMac));
                            mDeviceNodesAdapter.notifyDataSetChanged();
                        });
                });
                break;
        }


        // Returning false lets the Handler's own handleMessage run as well; that method is not
        // overridden here.
        return false;
    }
}
