/*
 * An Android screen that lets the user record taps on a TV remote's buttons, replay them, set a
 * delay, and hand the result back to the caller as a RemoteControlActionVO. onCreate calls init,
 * which uses dataInit to load the action from the "object" extra and a RemoteControl from
 * RemoteControlDao. init then restores saved steps and decides which buttons are usable.
 * Non-custom remotes wait for an asynchronous code list; custom remotes use each button's occupied
 * state. mRecordList holds the steps and mAllViewList holds each button's usable flag, while the
 * two mode flags gate onClick and the three bottom-bar methods. Saving turns mRecordList into
 * delay, command, encode and description strings.
 */
package com.brilavel.smartknorns.activity.hubrc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.eques.plug.R
import com.jaeger.library.StatusBarUtil
import com.brilavel.smartknorns.activity.hubrc.model.RemoteControl
import com.brilavel.smartknorns.activity.scene.model.DeviceSupport
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO
import com.brilavel.smartknorns.commonutil.AlertUtil
import com.brilavel.smartknorns.commonutil.NetUtil
import com.brilavel.smartknorns.database.dao.RemoteControlDao
import com.brilavel.smartknorns.database.model.RemoteControlModel
import com.brilavel.smartknorns.model.bean.CloudEncodeBean
import com.brilavel.smartknorns.model.bean.ControlRecordBean
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.widget.RecordHelpDialog
import com.brilavel.smartknorns.widget.WheelDialog

import kotlinx.android.synthetic.main.activity_rccloud_tvrecord.*

import java.io.Serializable

@SuppressLint("NewApi")
class RCCloudTVRecordActivity : AppCompatActivity(), View.OnClickListener, WheelDialog.DelaySelectListener, DeviceSupport.GetCodeListCallback {

    /**
     * True while taps on activated buttons are appended to mRecordList; toggled only by
     * recordOrStopIV's handler.
     */
    private var mIsRecordMode = false
    /**
     * Set when playback starts and cleared by mHandler after the last step; while true, onClick
     * swallows taps without the tip toast.
     */
    private var mIsPlayMode = false
    /**
     * Delay in seconds, built as minute * 60 + second, so 1 min 30 s is stored as 90.
     */
    private var mDelayTime = 0
    /**
     * Assigned in init only after dataInit found an action, so code that runs on the early-finish
     * path must not read it.
     */
    private lateinit var mAllView: Array<View>
    private var mRemoteControl: RemoteControl? = null
    private var mRemoteControlModel: RemoteControlModel? = null
    private var mRemoteControlActionVO: RemoteControlActionVO? = null
    private lateinit var mDelayTimeDialog: WheelDialog
    private lateinit var mHelpDialog: RecordHelpDialog
    /**
     * Delay loaded from the action, compared against mDelayTime in checkIsEdit; stays 0 when the
     * loaded delay is not positive.
     */
    private var mDefaultDelayTime: Int = 0
    /**
     * Ordered steps; each actionName is the tapped button's contentDescription, which serves as
     * its encode.
     */
    private var mRecordList: ArrayList<ControlRecordBean> = ArrayList()
    /**
     * One CloudEncodeBean per button in mAllView order, built in listenerInit; its isActivated
     * flag records whether the button is supported or occupied, and setButtonIsActivated(true)
     * copies it onto the view.
     */
    private var mAllViewList: ArrayList<CloudEncodeBean> = ArrayList()
    /**
     * Comma-joined encodes loaded from the action, compared with getButtonEncodes to detect edits;
     * set to "" when the action has none.
     */
    private var mDefaultRecordButtons: String? = ""

    // replays one recorded step per message (what = 1010) and leaves play mode after the last one
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == 1010 && msg.arg1 < mRecordList.size) {
            // The step's stored encode is passed straight on as the cloud code; nothing is emitted
            // when no RemoteControl was built.
            mRemoteControl?.emitCloudCode(mRecordList[msg.arg1].actionName)
            if (msg.arg1 == mRecordList.size - 1) {
                mIsPlayMode = false
                playingBottomViewDeal()
            }
        }
        // Returning false lets the message fall through to Handler.handleMessage, which does
        // nothing in a plain Handler.
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 23+ the layout draws under a light status bar; older versions colour the status
        // bar white instead.
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        }
        setContentView(R.layout.activity_rccloud_tvrecord)

        init()
    }

    private fun dataInit() {
        // With no action the screen finishes at once, and init returns before any lateinit field
        // is set.
        mRemoteControlActionVO = intent.getSerializableExtra("object") as RemoteControlActionVO?
        if (mRemoteControlActionVO == null) {
            finish()
            return
        }

        // The stored remote is looked up by name and parent device MAC; if none is found,
        // mRemoteControl stays null and every emitCloudCode call is skipped through ?.
        mRemoteControlModel = RemoteControlDao.getRemoteControlByDnameAndMac(this, mRemoteControlActionVO?.remoteControlInfoName, mRemoteControlActionVO?.superDeviceMac)

        if (mRemoteControlModel != null) {
            mRemoteControl = RemoteControl(this, mHandler, NetUtil.getMacAddress(this), mRemoteControlModel!!)
        }
    }

    private fun listenerInit() {
        // The dialog is shown on creation and registered as a lifecycle observer of this activity.
        mHelpDialog = RecordHelpDialog(this);
        mHelpDialog.showAsDeal()
        lifecycle.addObserver(mHelpDialog)

        helpIV.setOnClickListener { mHelpDialog.showAsClick() }

        backIV.setOnClickListener {
            if (checkIsEdit()) {
                showNoSaveDialog()
            } else {
                finish()
            }
        }

        // Entering record mode clears earlier steps and activates the supported buttons. Leaving
        // it deactivates every button view, so later taps are ignored until play or record
        // reactivates them.
        recordOrStopIV.setOnClickListener {
            mIsRecordMode = !mIsRecordMode
            setButtonIsActivated(mIsRecordMode)

            recordingBottomViewDeal()

            if (mIsRecordMode) {
                mRecordList.clear()
                Toast.makeText(this, getString(R.string.scene_control_record_start), Toast.LENGTH_SHORT).show()
            } else {
                // A stop with no steps reports failure; saving is decided separately by
                // recordingBottomViewDeal through checkIsEdit.
                if (mRecordList.size > 0) {
                    Toast.makeText(this, getString(R.string.scene_control_record_successful_title), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, getString(R.string.scene_control_record_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Playback needs at least one step; activating the buttons here only restores their look,
        // since onClick ignores taps in play mode.
        playOrPauseTV.setOnClickListener {
            if (mRecordList.size > 0) {
                mIsPlayMode = true
                setButtonIsActivated(true)

                playingBottomViewDeal()
                playRecordList()
            }
        }

        // Only an edited recording is written back with RESULT_OK; otherwise the screen finishes
        // without setting a result. getCmds reads mAllViewList flags, so it reflects the
        // activation state at save time.
        saveIV.setOnClickListener {
            if (checkIsEdit()) {
                mRemoteControlActionVO?.delay = mDelayTime
                mRemoteControlActionVO?.recordCmd = getCmds()
                mRemoteControlActionVO?.recordButtonCode = getButtonEncodes()
                mRemoteControlActionVO?.recordDescription = getButtonNames(",")

                val intent = Intent()
                intent.putExtra("object", mRemoteControlActionVO as Serializable?)
                setResult(Activity.RESULT_OK, intent)
            }

            finish()
        }

        delayTimeTV.setOnClickListener {
            if (!mDelayTimeDialog.isShowing) {
                mDelayTimeDialog.show()
            }
        }

        // Each button gets this activity as its click listener and a bean whose encode is its
        // contentDescription, not yet activated. init's restore and activation loops depend on
        // this list existing.
        for (v in mAllView) {
            v.setOnClickListener(this)

            mAllViewList.add(CloudEncodeBean(v, false, getDescriptionById(v.id)))
        }
    }

    private fun init() {
        dataInit()
        if (mRemoteControlActionVO == null) {
            return
        }

        mAllView = arrayOf(
                btn_rc_power_on, btn_rc_signal, btn_rc_menu,
                btn_rc_mute, btn_rc_plus_vol, btn_rc_minus_vol,
                btn_rc_home, btn_rc_back, btn_rc_plus_ch,
                btn_rc_minus_ch, btn_rc_up, btn_rc_left,
                btn_rc_right, btn_rc_down, btn_rc_ok)

        titleTV.text = mRemoteControlActionVO?.getRemoteControlName(this)

        // The delay is shown as minutes and seconds, so 125 becomes 2 and 5.
        val delayTime = mRemoteControlActionVO?.delay ?: throw NullPointerException()
        if (delayTime > 0) {
            mDelayTime = delayTime
            mDefaultDelayTime = mDelayTime

            delayTimeTV.text = String.format(getString(R.string.scene_control_delay_time), mDelayTime / 60, mDelayTime % 60)
        }

        mDelayTimeDialog = WheelDialog(this)
        val title = getString(R.string.scene_action_delay_time)
        // The wheel opens at the loaded delay, passed as a string of seconds.
        mDelayTimeDialog.initAsDelay(title, "${mDefaultDelayTime}", this);

        // Must run before the activation code below, which iterates mAllViewList that listenerInit
        // fills.
        listenerInit()

        mDefaultRecordButtons = mRemoteControlActionVO?.recordButtonCode
        if (mDefaultRecordButtons != null) {
            // Each saved entry is matched against every button's contentDescription. Unmatched
            // entries are dropped, and repeats are kept in order with a timestamp of 0, so "a,b,a"
            // restores three steps when a and b both match buttons.
            val btns = mDefaultRecordButtons?.split(",")
            if (btns != null && btns.isNotEmpty()) {
                for (btn in btns) {
                    for (v in mAllView) {
                        if (btn == getDescriptionById(v.id)) {
                            mRecordList.add(ControlRecordBean(v,btn,0))
                        }
                    }
                }

                // Enabling save here does not mean the screen was edited; the save handler still
                // checks checkIsEdit before writing a result.
                if (mRecordList.size > 0) {
                    saveIV.isSelected = true
                    saveIV.isEnabled = true
                    clickStepTV.text = getButtonNames(",")
                } else {
                    saveIV.isSelected = false
                    saveIV.isEnabled = false
                }
            } else {
                saveIV.isSelected = false
                saveIV.isEnabled = false
            }
        } else {
            // Using "" instead of null keeps the comparison in checkIsEdit a plain string test.
            mDefaultRecordButtons = ""
            saveIV.isSelected = false
            saveIV.isEnabled = false
        }

        // Non-custom remotes fetch their supported codes asynchronously and keep the controls
        // disabled until onGetCodeListBack or onGetCodeListFailed. Custom remotes mark buttons as
        // activated from their occupied state.
        val isCustom = mRemoteControlActionVO?.isCustom(this) ?: throw NullPointerException()
        if (!isCustom) {
            mRemoteControlActionVO?.getCloudCodeList(this, this)

            loadingDataBottomViewDeal(true)
        } else {
            for (cloudEncode in mAllViewList) {
                // A custom remote activates only the buttons already occupied for it.
                val occupied = mRemoteControlActionVO?.isButtonOccupied(this, cloudEncode.encode) ?: throw NullPointerException()
                if (occupied) {
                    cloudEncode.isActivated = true
                }
            }
            setButtonIsActivated(true)
        }
    }

    /**
     * A button's contentDescription is its encode; this is the key used for records, code-list
     * matching and emitting.
     */
    private fun getDescriptionById(id: Int): String {
        val view = findViewById<View>(id)

        return view.contentDescription.toString()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        // Only activated buttons react: in record mode the tap becomes a step, and outside both
        // modes a tip toast explains that recording must start first.
        if (v.isActivated) {
            if (mIsRecordMode) {
                addActionToRecordList(v)
            } else if (!mIsPlayMode) {
                Toast.makeText(this, getString(R.string.scene_record_no_click_record_tips), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onBackPressed() {
        // backIV is disabled while recording or playing, so the system back key is ignored then as
        // well.
        if (backIV.isEnabled) {
            if (checkIsEdit()) {
                showNoSaveDialog()
            } else {
                finish()
            }
        }
    }

    override fun onDelaySelectChanged(minute: Int, second: Int) {
        mDelayTime = minute * 60 + second

        delayTimeTV.text = String.format(getString(R.string.scene_control_delay_time), minute, second)

        // checkIsEdit is false when nothing is recorded, so changing only the delay on an empty
        // recording keeps save disabled.
        if (checkIsEdit()) {
            saveIV.isSelected = true
            saveIV.isEnabled = true
        } else {
            saveIV.isSelected = false
            saveIV.isEnabled = false
        }
    }

    override fun onGetCodeListBack(codeList: MutableList<String>?) {
        // The callback may arrive on another thread. The bean flags are set directly, and the view
        // changes are posted to mHandler, which was created with the activity's thread looper.
        if (codeList != null) {
            // Matching is an exact test against the list's entries. Only an encode that equals
            // one of the entries counts as supported.
            for (cloudEncode in mAllViewList) {
                if (codeList.contains(cloudEncode.encode)) {
                    cloudEncode.isActivated = true
                } else {
                    // A button missing from the list is still made usable if the remote already
                    // has it occupied.
                    val occupied = mRemoteControlActionVO?.isButtonOccupied(this, cloudEncode.encode) ?: throw NullPointerException()
                    if (occupied) {
                        cloudEncode.isActivated = true
                    }
                }
            }

            mHandler.post {
                loadingDataBottomViewDeal(false)

                setButtonIsActivated(true)
            }
        }
    }

    override fun onGetCodeListFailed() {
        // Only the loading state is cleared; the button views keep their activation unset, so
        // onClick ignores every tap.
        mHandler.post {
            loadingDataBottomViewDeal(false)
        }
    }

    private fun addActionToRecordList(v: View) {
        // The step is recorded before the emit check, so occupied buttons are still recorded even
        // though nothing is sent for them.
        mRecordList.add(ControlRecordBean(v,getDescriptionById(v.id), System.currentTimeMillis()))

        val occupied = mRemoteControlActionVO?.isButtonOccupied(this, getDescriptionById(v.id))?: throw NullPointerException()
        // if the button is already occupied in the database, don't emit it

        if (!occupied) {
            mRemoteControl?.emitCloudCode(getDescriptionById(v.id))
        }

        clickStepTV.text = getButtonNames(",")

        // The sixth step stops recording by running recordOrStopIV's click handler, as if the user
        // had pressed stop.
        if (mRecordList.size == 6) {
            recordOrStopIV.performClick()
        }
    }

    private fun playRecordList() {
        // The step count is read once on the worker thread. Each step is sent as message 1010
        // after a one-second sleep, so three steps are emitted at about 1 s, 2 s and 3 s on the
        // handler's thread.
        Thread(Runnable {
            val size = mRecordList.size
            for (i in 0..(size - 1)) {
                SystemClock.sleep(1000)

                val msg = Message.obtain()
                msg.arg1 = i
                msg.what = 1010
                mHandler.sendMessage(msg)
            }
        }).start()
    }

    private fun showNoSaveDialog() {
        // "Exit" finishes without a result, and "Save" runs the save button's handler, which
        // itself finishes the screen.
        AlertUtil.showExitDialog(this, getString(R.string.dialog_message_record_no_save), resources.getString(R.string.common_exit), resources.getString(R.string.common_save), DialogInterface.OnClickListener { _, _ -> finish() }, DialogInterface.OnClickListener { _, _ -> saveIV.performClick() })
    }

    private fun getButtonNames(split: String): String {
        // Display names are joined with the separator and the trailing separator is cut, so names
        // Power and OK give "Power,OK"; an empty list gives "".
        val buttonNames = StringBuffer()

        for (record in mRecordList) {
            buttonNames.append(mRemoteControlActionVO?.getRCButtonName(this, record.actionName))
            buttonNames.append(split)
        }

        return if (buttonNames.isEmpty()) "" else buttonNames.substring(0, buttonNames.length - split.length)
    }

    private fun getButtonEncodes(): String {
        // Builds the same comma format that init splits back apart and that checkIsEdit compares
        // against.
        val buttonNames = StringBuffer()

        for (record in mRecordList) {
            buttonNames.append(record.actionName)
            buttonNames.append(",")
        }

        return if (buttonNames.isEmpty()) "" else buttonNames.substring(0, buttonNames.length - 1)
    }

    private fun getCmds(): String {
        // Each step is matched to its bean by view id. An activated, occupied button adds "$" plus
        // its emit code, and any other button adds its encode. The joined list is prefixed with
        // the record emit command, so a plain A and an occupied B give prefix + "A,$" + code(B) +
        // "". No steps gives "".
        val cmds = StringBuffer()

        for (record in mRecordList) {
            for (cloudEncodeBean in mAllViewList) {
                if (cloudEncodeBean.view.id == record.view.id) {
                    if (cloudEncodeBean.isActivated) {
                        val occupied = mRemoteControlActionVO?.isButtonOccupied(this, cloudEncodeBean.encode)
                                ?: throw NullPointerException()
                        if (occupied) {
                            cmds.append("$")
                            cmds.append(mRemoteControlActionVO?.getButtonEmitCode(this, record.actionName))
                            cmds.append(",")
                        } else {
                            cmds.append(cloudEncodeBean.encode)
                            cmds.append(",")
                        }

                    } else {
                        cmds.append(cloudEncodeBean.encode)
                        cmds.append(",")
                    }
                }
            }
        }

        var resultCmd = ""

        if (cmds.isNotEmpty()) {
            resultCmd = mRemoteControlActionVO?.getButtonRecordEmitCmd(this) + cmds.substring(0, cmds.length - 1)
        }

        Log.d(TAG, "getCmds -> cmd = $resultCmd")

        return resultCmd
    }

    /**
     * false clears every view's activation; true copies each bean's flag, so unsupported buttons
     * stay inactive.
     */
    fun setButtonIsActivated(isActivated: Boolean) {
        if (!isActivated) {
            for (cloudEncodeBean in mAllViewList) {
                cloudEncodeBean.view.isActivated = false
            }
        } else {
            for (cloudEncodeBean in mAllViewList) {
                cloudEncodeBean.view.isActivated = cloudEncodeBean.isActivated
            }
        }
    }

    private fun checkIsEdit(): Boolean {
        // For example, with a loaded "a,b" and delay 0, recording a then b again with delay 0
        // counts as unedited.
        return if (mRecordList.size > 0) mDefaultRecordButtons != getButtonEncodes() || mDefaultDelayTime != mDelayTime else false
    }

    private fun recordingBottomViewDeal() {
        // While recording, delay, play, save and back are disabled and the step text is cleared.
        // On stop they are restored, with save following checkIsEdit. The record button itself
        // stays enabled so recording can be stopped.
        if (mIsRecordMode) {
            clickStepTV.text = ""

            delayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay_gray), null, null)
            delayTimeTV.setTextColor(resources.getColor(R.color.scene_control_un_enable))
            delayTimeTV.isEnabled = false

            playOrPauseTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play_gray), null, null)
            playOrPauseTV.setTextColor(resources.getColor(R.color.scene_control_un_enable))
            playOrPauseTV.isEnabled = false

            saveIV.isSelected = false
            saveIV.isEnabled = false
            backIV.isEnabled = false

            recordOrStopIV.setImageResource(R.drawable.scene_control_record)
        } else {
            delayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null)
            delayTimeTV.setTextColor(resources.getColor(R.color.white))
            delayTimeTV.isEnabled = true

            playOrPauseTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null)
            playOrPauseTV.setTextColor(resources.getColor(R.color.white))
            playOrPauseTV.isEnabled = true

            backIV.isEnabled = true

            if (checkIsEdit()) {
                saveIV.isSelected = true
                saveIV.isEnabled = true
            } else {
                saveIV.isSelected = false
                saveIV.isEnabled = false
            }

            recordOrStopIV.setImageResource(R.drawable.scene_control_stop)
        }
    }

    fun playingBottomViewDeal() {
        // During playback even the record button is disabled. When playback ends everything is
        // re-enabled, and save is enabled without consulting checkIsEdit.
        if (mIsPlayMode) {
            Toast.makeText(this, getString(R.string.scene_control_start_playing), Toast.LENGTH_SHORT).show()

            delayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay_gray), null, null)
            delayTimeTV.setTextColor(resources.getColor(R.color.scene_control_un_enable))
            delayTimeTV.isEnabled = false

            playOrPauseTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play_gray), null, null)
            playOrPauseTV.setTextColor(resources.getColor(R.color.scene_control_un_enable))
            playOrPauseTV.isEnabled = false

            recordOrStopIV.setImageResource(R.drawable.scene_control_record_gray)
            recordOrStopIV.isEnabled = false
            saveIV.isSelected = false
            saveIV.isEnabled = false
            backIV.isEnabled = false
        } else {
            Toast.makeText(this, getString(R.string.scene_control_playing_end), Toast.LENGTH_SHORT).show()

            delayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null)
            delayTimeTV.setTextColor(resources.getColor(R.color.white))
            delayTimeTV.isEnabled = true

            playOrPauseTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null)
            playOrPauseTV.setTextColor(resources.getColor(R.color.white))
            playOrPauseTV.isEnabled = true

            recordOrStopIV.setImageResource(R.drawable.scene_control_stop)
            recordOrStopIV.isEnabled = true
            saveIV.isSelected = true
            saveIV.isEnabled = true

            backIV.isEnabled = true
        }
    }

    private fun loadingDataBottomViewDeal(loading: Boolean) {
        // While the code list loads, delay, play and record are disabled; save and back are left
        // as they are.
        if (loading) {
            delayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay_gray), null, null)
            delayTimeTV.setTextColor(resources.getColor(R.color.scene_control_un_enable))
            delayTimeTV.isEnabled = false

            playOrPauseTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play_gray), null, null)
            playOrPauseTV.setTextColor(resources.getColor(R.color.scene_control_un_enable))
            playOrPauseTV.isEnabled = false

            recordOrStopIV.setImageResource(R.drawable.scene_control_record_gray)
            recordOrStopIV.isEnabled = false
        } else {
            delayTimeTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null)
            delayTimeTV.setTextColor(resources.getColor(R.color.white))
            delayTimeTV.isEnabled = true

            playOrPauseTV.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null)
            playOrPauseTV.setTextColor(resources.getColor(R.color.white))
            playOrPauseTV.isEnabled = true

            recordOrStopIV.setImageResource(R.drawable.scene_control_stop)
            recordOrStopIV.isEnabled = true
        }

    }

    companion object {
        /**
         * Tag for the getCmds debug log.
         */
        private val TAG = "RCCloudTVRecordActivity";
    }

}
