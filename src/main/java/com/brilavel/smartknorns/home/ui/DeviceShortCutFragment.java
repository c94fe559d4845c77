/*
 * Shows the device shortcuts of one room, or of every room when the room id is empty, in a
 * two-column grid backed by ShortCutManager's shared list. loadData filters that list on a worker
 * thread and swaps the result into the adapter's list on the UI thread. Reloads are triggered by
 * the page becoming visible, sticky tab-switch events, refresh events and deletions. A long press
 * enters edit mode, where items can be dragged or deleted; when the parent HomeDeviceFragment
 * dismisses its edit header, a changed order is sent to the server and then written locally.
 * Scrolling blocks refreshes and dragging until two seconds after it stops, and a device control
 * blocks refresh events for fifteen seconds.
 */
package com.brilavel.smartknorns.home.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.NetworkDetectionActivity;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.config.ui.activity.AddNewDevicesActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.recyclerviewhelp.SimpleItemTouchHelperCallback;
import com.brilavel.smartknorns.component.NpaGridLayoutManager;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.model.RoomDeviceModel;
import com.brilavel.smartknorns.event.DeviceShortCutFragmentEvent;
import com.brilavel.smartknorns.event.TabSwitchEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.ui.adapter.DeviceShortCutAdapter;
import com.brilavel.smartknorns.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 房间页面设备快捷方式列表Fragment
 */
@SuppressLint("NewApi")
public class DeviceShortCutFragment extends Fragment implements View.OnScrollChangeListener{

    private final static String TAG = "DeviceShortCutFragment";

    // 每个RecyclerView中显示的列数
    private static int SPAN_COUNT = 2;

    Context mContext;
    /**
     * 是否为显示移出样式
     */
    private boolean isRemoveView = false;
    /**
     * 生命周期是否被开启
     */
    private boolean isActivityOn;
    /**
     * Set by the adapter's onItemMove. saveDeviceOrder calls the server only when this is true,
     * and the dismiss listener clears it after saving.
     */
    boolean isItemMoved;
    @InjectView(R.id.grid_shortcut)
    RecyclerView grid_shortcut;
    /**
     * The adapter holds this same list object, so loadData clears and refills it in place instead
     * of assigning a new list.
     */
    List<DeviceShortCutVO> mDeviceShortCutVOList = new ArrayList<>();
    DeviceShortCutAdapter mDeviceShortCutAdapter;
    private View rootView;
    private AlertDialog mDialog;
    /**
     * Holds the progress dialog shown last, whether for a click, a delete or a save, so the
     * matching callback can close it.
     */
    SuperProgressDialog superProgressDialog;
    @InjectView(R.id.no_device_layout)
    LinearLayout no_device_layout;
    @InjectView(R.id.btn_add_device)
    Button btn_add_device;
    @InjectView(R.id.layout_loading)
    RelativeLayout layout_loading;

    /**
     * Empty means the all-devices page: no room filter, the add button is shown when the list is
     * empty, and order values come from getAllPosition.
     */
    private String mRoomId = "";
    /**
     * Last value passed to setUserVisibleHint; tab-switch events are ignored unless it is true.
     */
    private boolean mIsPagerVisible = false;
    /**
     * Drag callback for the item touch helper. It is disabled while scrolling and enabled again
     * when scrolling stops or edit mode starts.
     */
    private SimpleItemTouchHelperCallback callback;

    @OnClick(R.id.btn_add_device)
    public void addDevice() {
        Intent intent = new Intent(mContext, AddNewDevicesActivity.class);
        startActivity(intent);
    }

    /**
     * Injection must run before initView, which uses the injected views and builds the adapter.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_short_cut, container, false);

        ButterKnife.inject(this, rootView);

        initData();

        initView();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.mIsPagerVisible = isVisibleToUser;

        // Before onCreateView has built the adapter there is nothing to reload and no list to
        // bind.
        if (mDeviceShortCutAdapter == null)
            return;

        // The runnable is posted on every call but reloads only when the captured flag says the
        // page became visible, one second later.
        mHandler.postDelayed(() -> {
            //页面可见时刷新数据
            if (isVisibleToUser)
                loadData();
        }, 1000);

        // Binds the parent's edit-header dismiss listener to this page when it becomes visible, so a
        // page being hidden never takes it from the page on screen. The parent must be a
        // HomeDeviceFragment.
        if (getParentFragment() == null || !isVisibleToUser)
            return;

        ((HomeDeviceFragment) getParentFragment()).setOnEditHeaderDismissListener(() -> {
            mDeviceShortCutAdapter.setDeleteMode(false);
            if (!isRemoveView) {
                return;
            }
            // saveDeviceOrder decides whether the server is contacted and resets isRemoveView
            // itself in every path.
            saveDeviceOrder();
            isItemMoved = false;
        });
    }

    /**
     * 是否处于滑动中，滑动时不刷新数据，停止滑动2秒后恢复
     */
    private static boolean mIsScroll = false;
    /**
     * Message 1 is the end-of-scroll timer from onScrollChange. Handling it clears mIsScroll and
     * re-enables dragging. Because mIsScroll is static, every instance of this fragment shares it.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mIsScroll = false;
                if (callback != null)
                    callback.setEnable(true);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refresh events load data only while this is true, that is, between onResume and onPause.
        isActivityOn = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityOn = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        mContext = getActivity();
        // 读取传入的房间ID
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the id stays empty, so the page shows all devices.
            mRoomId = bundle.getString("room_id");
        }
        try {
            // Unregistering first keeps a repeated onCreateView from registering the same
            // subscriber twice, which EventBus rejects with an exception.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * The event is sticky, so one posted before registration is delivered on register. The guard
     * drops it unless this page is the visible pager page and is resumed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTabSwitchEvent(TabSwitchEvent event) {
        if (!mIsPagerVisible || !isResumed())
            return;
        loadData();
    }


    private void initView() {
        NpaGridLayoutManager gridLayoutManager = new NpaGridLayoutManager(mContext, SPAN_COUNT);
        grid_shortcut.setLayoutManager(gridLayoutManager);
        // Scroll changes go to onScrollChange, which pauses refreshes and dragging.
        grid_shortcut.setOnScrollChangeListener(this);

        mDeviceShortCutAdapter = new DeviceShortCutAdapter(mContext, mDeviceShortCutVOList);
        grid_shortcut.setAdapter(mDeviceShortCutAdapter);
        callback = new SimpleItemTouchHelperCallback(mDeviceShortCutAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(grid_shortcut);

        //设置界面处于加载数据中
        if (!ShortCutManager.getInstance().isGetData()) {
            // The overlay shows only while ShortCutManager reports no data yet. loadData hides it
            // once data exists and the fragment is resumed.
            layout_loading.setVisibility(View.VISIBLE);
        }

        //设置12秒内 让界面的加载消失，解决获取相关数据失败，页面一直加载中的问题
        layout_loading.postDelayed(() -> layout_loading.setVisibility(View.GONE),
                12000L);

        mDeviceShortCutAdapter.setOnItemClickListener(new DeviceShortCutAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // getChildAdapterPosition gives -1 (RecyclerView.NO_POSITION) for a view not bound
                // to the adapter. Those clicks are dropped, as are clicks made in edit mode.
                int position = grid_shortcut.getChildAdapterPosition(view);
                if (isRemoveView || mDeviceShortCutVOList.size() <= position || position == -1) {
                    return;
                }
                final DeviceShortCutVO deviceShortCutVO = mDeviceShortCutVOList.get(position);
                // Read before the asynchronous click so that both the online and hideLoading
                // callbacks open the same detail screen.
                final Class detailActivity = deviceShortCutVO.getDeviceDetailActivity();
                deviceShortCutVO.clickShortCut(mContext, new DeviceShortCutVO.OnShortCutClickListener() {
                    @Override
                    public void onDeviceNoAuth() {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        //弹框未在显示时重新显示
                        if (mDialog == null) {
                            // A new dialog is built only when none exists or the previous one is
                            // no longer showing, so repeated no-auth results do not stack dialogs.
                            showNoAuthDialog(deviceShortCutVO);
                        } else {
                            if (!mDialog.isShowing()) {
                                mDialog.dismiss();
                                showNoAuthDialog(deviceShortCutVO);
                            }
                        }
                    }

                    @Override
                    public void onDeviceOffline() {
                        deviceShortCutVO.onClickOffline(mContext);
                    }

                    @Override
                    public void onDeviceOnline() {
                        deviceShortCutVO.skip2DeviceDetailActivity(mContext, detailActivity);
                    }

                    @Override
                    public void showLoading() {
                        //显示加载框
                        superProgressDialog = ShowDialogUtil.showSuperProgressDiaglog(mContext, "",
                                mContext.getResources().
                                        getString(R.string.common_loading),
                                CommonMap.TIMEOUT_COMMON,
                                dialog -> dialog.dismiss());
                    }

                    @Override
                    public void hideLoading() {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        //关闭加载框后跳转设备详情页面
                        deviceShortCutVO.skip2DeviceDetailActivity(mContext, detailActivity);
                    }
                });
            }

            @Override
            public void onItemLongClick() {
                // A long press during a scroll, or while already editing, does nothing.
                if (!isRemoveView && !mIsScroll) {
                    isRemoveView = true;

                    //控制RecyclerView是否可以拖动
                    if (callback != null)
                        callback.setEnable(true);

                    // Delete mode shows the remove controls. From now until the header is
                    // dismissed, clicks are ignored and refresh events skip reloading.
                    mDeviceShortCutAdapter.setDeleteMode(true);
                    ((HomeDeviceFragment) getParentFragment()).showEditHeaderView();
                }
            }

        });

        // Same dismiss binding as setUserVisibleHint, for a page that is already visible when its
        // view is created.
        if (getUserVisibleHint()) {
            ((HomeDeviceFragment) getParentFragment()).setOnEditHeaderDismissListener(() -> {
                mDeviceShortCutAdapter.setDeleteMode(false);
                if (!isRemoveView) {
                    return;
                }
                saveDeviceOrder();
                isItemMoved = false;
            });
        }

        mDeviceShortCutAdapter.setOnEditListener(new DeviceShortCutAdapter.OnEditListener() {
            @Override
            public void onItemRemove(final int position) {
                // A negative position from the adapter is dropped before the list is indexed.
                if (position < 0) {
                    return;
                }
                String title = String.format(getResources().getString(R.string.dialog_delete_device_title), mDeviceShortCutVOList.get(position).getDeviceName());
                //弹出提示信息
                AlertUtil.showDialog(mContext,
                        title,
                        getResources().getString(R.string.dialog_delete_device_message),
                        getResources().getString(R.string.common_delete),
                        getResources().getString(R.string.common_cancel),
                        (dialog, which) -> {
                    //如果position超出列表范围
                    if (position >= mDeviceShortCutVOList.size()) {
                        // The list may have shrunk while the dialog was open, so the position is
                        // checked again on confirm.
                        return;
                    }
                    superProgressDialog = ShowDialogUtil.showLoadingDialog(mContext, CommonMap.TIMEOUT_COMMON);
                    mDeviceShortCutVOList.get(position).delete(mContext, new DeviceShortCutVO.RemoveDeviceCallback() {
                        @Override
                        public void onRemoved() {
                            // The item is removed and animated at once and the manager's cache is
                            // refreshed from local storage. A full loadData 500 ms later rebuilds
                            // the list from that cache.
                            mDeviceShortCutVOList.remove(position);
                            ShortCutManager.getInstance().getDataFromLocal(mContext);
                            mDeviceShortCutAdapter.notifyItemRemoved(position);
                            new Handler().postDelayed(() -> {
                                loadData();
                            }, 500);
                            ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        }

                        @Override
                        public void onRemoveFailed(String error_msg) {
                            ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                            // Error code "400035" gets its own message; any other failure shows
                            // the timeout text.
                            if (error_msg.equals("400035")) {//校验失败方案防护点
                                ToastUtils.showToast(mContext, getResources().getString(R.string.error_timestamp_not_same));
                            } else {
                                ToastUtils.showToast(mContext, getResources().getString(R.string.common_timeout));
                            }
                        }
                    });

                }, null);
            }

            @Override
            public void onItemMove() {
                // Any drag in edit mode marks the order as changed, even if the item returns to
                // its place.
                isItemMoved = true;
            }

            @Override
            public void onDeviceControl(int controlCount) {
                // 设置15秒限制刷新数据
                DeviceShortCutFragment.this.controlCount = controlCount;
                // While isControl is true, refresh events (type 2) are ignored so that state
                // polled from elsewhere does not overwrite a control just made.
                isControl = true;
                mHandler.postDelayed(() -> {
                    // The lambda's controlCount is the value captured at this call. For example,
                    // with controls numbered 1 and then 2 within 15 s, the first timer sees 1 ≠ 2
                    // and keeps blocking, and the second sees 2 = 2 and unblocks.
                    isControl = (controlCount != DeviceShortCutFragment.this.controlCount);

                }, 15 * 1000);
            }
        });
    }

    boolean isControl;
    /**
     * Count from the latest onDeviceControl. Timers compare against it so that only the newest
     * control can end the block.
     */
    int controlCount;

    /**
     * 显示授权失败
     */
    private void showNoAuthDialog(final DeviceShortCutVO deviceShortCutVO) {
        // The dialog is kept in mDialog so that onDeviceNoAuth can tell whether it is still on
        // screen.
        mDialog = AlertUtil.showDialog(mContext,
                getResources().getString(R.string.dialog_device_no_auth),
                getResources().getString(R.string.dialog_device_no_auth_content),
                getResources().getString(R.string.common_get_it),
                getResources().getString(R.string.devices_offline_network_detection),
                (dialog, which) -> {
            //网络检测
            Intent intent = new Intent(mContext, NetworkDetectionActivity.class);
            // The positive button opens network detection with this device's mac and type name.
            intent.putExtra("mac", deviceShortCutVO.getDeviceDetectiveMac());
            intent.putExtra("type", deviceShortCutVO.getDeviceTypeName(mContext));
            startActivity(intent);
        });
    }

    /**
     * 从本地数据源获取数据并刷新
     */
    final void loadData() {
        // 耗时操作，在线程中运行，切到主线程刷新UI
        Thread thread = new Thread(() -> {
            // filterData runs off the main thread into a list of its own; the adapter's list is
            // swapped and notified on the UI thread, where the grid reads it. Once detached,
            // getActivity is null, so the list is left as it was.
            if (mDeviceShortCutAdapter != null) {
                // The adapter gets the room id before the list it shows is rebuilt.
                mDeviceShortCutAdapter.setRoomId(mRoomId);
                List<DeviceShortCutVO> filtered = filterData();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        mDeviceShortCutVOList.clear();
                        mDeviceShortCutVOList.addAll(filtered);
                        mDeviceShortCutAdapter.notifyDataSetChanged();

                        showOrHideNoDeviceView();

                        //根据是否获取到网络数据和是否处于可以加载的状态，来决定是显示还是消失
                        if (ShortCutManager.getInstance().isGetData() && isResumed()) {
                            layout_loading.setVisibility(View.GONE);
                        }
                    });
                }
            }
            Log.INSTANCE.d(TAG, "数据加载：mRoomId = " + mRoomId + " 数据大小：" + mDeviceShortCutVOList.size());
        });
        thread.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceShortCutFragmentEvent(DeviceShortCutFragmentEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getEventType()) {
            // Refresh request. It is ignored while a control block is active, during a scroll, in
            // edit mode or when the fragment is not resumed.
            case 2: // 刷新数据
                Log.INSTANCE.d(TAG, "当前是否可以刷新数据：" + !mIsScroll);
                if (isControl)
                    return;
                if (!mIsScroll && !isRemoveView && isActivityOn) {
                    //数据处理以及刷新界面相关代码
                    loadData();
                }
                break;
            // Start and stop of scrolling from elsewhere set the same static flag and drag state
            // as onScrollChange.
            case 4: // 开始滑动
                mIsScroll = true;
                if (callback != null)
                    callback.setEnable(false);
                break;
            case 3: // 停止滑动
                mIsScroll = false;
                if (callback != null)
                    callback.setEnable(true);
                break;
        }

    }

    /**
     * 根据RoomId过滤设备列表
     */
    private List<DeviceShortCutVO> filterData() {
        List<DeviceShortCutVO> filtered = new ArrayList<>();
        // Locks the manager's list object so that other code locking on it cannot change it during
        // the copy.
        synchronized (ShortCutManager.getInstance().getShortCutList()) {
            List<DeviceShortCutVO> list = ShortCutManager.getInstance().getShortCutList();
            // The all-devices page copies every shortcut in the manager's order, without reading
            // the stored order.
            if (mRoomId.isEmpty()) {
                filtered.addAll(list);
            } else {
                if (list != null && list.size() > 0) {
                    for (DeviceShortCutVO deviceShortCutVO : list) {
                        if (deviceShortCutVO.getRoomId().equals(mRoomId)) {
                            // The stored position is read from the room-device table by shortcut
                            // mac. Items with no row keep their current order.
                            RoomDeviceModel roomDeviceModel = RoomDeviceDao.findByDeviceId(mContext,
                                    deviceShortCutVO.getShortcutMac());
                            if (roomDeviceModel != null) {
                                deviceShortCutVO.setOrder(roomDeviceModel.getDeviceOrder());
                            }
                            filtered.add(deviceShortCutVO);
                        }
                    }

                    // Sorts by descending order, so orders 3, 1, 2 display as 3, 2, 1.
                    Collections.sort(filtered, (o1, o2) -> o2.getOrder() - o1.getOrder());
                }
            }
        }
        return filtered;
    }

    /**
     * 显示和隐藏没有设置设备的提示
     */
    private void showOrHideNoDeviceView() {
        if (mDeviceShortCutVOList.size() == 0) {
            // The add button appears only on the all-devices page; an empty room shows the message
            // without it.
            if (mRoomId.isEmpty()) {
                btn_add_device.setVisibility(View.VISIBLE);
            } else {
                btn_add_device.setVisibility(View.GONE);
            }
            no_device_layout.setVisibility(View.VISIBLE);

            //如果列表处于编辑状态，则让他退出编辑状态
            if (isRemoveView) {
                ((HomeDeviceFragment) getParentFragment()).hideEditHeaderView();
            }
        } else {
            no_device_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 保存用户的设备排序到网络和本地数据库中
     */
    private void saveDeviceOrder() {
        // With no drag, edit mode just ends: no dialog, no server call.
        if (!isItemMoved) {
            isRemoveView = false;
            return;
        }

        superProgressDialog = ShowDialogUtil.showLoadingDialog(mContext, CommonMap.TIMEOUT_COMMON);

        // The values the list already had, sorted ascending. The save then hands them back out in
        // the new display order.
        int[] orderArr = getDevicePosArray();

        /**
         * 在网络中修改用户的设备排序
         */
        AccountInfo.getInstance().updateDeviceRoomOrder(mContext, mRoomId,
                mDeviceShortCutVOList, orderArr,
                new AccountInfo.CallBack() {
                    @Override
                    public void onBackSuccess(Object result) {

                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);

                        //更新本地数据库
                        if (mDeviceShortCutVOList != null && mDeviceShortCutVOList.size() > 0) {
                            for (int i = 0; i < mDeviceShortCutVOList.size(); i++) {
                                // Item i takes the (size-1-i)th value, so the top item gets the
                                // largest and the descending sort in filterData keeps the new
                                // order. For example, values {5, 2, 9} sort to {2, 5, 9}, and
                                // items 0, 1 and 2 get 9, 5 and 2.
                                mDeviceShortCutVOList.get(i).updateLocalDataOrder(mContext, mRoomId, orderArr[mDeviceShortCutVOList.size() - 1 - i]);
                            }
                        }
                        ToastUtils.showToast(mContext, getResources().getString(R.string.common_operation_success));
                        // Edit mode ends after success and also after failure.
                        isRemoveView = false;

                    }

                    @Override
                    public void onBackFail(String error) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        // Same error-code split as the delete path.
                        if (error.equals("400035")) {//校验失败方案防护点
                            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.error_timestamp_not_same));
                        } else {
                            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.common_timeout));
                        }

                        ToastUtils.showToast(mContext, getResources().getString(R.string.common_operation_fail));
                        isRemoveView = false;

                    }
                });
    }

    /**
     * 获取用户设置后的排序数组
     */
    private int[] getDevicePosArray() {
        int[] orderArr = new int[mDeviceShortCutVOList.size()];
        for (int i = 0; i < mDeviceShortCutVOList.size(); i++) {
            // The room page uses the per-room order and the all-devices page the global position.
            if (mRoomId == null || mRoomId.isEmpty()) {
                orderArr[i] = mDeviceShortCutVOList.get(i).getAllPosition(mContext);
            } else {
                orderArr[i] = mDeviceShortCutVOList.get(i).getDeviceOrderInRoom(mContext);
            }
        }
        // Sorting drops which item each value came from, leaving only the set of values for
        // saveDeviceOrder to reassign.
        Arrays.sort(orderArr);
        return orderArr;
    }

    /**
     * Returns -1 before onCreateView has created the adapter, which is not the same as an empty
     * list's 0.
     */
    public int getDeviceCount() {
        if (mDeviceShortCutAdapter == null) {
            return -1;
        } else {
            return mDeviceShortCutAdapter.getItemCount();
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.INSTANCE.d(TAG, "scrollY = " + scrollY + " oldScrollY = " + oldScrollY);
        // Every scroll change restarts the window: drag is turned off and the end-of-scroll
        // message is rescheduled.
        mIsScroll = true;
        //控制recyclerView的滑动，让上下滑动生效
        if (callback != null)
            callback.setEnable(false);
        // Removing the pending message first means that only the last scroll event's two-second
        // timer clears mIsScroll.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 2000);

    }
}
