/*
 * Shows the user's rooms in a list where they can be reordered by dragging, deleted or opened, and
 * from which a new room can be created. initData loads rooms from RoomDao into both the adapter
 * and the mBaseDatas baseline. The title bar's edit button switches an edit mode that turns
 * dragging on through ItemMoveCallback. Saving sends the new order to the server through
 * AccountInfo before writing it locally, and deleting likewise waits for the server before
 * removing the room locally and reloading. Server results update the UI through mHandler after a
 * 500 ms delay, and each success also posts HomeDeviceFragmentEvent(3) on the EventBus.
 */
package com.brilavel.smartknorns.home.roommanagement

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.eques.plug.R
import com.brilavel.smartknorns.activity.account.model.AccountInfo
import com.brilavel.smartknorns.activity.account.model.dto.PayloadRoomInfo
import com.brilavel.smartknorns.activity.scene.ui.adapter.MyRoomListAdapter
import com.brilavel.smartknorns.commonutil.AlertUtil
import com.brilavel.smartknorns.commonutil.ShowDialogUtil
import com.brilavel.smartknorns.commonutil.ToastUtils
import com.brilavel.smartknorns.component.SuperProgressDialog
import com.brilavel.smartknorns.database.dao.OnLocalDataChangedListener
import com.brilavel.smartknorns.database.dao.RoomDao
import com.brilavel.smartknorns.database.dao.RoomDeviceDao
import com.brilavel.smartknorns.database.model.RoomModel
import com.brilavel.smartknorns.event.HomeDeviceFragmentEvent
import com.brilavel.smartknorns.home.interefaces.ItemMoveCallback
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.widget.base.BaseActivity

import kotlinx.android.synthetic.main.activity_home_room_management.*
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the click listener for both the title bar edit button and the create row, and as the
 * adapter's listener for per-room open and delete clicks.
 */
class HomeRoomManagementActivity : BaseActivity(), View.OnClickListener, MyRoomListAdapter.OnItemClickListener {
    init {
        layoutId = R.layout.activity_home_room_management
    }

    /**
     * While true, dragging is enabled on mItemMoveCallback and the title button shows the save
     * icon; editOrSave and autoExitEditMode keep these three in step.
     */
    private var mIsEditMode: Boolean = false

    /**
     * The room order as last loaded or saved; checkRoomSortIsChanged compares the adapter's
     * current list against it to decide whether a save must go to the server.
     */
    private var mBaseDatas = ArrayList<RoomModel>()

    private lateinit var mRoomListAdapter: MyRoomListAdapter
    private lateinit var mItemMoveCallback: ItemMoveCallback
    private var mSpringListener: ListenerInterceptor? = null

    private lateinit var mWaitingDialog: SuperProgressDialog
    /**
     * Created with the activity, so the delayed blocks posted from the server callbacks run on
     * that activity's thread.
     */
    private val mHandler = Handler(Handler.Callback { true })

    override fun init() {
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Leaving edit mode before reloading means returning from another screen never shows a
        // stale edit state over freshly loaded data.
        autoExitEditMode()
        initData()
    }

    override fun onClick(view: View?) {
        when (view?.id ?: return) {
            // the edit/save button added to the title bar has no id
            -1 -> {
                // Edit mode can only be entered when at least one room exists, but pressing the
                // button while already editing always reaches editOrSave, so an open edit can
                // still be closed.
                if (mIsEditMode || mBaseDatas.size != 0) {
                    editOrSave(view)
                }
            }
            R.id.createRoomLL -> {
                // Creation is refused with a toast once the count from RoomDao reaches 10.
                if (RoomDao.getRoomMaxCount(this) >= 10) {
                    Toast.makeText(
                        this,
                        getString(R.string.room_management_create_room_limit),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                startActivity(Intent(this, HomeCreateRoomActivity::class.java))
            }
        }
    }

    override fun onBackClick() {
        super.onBackClick()
        finish()
    }


    override fun onListItemDeleteClick(roomModel: RoomModel) {
        // This value is passed unchanged to the server as the removeRoom order argument, formatted
        // as a string.
        var defaultDeviceOrder = RoomDeviceDao.getRoomDeviceMaximumAvailabilityOrder(this, "kk01")
        if (defaultDeviceOrder == 0) {
            defaultDeviceOrder = 0
        }

        // Rooms that still hold devices need confirmation in a dialog first; empty rooms are
        // deleted at once.
        if (roomModel.roomTotalDevice > 0) {
            AlertUtil.showDeleteRoomDialog(
                this,
                roomModel.name,
                getString(R.string.room_management_tips_message_delete_room),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        deleteRoomRequest(roomModel, defaultDeviceOrder)
                    }
                })
        } else {
            deleteRoomRequest(roomModel, defaultDeviceOrder)
        }

    }

    /**
     * Opens the device selection screen for the tapped room, passing its id and name as the
     * room_id and room_name extras.
     */
    override fun onListItemClick(roomModel: RoomModel) {
        val intent = Intent(this, HomeSelectDeviceAfterCreateRoomActivity::class.java)
        intent.putExtra("room_id", roomModel.roomId)
        intent.putExtra("room_name", roomModel.name)
        startActivity(intent)
    }


    companion object {
        private val TAG = "HomeRoomManagementActivity"
    }

    @SuppressLint("ResourceType")
    private fun initView() {
        titleTV.text = getString(R.string.room_management_title)

        // The edit/save button is built in code with no id, which is why onClick matches it on -1;
        // it must be the first view added to rightLayout, because later code finds it via
        // getChildAt(0).
        val editView = ImageView(this)
        editView.setImageResource(R.drawable.selector_common_edit_black)
        editView.scaleType = ImageView.ScaleType.CENTER_CROP
        editView.setOnClickListener(this)
        editView.background = getSystemRippleDrawable()
        addViewToRight(editView)

        //创建房间
        createRoomLL.setOnClickListener(this)
        //初始化room list
        myRoomListRV.isNestedScrollingEnabled = false
        myRoomListRV.layoutManager = LinearLayoutManager(this)
        mRoomListAdapter = MyRoomListAdapter(this, this)
        myRoomListRV.adapter = mRoomListAdapter

        // Dragging stays off until editOrSave enables it on this callback.
        mItemMoveCallback = ItemMoveCallback(mRoomListAdapter)
        val itemTouchHelper = ItemTouchHelper(mItemMoveCallback)
        itemTouchHelper.attachToRecyclerView(myRoomListRV)
        mSpringListener = ListenerInterceptor(itemTouchHelper)
    }

    @SuppressLint("SetTextI18n")
    internal fun initData() {
        // The same list goes into mBaseDatas, the drag callback and the adapter, so all three
        // begin in the same order.
        val allRoomNoContainDefaultRoom = RoomDao.getAllRoomNoContainDefaultRoom(this)
        mBaseDatas.clear()
        mBaseDatas.addAll(allRoomNoContainDefaultRoom)

        // Counts the devices stored under the "kk01" room id; a count of 0 or 1 takes the singular
        // label and 2 or more the plural, so 1 shows "1" followed by the singular string.
        val devicesSum = RoomDeviceDao.findAllByRoomId(this, "kk01").size

        mItemMoveCallback.setData(allRoomNoContainDefaultRoom)
        mRoomListAdapter.setData(allRoomNoContainDefaultRoom)
        if (devicesSum < 2) {
            numberOfDeviceTV.text =
                    devicesSum.toString() + getString(R.string.home_room_number_device)
        } else {
            numberOfDeviceTV.text =
                    devicesSum.toString() + getString(R.string.home_room_number_devices)
        }
        // When the last room is gone, for example after a delete while editing, edit mode is
        // closed because nothing is left to reorder.
        if (mIsEditMode && allRoomNoContainDefaultRoom.size == 0) {
            runOnUiThread { autoExitEditMode() }
        }
    }

    /**
     * Resets the button and disables dragging without calling setIsEditMode on the adapter;
     * notChangeData is called even when edit mode was already off.
     */
    private fun autoExitEditMode() {
        if (mIsEditMode) {
            val editView = rightLayout.getChildAt(0) as ImageView
            editView.setImageResource(R.drawable.selector_common_edit_black)
            editView.scaleType = ImageView.ScaleType.CENTER_CROP
            editView.isSelected = false
            mItemMoveCallback.setEnable(false)
            mIsEditMode = false
        }
        mRoomListAdapter.notChangeData()
    }

    /**
     * Compares room ids position by position: a baseline of [A,B,C] against [B,A,C] differs at
     * index 0 and returns true, a different size returns true, and an empty list always returns
     * false.
     */
    private fun checkRoomSortIsChanged(roomBeans: List<RoomModel>): Boolean {
        if (roomBeans.isNotEmpty()) {
            if (roomBeans.size == mBaseDatas.size) {
                for (i in 0 until roomBeans.size) {
                    if (roomBeans[i].roomId != mBaseDatas[i].roomId) {
                        return true
                    }
                }
                return false
            }
            return true
        }
        return false
    }

    private fun editOrSave(v: View) {
        // Acts only when the clicked view is the title button found at getChildAt(0).
        if (v == rightLayout.getChildAt(0)) {
            val editView = rightLayout.getChildAt(0) as ImageView
            // The first press only switches into edit mode; the second press below either leaves
            // it or saves.
            if (!mIsEditMode) {
                editView.setImageResource(R.drawable.selector_common_save)
                editView.scaleType = ImageView.ScaleType.CENTER_CROP
                editView.isSelected = true

                mItemMoveCallback.setEnable(true)
                mIsEditMode = true
                mRoomListAdapter.setIsEditMode(mIsEditMode)
            } else {
                val roomList = ArrayList<PayloadRoomInfo.RoomInfo>()
                val dataList = mRoomListAdapter.dataList
                // An unchanged order closes edit mode locally with no server request.
                if (!checkRoomSortIsChanged(dataList)) {
                    editView.setImageResource(R.drawable.selector_common_edit_black)
                    editView.scaleType = ImageView.ScaleType.CENTER_CROP
                    editView.isSelected = false

                    mItemMoveCallback.setEnable(false)
                    mIsEditMode = false
                    mRoomListAdapter.setIsEditMode(mIsEditMode)
                    Log.d(TAG, "列表数据未发生变化")
                    return
                }
                // The progress dialog is stored in mWaitingDialog so the delayed result handlers
                // can dismiss it; its timeout listener only shows a toast.
                mWaitingDialog = ShowDialogUtil.showSuperProgressDiaglog(
                    this,
                    resources.getString(R.string.common_tips),
                    resources.getString(R.string.common_loading),
                    50000,
                    object : SuperProgressDialog.OnTimeOutListener {
                        override fun onTimeOut(dialog: SuperProgressDialog) {
                            Toast.makeText(
                                this@HomeRoomManagementActivity,
                                resources.getString(R.string.common_timeout) + "",
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    })
                // Each room's new order is its list index as a string, so [B,A,C] is sent as
                // (B,"0"), (A,"1"), (C,"2").
                for (i in dataList.indices) {
                    roomList.add(PayloadRoomInfo.RoomInfo(dataList[i].roomId, i.toString()))
                }
                AccountInfo.getInstance().updateRoom(this, roomList, object : AccountInfo.CallBack {
                    override fun onBackSuccess(obj: Any?) {
                        // The local order is written only after the server accepted it, and the
                        // baseline is replaced only once that local write completes.
                        RoomDao.updateRoomLabelOrderAsync(
                            this@HomeRoomManagementActivity,
                            mRoomListAdapter.dataList, object : OnLocalDataChangedListener {
                                override fun onComplete() {
                                    mBaseDatas.clear()
                                    mBaseDatas.addAll(dataList)
                                    // Edit mode is left only on success; the event is posted
                                    // immediately, while the dialog is dismissed and the button
                                    // reset 500 ms later.
                                    mHandler.postDelayed({
                                        if (mWaitingDialog.isShowing) {
                                            mWaitingDialog.dismiss()
                                        }

                                        editView.setImageResource(R.drawable.selector_common_edit_black)
                                        editView.scaleType = ImageView.ScaleType.CENTER_CROP
                                        editView.isSelected = false
                                        mItemMoveCallback.setEnable(false)
                                        mIsEditMode = false
                                        mRoomListAdapter.setIsEditMode(mIsEditMode)
                                    }, 500)
                                    EventBus.getDefault().post(HomeDeviceFragmentEvent(3))
                                }
                            }
                        )
                    }

                    // On failure the activity stays in edit mode with the dragged order kept, so
                    // the user can press save again.
                    override fun onBackFail(code: String?) {
                        mHandler.postDelayed({
                            if (mWaitingDialog.isShowing) {
                                mWaitingDialog.dismiss()
                            }
                            // Code "400035" selects the timestamp mismatch message; every other
                            // failure shows the generic timeout message.
                            if (code == "400035") {
                                ToastUtils.showToast(
                                    this@HomeRoomManagementActivity,
                                    resources.getString(R.string.error_timestamp_not_same)
                                )
                            } else {
                                ToastUtils.showToast(
                                    this@HomeRoomManagementActivity,
                                    resources.getString(R.string.common_timeout)
                                )
                            }
                        }, 500)

                    }
                })
            }
        }
    }

    /**
     * Nothing local changes until the server confirms the removal.
     */
    private fun deleteRoomRequest(room: RoomModel, maxOrd: Int) {
        mWaitingDialog = ShowDialogUtil.showSuperProgressDiaglog(
            this,
            resources.getString(R.string.common_tips),
            resources.getString(R.string.common_loading),
            50000,
            object : SuperProgressDialog.OnTimeOutListener {
                override fun onTimeOut(dialog: SuperProgressDialog) {
                    Toast.makeText(
                        this@HomeRoomManagementActivity,
                        resources.getString(R.string.common_timeout) + "",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            })
        AccountInfo.getInstance()
            .removeRoom(this, room.roomId, maxOrd.toString(), object : AccountInfo.CallBack {
                override fun onBackSuccess(obj: Any?) {
                    // After the 500 ms delay the room is deleted locally and initData reloads the
                    // list, which also closes edit mode if this was the last room.
                    mHandler.postDelayed({
                        if (mWaitingDialog.isShowing) {
                            mWaitingDialog.dismiss()
                        }
                        RoomDao.deleteRoomByModel(this@HomeRoomManagementActivity, room)
                        initData()
                        EventBus.getDefault().post(HomeDeviceFragmentEvent(3))
                    }, 500)
                }

                // A failed removal leaves local data untouched and only shows a toast, using the
                // same "400035" distinction as the save path.
                override fun onBackFail(code: String?) {
                    mHandler.postDelayed({
                        if (mWaitingDialog.isShowing) {
                            mWaitingDialog.dismiss()
                        }
                        if (code == "400035") {
                            ToastUtils.showToast(
                                this@HomeRoomManagementActivity,
                                resources.getString(R.string.error_timestamp_not_same)
                            )
                        } else {
                            ToastUtils.showToast(
                                this@HomeRoomManagementActivity,
                                resources.getString(R.string.common_timeout)
                            )
                        }
                    }, 500)
                }
            })
    }
}
