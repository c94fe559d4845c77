/*
 * Lets the user rename a room and choose which devices belong to it by moving devices between a
 * current-room list and an other-rooms list, then saves the result on the server and in the local
 * database. init runs initView to build the two lists and a save icon that stays disabled until an
 * edit, then initData loads both lists on a background thread and snapshots them as a baseline.
 * Adapter callbacks move beans between the working lists and rewrite their room fields. On save,
 * checkIsChanged compares against the baseline, preferCommitData builds the payload, and
 * AccountInfo.updateDeviceInRoom is followed by RoomDao.roomDeviceMoveAsync before the screen
 * closes.
 */
package com.brilavel.smartknorns.home.roommanagement

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.eques.plug.R
import com.brilavel.smartknorns.activity.account.model.AccountInfo
import com.brilavel.smartknorns.biz.bean.PayloadDeviceInRoom
import com.brilavel.smartknorns.commonutil.AlertUtil
import com.brilavel.smartknorns.commonutil.ShowDialogUtil
import com.brilavel.smartknorns.commonutil.StringUtils
import com.brilavel.smartknorns.commonutil.ToastUtils
import com.brilavel.smartknorns.component.SuperProgressDialog
import com.brilavel.smartknorns.database.dao.DeviceNodeDao
import com.brilavel.smartknorns.database.dao.OnLocalDataChangedListener
import com.brilavel.smartknorns.database.dao.RemoteControlDao
import com.brilavel.smartknorns.database.dao.RoomDao
import com.brilavel.smartknorns.database.dao.RoomDeviceDao
import com.brilavel.smartknorns.database.dao.ShortcutDao
import com.brilavel.smartknorns.database.model.RoomDeviceModel
import com.brilavel.smartknorns.database.model.RoomModel
import com.brilavel.smartknorns.event.HomeDeviceFragmentEvent
import com.brilavel.smartknorns.home.model.bean.RoomDeviceSelectBean
import com.brilavel.smartknorns.home.ui.adapter.HomeSelectDeviceAdapter
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.NormalUtil
import com.brilavel.smartknorns.widget.base.BaseActivity

import org.greenrobot.eventbus.EventBus

/**
 * Serves both as click listener for the save icon and room name, and as item listener for both
 * HomeSelectDeviceAdapter instances, which tell it about add and remove taps.
 */
class HomeSelectDeviceAfterCreateRoomActivity : BaseActivity(), View.OnClickListener, HomeSelectDeviceAdapter.OnItemClickListener {


    /**
     * Set at construction, so the layout id is already assigned when any lifecycle callback runs.
     */
    init {
        layoutId = R.layout.activity_home_select_device_after_create_room
    }

    private lateinit var mCreateRoomIV: ImageView
    /**
     * The room name at entry; checkIsChanged compares mRoomName against it, and the rename dialog
     * passes it to NormalUtil.checkRoomName.
     */
    private var mBaseRoomName = ""
    internal var mRoomName = ""
    internal var mRoomId = ""


    /**
     * Both adapters are created in initView, which must run before initData posts setData calls on
     * them.
     */
    internal lateinit var mCurrentRoomAdapter: HomeSelectDeviceAdapter
    internal lateinit var mOtherRoomAdapter: HomeSelectDeviceAdapter


    /**
     * The base lists are shallow copies of the working lists taken at load time. They share the
     * bean objects, so field edits such as roomName appear in both, and only list size and
     * deviceId order tell them apart.
     */
    internal val mOtherBaseRoomDatas = ArrayList<RoomDeviceSelectBean>()
    internal val mCurrentBaseRoomDatas = ArrayList<RoomDeviceSelectBean>()

    /**
     * The working lists shown by the adapters; every move mutates them in place and then hands
     * them to setData again.
     */
    internal val mOtherRoomDatas = ArrayList<RoomDeviceSelectBean>()
    internal val mCurrentRoomDatas = ArrayList<RoomDeviceSelectBean>()

    /**
     * Assigned only on the save path, before the request is sent, so the delayed callbacks that
     * dismiss it always find it initialised.
     */
    internal lateinit var mWaitingDialog: SuperProgressDialog

    /**
     * The callback returns true for plain messages, but runnables posted with postDelayed run
     * their own code and never reach it.
     */
    internal val mHandler = Handler {
        true
    }

    /**
     * initView has to come first, because initData's UI-thread block uses the adapters it creates.
     */
    override fun init() {
        initView()
        initData()
    }

    /**
     * Leaves without committing, so any moves or rename in progress are discarded.
     */
    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            // 保存按钮未设置 id
            View.NO_ID -> {
                // If checkIsChanged finds nothing different, the screen closes and no request is
                // sent.
                if (!checkIsChanged()) {
                    finish()
                    return
                }

                // Stamps every current-room bean with the name in the title view, which may have
                // been edited after those beans were moved in.
                updateCurrentRoomListName()

                // Built on the UI thread, with DAO lookups for each device.
                val infos = preferCommitData()

                // On timeout this only shows a toast; the update request goes on, and its
                // callbacks still dismiss the dialog.
                mWaitingDialog = ShowDialogUtil.showSuperProgressDiaglog(this, resources.getString(R.string.common_tips),
                        resources.getString(R.string.common_loading), 50000, object : SuperProgressDialog.OnTimeOutListener {
                    override fun onTimeOut(dialog: SuperProgressDialog?) {
                        Toast.makeText(this@HomeSelectDeviceAfterCreateRoomActivity, "" + resources.getString(R.string.common_timeout), Toast.LENGTH_LONG).show()
                    }
                })

                // The server is updated first, and the local move runs only after success, so a
                // failure leaves local room data untouched.
                AccountInfo.getInstance().updateDeviceInRoom(this@HomeSelectDeviceAfterCreateRoomActivity, mRoomId, mRoomName, infos, object : AccountInfo.CallBack {
                    override fun onBackSuccess(resp: Any?) {
                        // The local move gets the same payload, room id and name that were sent to
                        // the server.
                        RoomDao.roomDeviceMoveAsync(this@HomeSelectDeviceAfterCreateRoomActivity, infos, mRoomId, mRoomName, object : OnLocalDataChangedListener {
                            override fun onComplete() {
                                // 处理延迟事件
                                mHandler.postDelayed({
                                    // Guarded by isShowing and a try block because the dialog may
                                    // already be gone by the time the delayed runnable fires.
                                    if (mWaitingDialog.isShowing) {
                                        try {
                                            mWaitingDialog.dismiss()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }

                                    // Posts HomeDeviceFragmentEvent(3) before finishing, so
                                    // subscribers hear about the move after local data has been
                                    // written.
                                    EventBus.getDefault().post(HomeDeviceFragmentEvent(3))
                                    finish()
                                }, 500)
                            }
                        })

                    }

                    // On failure the activity stays open with the user's edits intact, so saving
                    // can be tried again.
                    override fun onBackFail(msg: String?) {
                        mHandler.postDelayed({
                            if (mWaitingDialog.isShowing) {
                                try {
                                    mWaitingDialog.dismiss()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // A failure message equal to "400035" shows error_timestamp_not_same;
                            // any other message, including null, shows common_timeout.
                            if (msg == "400035") {
                                ToastUtils.showToast(this@HomeSelectDeviceAfterCreateRoomActivity,
                                        resources.getString(R.string.error_timestamp_not_same))
                            } else {
                                ToastUtils.showToast(this@HomeSelectDeviceAfterCreateRoomActivity,
                                        resources.getString(R.string.common_timeout))
                            }
                        }, 500)
                    }
                })
            }

            R.id.roomNameTV -> showEditDialog()

        }
    }


    /**
     * A device whose room is not the default room needs confirmation before moving; the move
     * happens only in the dialog's positive handler. The save icon is enabled as soon as the
     * dialog is shown, and checkIsChanged decides at save time whether anything is sent.
     */
    override fun onItemAddClick(position: Int, isDefaultRoom: Boolean, roomName: String) {
        if (!isDefaultRoom) {
            AlertUtil.showNoTitleDialog(this,
                    getString(R.string.room_management_setting_tips_message_move_room_device, roomName),
                    getString(R.string.common_cancel),
                    getString(R.string.common_sure),
                    null,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            otherRoomDataToCurrent(position)
                        }

                    })
        } else {
            otherRoomDataToCurrent(position)
        }

        mCreateRoomIV.isEnabled = true
        mCreateRoomIV.isSelected = true
    }

    /**
     * Removing a device from the current room needs no confirmation and always enables the save
     * icon.
     */
    override fun onItemSubClick(position: Int) {
        currentRoomDataToOther(position)
        mCreateRoomIV.isEnabled = true
        mCreateRoomIV.isSelected = true

    }

    private fun initView() {
        // Room name and id come from the "room_name" and "room_id" intent extras.
        mRoomName = intent.getStringExtra("room_name")
        mBaseRoomName = mRoomName
        mRoomId = intent.getStringExtra("room_id")


        //设置标题
        val titleTV = findViewById<TextView>(com.brilavel.smartplugcronus.R.id.titleTV)
        titleTV.text = getString(R.string.room_management_setting_title)
        val roomNameTV = findViewById<TextView>(com.brilavel.smartplugcronus.R.id.roomNameTV)
        roomNameTV.text = mRoomName

        // The save icon is built in code, so it carries no id and arrives in onClick as
        // View.NO_ID. It starts disabled and unselected, and every edit path sets both flags to
        // true.
        mCreateRoomIV = ImageView(this)
        mCreateRoomIV.setImageResource(R.drawable.selector_common_save)
        mCreateRoomIV.scaleType = ImageView.ScaleType.CENTER_CROP
        mCreateRoomIV.isSelected = false
        mCreateRoomIV.isEnabled = false
        mCreateRoomIV.background = getSystemRippleDrawable()

        mCreateRoomIV.setOnClickListener(this)
        // Handed to addViewToRight from BaseActivity.
        addViewToRight(mCreateRoomIV)

        findViewById<TextView>(com.brilavel.smartplugcronus.R.id.roomNameTV).setOnClickListener(this)


        val otherRoomRV = findViewById<RecyclerView>(com.brilavel.smartplugcronus.R.id.otherRoomDeviceListRV)
        otherRoomRV.layoutManager = LinearLayoutManager(this)
        // The boolean flag separates the other-rooms adapter (false) from the current-room adapter
        // (true), and this activity receives their item taps.
        mOtherRoomAdapter = HomeSelectDeviceAdapter(this, false, this)
        otherRoomRV.adapter = mOtherRoomAdapter
        // Nested scrolling is turned off so each list scrolls with its container rather than on
        // its own.
        otherRoomRV.isNestedScrollingEnabled = false

        val currentRoomRV = findViewById<RecyclerView>(com.brilavel.smartplugcronus.R.id.currentRoomDeviceListRV)
        currentRoomRV.layoutManager = LinearLayoutManager(this)
        mCurrentRoomAdapter = HomeSelectDeviceAdapter(this, true, this)
        currentRoomRV.adapter = mCurrentRoomAdapter
        currentRoomRV.isNestedScrollingEnabled = false


    }


    private fun initData() {

        // DAO queries run on a plain thread; only the adapter updates and the visibility change
        // are posted back with runOnUiThread.
        Thread {
            mCurrentRoomDatas.clear()
            val roomDeviceModels = RoomDeviceDao.findAllByRoomId(this@HomeSelectDeviceAfterCreateRoomActivity, mRoomId)
            mCurrentRoomDatas.addAll(getRoomDeviceList(roomDeviceModels))

            // The baseline copy is taken right after loading, so checkIsChanged compares against
            // what the database held when the screen opened.
            mCurrentBaseRoomDatas.clear()
            mCurrentBaseRoomDatas.addAll(mCurrentRoomDatas)

            mOtherRoomDatas.clear()
            // Loads every device whose room id is not mRoomId, from any other room.
            val otherRoomDeviceModels = RoomDeviceDao.findDatasNoContainCurrentRoomId(this@HomeSelectDeviceAfterCreateRoomActivity, mRoomId)
            mOtherRoomDatas.addAll(getRoomDeviceList(otherRoomDeviceModels))

            mOtherBaseRoomDatas.clear()
            mOtherBaseRoomDatas.addAll(mOtherRoomDatas)

            runOnUiThread {
                mCurrentRoomAdapter.setData(mCurrentRoomDatas)
                mOtherRoomAdapter.setData(mOtherRoomDatas)
                // When neither list has a device, the whole list container is hidden.
                if (mCurrentRoomDatas.size + mOtherRoomDatas.size == 0) {
                    val roomDeviceListScroll = findViewById<ScrollView>(com.brilavel.smartplugcronus.R.id.roomDeviceListView)
                    roomDeviceListScroll.visibility = View.GONE
                }
            }
        }.start()

    }

    @SuppressLint("InflateParams")
    private fun showEditDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_only_input_item, null)
        val inputET = view.findViewById<EditText>(R.id.inputET)
        val tipsTV = view.findViewById<TextView>(R.id.tips)
        val clearIv = view.findViewById<ImageView>(R.id.clearIV)

        clearIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the text triggers the watcher, which hides the clear controls and
                // re-checks the empty name.
                inputET.setText("")
            }
        })

        // Stays null until show() returns, so watcher calls before that skip the button updates
        // through the null-safe apply.
        var alertDialog: AlertDialog? = null

        // The watcher is added after this setText, so the initial name is never validated and the
        // save button starts enabled.
        inputET.setText(mRoomName)
        inputET.setSelection(mRoomName.length)
        if (mRoomName == "") {
            clearIv.visibility = View.INVISIBLE
        } else {
            clearIv.visibility = View.VISIBLE
        }
        // The clearWordTV label always mirrors the clear icon's visibility.
        view.findViewById<View>(R.id.clearWordTV).visibility = clearIv.visibility

        //添加监听
        inputET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val inputStr = s.toString()
                if (inputStr == "") {
                    clearIv.visibility = View.INVISIBLE
                } else {
                    clearIv.visibility = View.VISIBLE
                }
                view.findViewById<View>(R.id.clearWordTV).visibility = clearIv.visibility
                // Input longer than 24 (as measured by StringUtils.length) is cut with
                // StringUtils.getSelectStr. Calling setText re-enters onTextChanged with the
                // shortened text, and that nested call takes the else branch and updates the save
                // button.
                if (StringUtils.length(inputStr) > 24) {
                    val sub = StringUtils.getSelectStr(inputStr, 24)
                    inputET.setText(sub)
                    inputET.setSelection(sub.length)

                    val checkRoomNameMsg  = NormalUtil.checkRoomName(this@HomeSelectDeviceAfterCreateRoomActivity, sub, mBaseRoomName)
                    tipsTV.text = checkRoomNameMsg
                } else {
                    val checkRoomNameMsg  = NormalUtil.checkRoomName(this@HomeSelectDeviceAfterCreateRoomActivity, inputStr, mBaseRoomName)
                    tipsTV.text = checkRoomNameMsg
                    // An empty message from checkRoomName means the name is acceptable, so the
                    // save button is enabled; any other message disables it and greys it out.
                    if (checkRoomNameMsg == "") {
                        alertDialog?.apply {
                            getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#008577"))
                            getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
                        }
                    } else {
                        alertDialog?.apply {
                            getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.GRAY)
                            getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                        }
                    }
                }


            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // alertDialog holds the result of show(), so its buttons exist by the time the watcher
        // looks them up.
        alertDialog = AlertDialog.Builder(ContextThemeWrapper(this, R.style.MaterialDesign))
                .setTitle(getString(R.string.room_management_setting_tips_title_set_room_name))
                .setView(view)
                .setPositiveButton(getString(R.string.common_save), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {

                        // The trimmed text becomes mRoomName and the title label. Beans are
                        // renamed only later, when updateCurrentRoomListName or
                        // otherRoomDataToCurrent reads the label.
                        mRoomName = inputET.text.toString().trim()

                        val roomNameTV = findViewById<TextView>(com.brilavel.smartplugcronus.R.id.roomNameTV)
                        roomNameTV.text = mRoomName

                        mCreateRoomIV.isEnabled = true
                        mCreateRoomIV.isSelected = true
                    }
                })
                .setNegativeButton(getString(R.string.common_cancel), null)
                .show()

    }

    private
    /**
     * A non-empty roomIdTemp means the bean has a saved room to return to, which is then restored.
     * Otherwise the bean is parked under "kk01" with the room_management_room_name_default name,
     * and its current room is saved in the temp fields. For example, a device loaded in this room
     * C moves out to "kk01" with temp C. If it is added back, it gets id C with temp "kk01", and a
     * second removal sends it to "kk01" again with the temp fields cleared.
     */
    fun currentRoomDataToOther(position: Int) {
        //判断是否存在原房间
        val bean = mCurrentRoomDatas[position]

        if (bean.roomIdTemp != "") {

            bean.roomId = bean.roomIdTemp
            bean.roomIdTemp = ""

            bean.roomName = bean.roomNameTemp
            bean.roomNameTemp = ""

        } else {
            bean.roomIdTemp = bean.roomId
            bean.roomId = "kk01"

            bean.roomNameTemp = bean.roomName
            bean.roomName = getString(R.string.room_management_room_name_default)

        }

        // Removed beans go to the top of the other-rooms list.
        mOtherRoomDatas.add(0, bean)
        mCurrentRoomDatas.removeAt(position)
        // Re-stamps the remaining current-room beans with the displayed room name.
        updateCurrentRoomListName()
        mCurrentRoomAdapter.setData(mCurrentRoomDatas)
        mOtherRoomAdapter.setData(mOtherRoomDatas)

    }

    /**
     * Saves the bean's previous room id and name in the temp fields so that a later removal can
     * restore them. The bean is appended at the end, and list order decides its index in the
     * payload.
     */
    private fun otherRoomDataToCurrent(position: Int) {

        val bean = mOtherRoomDatas[position]

        bean.roomIdTemp = bean.roomId
        bean.roomId = mRoomId

        bean.roomNameTemp = bean.roomName
        val roomNameTV = findViewById<TextView>(com.brilavel.smartplugcronus.R.id.roomNameTV)
        bean.roomName = roomNameTV.text.toString().trim()


        mCurrentRoomDatas.add(bean)
        mOtherRoomDatas.removeAt(position)

        mCurrentRoomAdapter.setData(mCurrentRoomDatas)
        mOtherRoomAdapter.setData(mOtherRoomDatas)

    }


    /**
     * Turns database rows into display beans, looking up the room name and a device name. The
     * number of "#" segments in deviceId picks the lookup path. Any exception in the device lookup
     * is caught and logged, and that device is left out of the returned list.
     */
    internal fun getRoomDeviceList(roomDeviceModels: List<RoomDeviceModel>): List<RoomDeviceSelectBean> {

        val list = ArrayList<RoomDeviceSelectBean>()

        for (model in roomDeviceModels) {

            /**
             * 房间名称
             */
            val roomModel: RoomModel = RoomDao.findRoomDeviceByRoomId(this@HomeSelectDeviceAfterCreateRoomActivity, model.roomId)
            val roomName = roomModel.name

            //判断 deviceId的段数： 2: 红外设备   3: 子设备节点  其他：普通设备
            val deviceIds = model.deviceId.split("#")
            var deviceName = ""

            try {
                Log.d(TAG, "deviceIds = $deviceIds")
                when (deviceIds.size - 1) {
                    // For "a#b", the remote control is found by name b and mac a, and the shortcut
                    // by a plus the remote control id.
                    1 -> {
                        val remoteControlModel = RemoteControlDao.getRemoteControlByDnameAndMac(this@HomeSelectDeviceAfterCreateRoomActivity,
                                deviceIds[1], deviceIds[0])
                        val infraredShortCutModel = ShortcutDao.getShortCutByRelatedId(this@HomeSelectDeviceAfterCreateRoomActivity,
                                deviceIds[0], remoteControlModel.id)
                        deviceName = infraredShortCutModel.title
                    }

                    // For "a#b#c", the node is found by a and c; the middle segment is not used.
                    2 -> {
                        val deviceNode = DeviceNodeDao.findDeviceByShortAddress(this@HomeSelectDeviceAfterCreateRoomActivity,
                                deviceIds[0], deviceIds[2])
                        deviceName = deviceNode.nodeName
                    }
                    else -> if (model.deviceId.contains("xxxxS")) {
                        val shortCutModel = ShortcutDao.getCameraShortcutByMac(this@HomeSelectDeviceAfterCreateRoomActivity,
                                model.deviceId)
                        deviceName = shortCutModel.title
                    } else {
                        val shortCutModel = ShortcutDao.findShortcutByMac(this@HomeSelectDeviceAfterCreateRoomActivity,
                                model.deviceId)
                        deviceName = shortCutModel.title
                    }
                }
                // Temp room fields start empty, which currentRoomDataToOther reads as having no
                // saved room to return to.
                list.add(RoomDeviceSelectBean(model.roomId, "", roomName, "", deviceName, model.deviceType, model.deviceId))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return list
    }

    /**
     * Gives every current-room bean the trimmed name shown in the title view.
     */
    private fun updateCurrentRoomListName() {
        for (bean in mCurrentRoomDatas) {
            val roomNameTV = findViewById<TextView>(com.brilavel.smartplugcronus.R.id.roomNameTV)
            bean.roomName = roomNameTV.text.toString().trim()
        }
    }

    /**
     * Builds the upload payload. It first lists the current room's visible devices in list order,
     * then that room's hidden devices, each with its position as a string, mRoomId, and the
     * shortcut's orderNo. For example, 2 visible and 1 hidden give positions "0", "1" and "2". It
     * then adds the "kk01" group. If a lookup throws, that device is skipped but index still
     * advances, so positions can skip a number.
     */
    private fun preferCommitData(): Array<PayloadDeviceInRoom.DeviceInfo?> {
        val deviceInfos = ArrayList<PayloadDeviceInRoom.DeviceInfo?>()

        val context = this

        var index = 0

        //隐藏的设备需要带着
        val hideRoomDeviceBeanList = RoomDeviceDao.findAllNoVisibleDeviceByRoomId(context, mRoomId)

        val currentRoomSize = mCurrentRoomDatas.size + hideRoomDeviceBeanList.size

        while (index < currentRoomSize) {
            if (index >= mCurrentRoomDatas.size) {
                val roomDeviceModel = hideRoomDeviceBeanList[index - mCurrentRoomDatas.size]
                try {
                    val shortCutModel = ShortcutDao.getShortCutModelByDeviceId(this@HomeSelectDeviceAfterCreateRoomActivity, roomDeviceModel.deviceId)
                    val orderNo = shortCutModel.orderNo
                    deviceInfos.add(PayloadDeviceInRoom.DeviceInfo(roomDeviceModel.deviceId, index.toString() + "", mRoomId, orderNo.toString()))
                    Log.d(TAG, "当前房间 ： deviceInfo = " + deviceInfos[index])
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                val deviceBean = mCurrentRoomDatas[index]
                try {
                    val shortCutModel = ShortcutDao.getShortCutModelByDeviceId(this@HomeSelectDeviceAfterCreateRoomActivity, deviceBean.deviceId)
                    val orderNo = shortCutModel.orderNo
                    deviceInfos.add(PayloadDeviceInRoom.DeviceInfo(deviceBean.deviceId, index.toString() + "", mRoomId, orderNo.toString()))
                    Log.d(TAG, "当前房间 ： deviceInfo = " + deviceInfos[index])
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            index++
        }

        //其他房间设备
        val roomBeens = ArrayList<RoomDeviceDao.RoomDeviceBean>()
        // Only beans whose room id is "kk01" create or increment an entry, so roomBeens ends with
        // at most one element. Devices returned to their original rooms get no entry in the
        // payload.
        for (index2 in mOtherRoomDatas.indices) {
            val model = mOtherRoomDatas[index2]

            if (index2 != 0) {
                var contains = false
                for (roomBean in roomBeens) {
                    //如果当前 roomid == kk01  且 相等
                    if (roomBean.roomId == "kk01" && model.roomId == roomBean.roomId) {
                        roomBean.deviceTotal = roomBean.deviceTotal + 1
                        contains = true
                        break
                    }
                }
                if (!contains) {
                    if (model.roomId == "kk01") {
                        roomBeens.add(RoomDeviceDao.RoomDeviceBean(model.roomId, 1))
                    }
                }
            } else if (model.roomId == "kk01") {
                roomBeens.add(RoomDeviceDao.RoomDeviceBean(model.roomId, 1))
            }
        }

        // For the "kk01" group, the visible beans come first and then that room's hidden devices
        // from the database.
        for (bean in roomBeens) {

            //获取当前房里设备
            val deviceList = ArrayList<RoomDeviceSelectBean>()
            //显示设备
            for (beanIn in mOtherRoomDatas) {
                if (bean.roomId == beanIn.roomId) {
                    deviceList.add(RoomDeviceSelectBean(beanIn.roomId, "", beanIn.roomName, "", beanIn.deviceName, beanIn.deviceType, beanIn.deviceId))
                }
            }


            //隐藏设备
            val roomDeviceBeanList = RoomDeviceDao.findAllNoVisibleDeviceByRoomId(context, bean.roomId)
            for (orthRoom in roomDeviceBeanList) {

                //Bean 拼装   DeviceName  roomName
                val orthRoomModel = RoomDao.findRoomByRoomId(context, orthRoom.roomId)
                val shortCutModel = ShortcutDao.getShortCutModelByDeviceId(context, orthRoom.deviceId)
                // Hidden devices without a shortcut are left out of the group.
                if (shortCutModel != null) {
                    deviceList.add(RoomDeviceSelectBean(orthRoomModel.roomId, "", orthRoomModel.name, "", shortCutModel.title, orthRoom.deviceType, orthRoom.deviceId))
                }
            }


            for (i in deviceList.indices) {
                // 给deviceInfo赋值
                try {
                    val shortCutModel = ShortcutDao.getShortCutModelByDeviceId(this@HomeSelectDeviceAfterCreateRoomActivity, deviceList[i].deviceId)
                    val orderNo = shortCutModel.orderNo
                    // Positions inside a group restart at 0 and use i, not the running index.
                    deviceInfos.add(PayloadDeviceInRoom.DeviceInfo(deviceList[i].deviceId, i.toString() + "", bean.roomId, orderNo.toString()))
                    Log.d(TAG, "其他房间 ： deviceInfo = " + deviceInfos[index])
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                index++
            }
        }


        return deviceInfos.toTypedArray()
    }


    /**
     * A change means a different name, a different count, or the same count with any deviceId
     * differing position by position. For example, a baseline [A, B] where A is removed and added
     * back becomes [B, A] and counts as changed. Two empty lists with the same name count as
     * unchanged.
     */
    private fun checkIsChanged(): Boolean {
        if (mBaseRoomName != mRoomName) {
            //房间名字改变
            return true
        } else if (mCurrentRoomDatas.size != mCurrentBaseRoomDatas.size) {
            //当前房间设备添加或减少
            return true
        } else {
            if (mCurrentRoomDatas.size == 0) {
                return false
            }
            //当前添加的设备是否改变
            for (i in mCurrentRoomDatas.indices) {
                if (mCurrentRoomDatas[i].deviceId != mCurrentBaseRoomDatas[i].deviceId) {
                    return true
                }
            }
        }

        return false
    }

    companion object {
        /**
         * Tag used by the Log.d calls in this activity.
         */
        private val TAG = "HomeSelectDeviceAfterCreateRoomActivity"
    }

}
