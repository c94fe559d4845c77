/*
 * Runs a screen for creating a room, where the user types a name or taps one of twelve recommended
 * names shown in a four-column grid, then taps a save icon in the title bar. init must fill the
 * recommended list before initView builds the adapter from it. The activity watches the text
 * field: it enables the icon only when there is text, caps the length at 24 and keeps the grid
 * selection matching the typed name. Saving validates the name, shows a progress dialog and calls
 * AccountInfo.createRoom. On success it writes the room locally, posts an event, opens the device
 * selection screen and finishes; on failure it re-enables the icon and shows a toast.
 */
package com.brilavel.smartknorns.home.roommanagement

import android.content.Intent
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.eques.plug.R
import com.brilavel.smartknorns.activity.account.model.AccountInfo
import com.brilavel.smartknorns.activity.account.model.dto.RoomDTO
import com.brilavel.smartknorns.commonutil.ShowDialogUtil
import com.brilavel.smartknorns.commonutil.StringUtils
import com.brilavel.smartknorns.commonutil.ToastUtils
import com.brilavel.smartknorns.component.SuperProgressDialog
import com.brilavel.smartknorns.database.dao.RoomDao
import com.brilavel.smartknorns.event.HomeDeviceFragmentEvent
import com.brilavel.smartknorns.home.model.bean.RecommendRoomBean
import com.brilavel.smartknorns.util.KeyboardUtil
import com.brilavel.smartknorns.util.NormalUtil
import com.brilavel.smartknorns.widget.base.BaseActivity

import kotlinx.android.synthetic.main.activity_home_create_room.*

import org.greenrobot.eventbus.EventBus

class HomeCreateRoomActivity : BaseActivity(), View.OnClickListener,
    CreateRoomRecommendAdapter.OnItemClickListener, TextWatcher {

    /**
     * Assigned only when a save starts, so the success and failure callbacks always read a dialog
     * that already exists.
     */
    private lateinit var mWaitingDialog: SuperProgressDialog

    /**
     * The callback returns true, so plain messages are swallowed, but Runnables passed to
     * postDelayed still run because a message's own callback is handled before Handler.Callback.
     */
    val mHandler:Handler = Handler(Handler.Callback { true })

    override fun init() {
        // initData must run first, because initView reads mRecommendList, which is lateinit and
        // would throw if still unset.
        initData()
        initView()
    }

    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

    /**
     * Holds the localized recommended names; initView turns each one into a RecommendRoomBean.
     */
    private lateinit var mRecommendList: ArrayList<String>

    private lateinit var mCreateRoomIV: ImageView

    private lateinit var mRecommendAdapter: CreateRoomRecommendAdapter

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            // the save icon is created in code and has no view id
            -1 -> {
                // Disabled at once so repeated taps cannot send duplicate create requests; it is
                // enabled again on a validation error or in onBackFail.
                mCreateRoomIV.isEnabled = false
                KeyboardUtil.hideKeyboard(v)
                // The room id is the current time in whole seconds as a string, so 1234567890123
                // ms gives "1234567890".
                val roomID = (System.currentTimeMillis() / 1000).toString()
                val showToast = NormalUtil.checkRoomName(
                    this@HomeCreateRoomActivity,
                    inputRoomNameET.text.toString().trim(), ""
                )
                // Any non-empty result from checkRoomName is taken as an error message and shown,
                // and no request is sent.
                if (showToast != "") {
                    Toast.makeText(this@HomeCreateRoomActivity, showToast, Toast.LENGTH_SHORT).show()
                }
                if (showToast == "") {
                    val roomDTO = RoomDTO()
                    roomDTO.roomId = roomID
                    roomDTO.roomName = inputRoomNameET.text.toString().trim()
                    // The position is stored as a string in the DTO and turned back into an Int
                    // when the local row is written.
                    roomDTO.roomPos = RoomDao.getRoomMaximumAvailabilityOrder(this@HomeCreateRoomActivity).toString()
                    // The dialog's timeout listener only shows the timeout toast.
                    mWaitingDialog = ShowDialogUtil.showSuperProgressDiaglog(
                        this@HomeCreateRoomActivity,
                        resources.getString(R.string.common_tips),
                        resources.getString(R.string.common_loading), 50000
                        ,SuperProgressDialog.OnTimeOutListener
                        {
                             Toast.makeText(this@HomeCreateRoomActivity,""+resources.getString(R.string.common_timeout),Toast.LENGTH_LONG).show()
                        }
                    )
                    AccountInfo.getInstance().createRoom(
                        this@HomeCreateRoomActivity,
                        roomDTO,
                        object : AccountInfo.CallBack {
                            override fun onBackSuccess(resp: Any?) {

                                // Both callbacks delay their UI work by 500 and run it through
                                // mHandler, on the looper of the thread that created the activity.
                                mHandler.postDelayed(
                                    {
                                        // The dialog is dismissed only if it is still showing, so
                                        // a dialog that has already closed is not touched again.
                                        if (mWaitingDialog.isShowing){
                                            mWaitingDialog.dismiss()
                                        }
                                        val intent = Intent(this@HomeCreateRoomActivity,HomeSelectDeviceAfterCreateRoomActivity::class.java)
                                        intent.putExtra("room_name",roomDTO.roomName)
                                        intent.putExtra("room_id",roomID)
                                        startActivity(intent)


                                        // The local row is written only after the server reports
                                        // success, and it uses the same id, name and position that
                                        // were sent.
                                        RoomDao.createRoom(
                                            this@HomeCreateRoomActivity,
                                            roomDTO.roomId,
                                            roomDTO.roomName,
                                            roomDTO.roomPos.toInt()
                                        )

                                        // Subscribers to HomeDeviceFragmentEvent receive code 3
                                        // and decide what it means.
                                        EventBus.getDefault()
                                            .post(HomeDeviceFragmentEvent(3))
                                        finish()
                                    },500
                                )

                            }

                            override fun onBackFail(msg: String?) {
                               mHandler.postDelayed(
                                   {
                                       if(mWaitingDialog.isShowing){
                                           mWaitingDialog.dismiss()
                                       }
                                       mCreateRoomIV.isEnabled = true

                                       // Only "400035" gets its own message; every other value,
                                       // including null, shows the generic timeout text.
                                       if(msg=="400035"){
                                           ToastUtils.showToast(this@HomeCreateRoomActivity,resources.getString(R.string.error_timestamp_not_same))
                                       }else{
                                           ToastUtils.showToast(this@HomeCreateRoomActivity,resources.getString(R.string.common_timeout))
                                       }
                                   },500
                               )

                            }

                        })

                } else {
                    mCreateRoomIV.isEnabled = true
                }
            }
        }
    }

    /**
     * setText fires the TextWatcher, which clears the grid selection and selects the tab that
     * matches this name again. The cursor is then placed at the end.
     */
    override fun onItemClick(tabName: String) {
        inputRoomNameET.setText(tabName)
        inputRoomNameET.setSelection(tabName.length)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // The selection is cleared on every edit and rebuilt in onTextChanged, so at most the tab
        // matching the current text stays highlighted.
        mRecommendAdapter.clearSelect()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val inputStr = s.toString()
        if (inputStr.equals("")) {
            // The selected state chooses the state of the save selector drawable, and enabled
            // controls whether the icon accepts taps.
            mCreateRoomIV.isEnabled = false
            mCreateRoomIV.isSelected = false
        } else {
            mCreateRoomIV.isEnabled = true
            mCreateRoomIV.isSelected = true
        }
        val length = StringUtils.length(inputStr)
        // Over 24 as measured by StringUtils.length, the text is replaced by the cut string. That
        // setText runs this watcher again with the shorter text.
        if (length > 24) {
            val strLast = StringUtils.getSelectStr(inputStr, 24)
            inputRoomNameET.setText(strLast)
            inputRoomNameET.setSelection(strLast.length)
        }
        mRecommendAdapter.setSelectByName(inputStr)
    }

    override fun afterTextChanged(s: Editable?) {

    }

    private fun initView() {
        titleTV.text = getString(R.string.room_management_create_room_title)
        // The icon is built in code and starts unselected and disabled until the user types, then
        // goes into the title bar on the right.
        mCreateRoomIV = ImageView(this@HomeCreateRoomActivity)
        mCreateRoomIV.setImageResource(R.drawable.selector_common_save)
        mCreateRoomIV.scaleType = ImageView.ScaleType.CENTER_CROP
        mCreateRoomIV.isSelected = false
        mCreateRoomIV.isEnabled = false
        mCreateRoomIV.background = getSystemRippleDrawable()
        mCreateRoomIV.setOnClickListener(this@HomeCreateRoomActivity)
        addViewToRight(mCreateRoomIV)

        // Four columns hold the twelve names in three rows.
        recommendListRV.layoutManager = GridLayoutManager(this@HomeCreateRoomActivity, 4)
        val list = ArrayList<RecommendRoomBean>()
        for (i in mRecommendList) {
            // Every recommendation starts unselected; selection changes later through the adapter.
            list.add(RecommendRoomBean(i, false))
        }
        mRecommendAdapter = CreateRoomRecommendAdapter(
            this@HomeCreateRoomActivity,
            list,
            this@HomeCreateRoomActivity
        )
        recommendListRV.adapter = mRecommendAdapter
        // The watcher is added after the adapter exists, because its callbacks use
        // mRecommendAdapter.
        inputRoomNameET.addTextChangedListener(this@HomeCreateRoomActivity)
    }

    private fun initData() {
        // Twelve localized names, in the order they appear in the grid.
        mRecommendList = arrayListOf<String>(
            getString(R.string.room_management_room_name_living_room),
            getString(R.string.room_management_room_name_master_bedroom),
            getString(R.string.room_management_room_name_bedroom),
            getString(R.string.room_management_room_name_dinning_room),
            getString(R.string.room_management_room_name_kitchen),
            getString(R.string.room_management_room_name_study),
            getString(R.string.room_management_room_name_entrance),
            getString(R.string.room_management_room_name_balcony),
            getString(R.string.room_management_room_name_bathroom),
            getString(R.string.room_management_room_name_cloakroom),
            getString(R.string.room_management_room_name_housekeeping),
            getString(R.string.room_management_room_name_basement)
        )
    }

    init {
        // Set in the constructor, so the layout id is in place before any lifecycle callback runs.
        layoutId = R.layout.activity_home_create_room
    }
}
