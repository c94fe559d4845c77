/*
 * Lets the user record a sequence of button presses on an on-screen DVD-style remote, play it
 * back, set a delay, and return the result to the caller as a RemoteControlActionVO. The `init`
 * method loads the action from the intent and the remote model from the database. It then maps
 * each button view to a CloudEncodeBean keyed by its content description, and decides which
 * buttons are lit, either from the cloud code list or from the occupied check for custom remotes.
 * While record mode is on, clicks on lit buttons append ControlRecordBean entries to mRecordList
 * and send the code. Playback runs on a worker thread that posts indexed messages to mHandler.
 * Save writes the delay, commands, encodes and names back into the action. The shared state is
 * mRecordList, mAllViewList and the record and play flags, and the bottom controls are enabled or
 * disabled to keep these modes apart.
 */
package com.brilavel.smartknorns.activity.hubrc

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.LifecycleObserver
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
import kotlinx.android.synthetic.main.activity_rcdvdrecord.*
import java.io.Serializable

/**
 * RCDVD遥控器自定义按键录制
 */
@SuppressLint("NewApi")
class RCDVDRecordActivity : AppCompatActivity(), View.OnClickListener, WheelDialog.DelaySelectListener, DeviceSupport.GetCodeListCallback {

    /**
     * Action read from the "object" extra; it is edited in place and returned under the same key
     * when saving.
     */
    private var mRemoteControlActionVO: RemoteControlActionVO? = null

    /**
     * Created only when the DAO finds a matching model, so emitCloudCode calls through ?. do
     * nothing when it is null.
     */
    private var mRemoteControl: RemoteControl? = null

    private var mRemoteControlModel: RemoteControlModel? = null

    /**
     * Must be created in init before listenerInit, whose delay click handler reads this lateinit
     * field.
     */
    private lateinit var mDelayTimeDialog: WheelDialog

    private lateinit var mHelpDialog: RecordHelpDialog

    /**
     * Total delay in seconds, built as minute * 60 + second; for example, 1 minute 30 seconds
     * gives 90.
     */
    private var mDelayTime: Int = 0

    /**
     * True between the start and stop clicks of recordOrStopIV; onClick appends presses only while
     * this is true.
     */
    private var mIsRecordMode: Boolean = false

    /**
     * While true, clicks on lit buttons outside record mode show no hint toast.
     */
    internal var mIsPlayMode: Boolean = false

    /**
     * The seventeen remote button views, assigned in init; listenerInit and the restore loop both
     * iterate over them.
     */
    private lateinit var mAllView: Array<View>

    /**
     * 录制按钮action集合，需要按照录制顺序添加
     * 格式：["按钮的Description","操作时间"]
     */
    internal var mRecordList: ArrayList<ControlRecordBean> = ArrayList()
    /**
     * One bean per entry of mAllView, in the same order, holding the view, whether the button is
     * supported (initially false), and its content description as the encode key.
     */
    private val mAllViewList = ArrayList<CloudEncodeBean>()

    /**
     * Delay loaded from the incoming action, used as the baseline in checkIsEdit.
     */
    private var mDefaultDelayTime: Int = 0
    /**
     * Comma-separated encodes the action carried on entry, used as the baseline in checkIsEdit; it
     * is reset to "" when the action has none.
     */
    private var mDefaultRecordButtons: String? = ""

    /**
     * Built during construction on the main thread, so posted runnables and the playback messages
     * are handled on that thread's looper.
     */
    private val mHandler: Handler = Handler(MHandlerCallback(this@RCDVDRecordActivity))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On M and above, the layout is drawn behind the status bar with dark icons; older
        // versions only tint the bar white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 只有状态栏背景为白色时，状态栏的图标/字体才能改为深色
            val window = window
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        } else {
            StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        }
        setContentView(R.layout.activity_rcdvdrecord)
        // Runs after setContentView because init reaches layout views through the synthetic
        // properties.
        init()

    }

    /**
     * Loads the action and remote model; if the extra is missing, it finishes and leaves
     * mRemoteControlActionVO null, so init returns early.
     */
    private fun dataInit() {
        mRemoteControlActionVO = intent.getSerializableExtra("object") as RemoteControlActionVO?
        //传过来的数据不能为空
        if (mRemoteControlActionVO == null) {
            finish()
            return
        }

        mRemoteControlModel = RemoteControlDao.getRemoteControlByDnameAndMac(this, mRemoteControlActionVO!!.remoteControlInfoName, mRemoteControlActionVO!!.superDeviceMac)
        if (mRemoteControlModel != null) {
            // The remote is bound to the handler and this device's MAC address, and is later used
            // to send cloud codes while recording.
            mRemoteControl = RemoteControl(this, mHandler, NetUtil.getMacAddress(this@RCDVDRecordActivity), mRemoteControlModel)
        }
    }

    private fun listenerInit() {

        mHelpDialog = RecordHelpDialog(this)
        mHelpDialog.showAsDeal()
        // Registered with the lifecycle so the help dialog receives this activity's lifecycle
        // events.
        lifecycle.addObserver(mHelpDialog as LifecycleObserver)

        //帮助点击事件
        helpIV.setOnClickListener { mHelpDialog.showAsClick() }

        //退出事件
        backIV.setOnClickListener {
            if (checkIsEdit()) {
                showNoSaveDialog()
            } else {
                this@RCDVDRecordActivity.finish()
            }
        }

        //开始/停止录制
        recordOrStopIV.setOnClickListener {
            // Toggles record mode; starting clears mRecordList, so a new recording replaces the
            // old one instead of extending it.
            mIsRecordMode = !mIsRecordMode
            setButtonIsActivated(mIsRecordMode)
            recordingBottomViewDeal()
            if (mIsRecordMode) {
                mRecordList.clear()
                Toast.makeText(this, this@RCDVDRecordActivity.getString(R.string.scene_control_record_start), Toast.LENGTH_SHORT).show()
            } else {
                if(mRecordList.size>0){
                    Toast.makeText(this, this@RCDVDRecordActivity.getString(R.string.scene_control_record_successful_title), Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this, this@RCDVDRecordActivity.getString(R.string.scene_control_record_failed), Toast.LENGTH_SHORT).show()
                }
            }
        }

        //播放录制
        playOrPauseTV.setOnClickListener {
            //播放时设置播放状态
            if (mRecordList.size > 0) {
                // Playback starts only with a non-empty list, and playingBottomViewDeal disables
                // the other controls while it runs.
                mIsPlayMode = true
                setButtonIsActivated(true)
                // 设置底部样式
                playingBottomViewDeal()

                playRecordList()
            }
        }

        //保存事件
        saveIV.setOnClickListener {
            // Values are written only when something changed, and finish always runs; without an
            // edit no result is set, so the caller gets the default RESULT_CANCELED.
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

        //初始化遥控器所有view的点击事件
        for (view in mAllView) {
            view.setOnClickListener(this)
            mAllViewList.add(CloudEncodeBean(view, false, getDescriptionById(view.id)))
        }
    }

    /**
     * The order matters: the views and the delay dialog must exist before listenerInit, and
     * listenerInit must fill mAllViewList before the lighting loop below.
     */
    private fun init() {
        dataInit()
        if (mRemoteControlActionVO == null) return

        mAllView = arrayOf(btn_rc_power_on, btn_rc_menu, btn_rc_open, btn_rc_mute,
                btn_rc_up, btn_rc_left, btn_rc_right, btn_rc_ok,
                btn_rc_down, btn_rc_media_play, btn_rc_media_pause, btn_rc_media_stop,
                btn_rc_back, btn_rc_media_pre, btn_rc_media_rewind, btn_rc_media_forward,
                btn_rc_media_next)
        titleTV.text = mRemoteControlActionVO?.getRemoteControlName(this)

        // Only a positive saved delay is restored; with zero, both mDelayTime and the baseline
        // stay 0.
        if (mRemoteControlActionVO?.delay!! > 0) {
            mDelayTime = mRemoteControlActionVO?.delay!!
            mDefaultDelayTime = mDelayTime
            // The format gets minutes and seconds, so a delay of 125 shows as 2 and 5.
            delayTimeTV.text = String.format(this@RCDVDRecordActivity.getString(R.string.scene_control_delay_time), mDelayTime / 60, mDelayTime % 60)
        }

        mDelayTimeDialog = WheelDialog(this)
        // The wheel starts at the baseline delay passed as a string of seconds, and reports
        // changes through onDelaySelectChanged.
        mDelayTimeDialog.initAsDelay(this@RCDVDRecordActivity.getString(R.string.scene_action_delay_time), mDefaultDelayTime.toString() + "", this)

        listenerInit()

        mDefaultRecordButtons = mRemoteControlActionVO?.recordButtonCode

        if (mDefaultRecordButtons != null) {
            // Rebuilds the list from the saved encodes by matching each code to the view whose
            // content description equals it, with time 0. For example, "ok,up" yields two entries
            // in that order, duplicates give repeated entries, and codes with no matching view are
            // dropped.
            val recordButtonArray = mDefaultRecordButtons!!.split(",")
            if (recordButtonArray.isNotEmpty()) {
                for (code in recordButtonArray) {
                    for (view in mAllView) {
                        if (code == getDescriptionById(view.id)) {
                            mRecordList.add(ControlRecordBean(view, code, 0))
                        }
                    }
                }
                if (mRecordList.size>0){
                    // A restored, non-empty recording enables save even before any edit, and the
                    // step text shows its button names.
                    saveIV.isSelected = true
                    saveIV.isEnabled = true
                    clickStepTV.text = getButtonNames(",")
                }else{
                    saveIV.isSelected = false
                    saveIV.isEnabled = false
                }

            } else {
                saveIV.isSelected = false
                saveIV.isEnabled = false
            }
        } else {
            mDefaultRecordButtons = ""
            saveIV.isSelected = false
            saveIV.isEnabled = false
        }

        // For non-custom remotes the cloud code list is fetched asynchronously, and the bottom
        // controls stay disabled until onGetCodeListBack or onGetCodeListFailed. For custom
        // remotes only occupied buttons are lit, straight away.
        val isCustom = mRemoteControlActionVO?.isCustom(this)!!
        if (!isCustom) {
            //请求遥控器云端数据，如果有则点亮
            mRemoteControlActionVO?.getCloudCodeList(this, this)
            loadingDataBottomViewDeal(true)
        } else {
            //设置按键是否点亮
            for (bean in mAllViewList) {
                if (mRemoteControlActionVO?.isButtonOccupied(this, bean.encode)!!) {
                    bean.isActivated = true
                }
            }
            // Copies each bean's lit flag onto its view.
            setButtonIsActivated(true)
        }

    }

    /**
     * The content description is the encode key shared by mAllViewList, mRecordList and the saved
     * recordButtonCode.
     */
    private fun getDescriptionById(id: Int): String {
        return findViewById<View>(id).contentDescription.toString()
    }

    override fun onClick(v: View?) {
        v?.let {
            // Unlit buttons ignore clicks; lit ones are recorded in record mode, otherwise a hint
            // is shown unless playback is running.
            if (it.isActivated) {
                if (mIsRecordMode) {
                    addActionToRecordList(it)
                } else if (!mIsPlayMode) {
                    Toast.makeText(this, this@RCDVDRecordActivity.getString(R.string.scene_record_no_click_record_tips), Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    override fun onBackPressed() {
        // Back is ignored while backIV is disabled, which the bottom-view helpers do during
        // recording and playback.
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
        delayTimeTV.text = String.format(this@RCDVDRecordActivity.getString(R.string.scene_control_delay_time), minute, second)


        // Because checkIsEdit needs a non-empty list, changing only the delay with nothing
        // recorded keeps save disabled.
        if (checkIsEdit()) {
            saveIV.isSelected = true
            saveIV.isEnabled = true
        } else {
            saveIV.isSelected = false
            saveIV.isEnabled = false
        }
    }

    override fun onGetCodeListBack(codeList: List<String>?) {
        // A null list does nothing, so the bottom controls stay in their loading state.
        codeList?.let {
            // Each button is matched against single elements of the list. Buttons missing from
            // the cloud list stay lit if they hold a user
            // recording.
            for (bean in mAllViewList) {
                if (it.contains(bean.encode)) {
                    bean.isActivated = true
                } else if (mRemoteControlActionVO?.isButtonOccupied(this, bean.encode)!!) {
                    //云端的数据已经默认不选择了，但是用户手动自定义录制的数据要设置上
                    bean.isActivated = true
                }
            }

            // View updates go through mHandler so they run on the main looper, whichever thread
            // delivered this callback.
            mHandler.post {
                loadingDataBottomViewDeal(false)
                setButtonIsActivated(true)
            }
        }
    }

    override fun onGetCodeListFailed() {
        // On failure, the controls are re-enabled but no bean is lit here.
        mHandler.post {
            loadingDataBottomViewDeal(false)
        }
    }

    /**
     * 添加按钮到录制列表中
     */
    private fun addActionToRecordList(view: View) {

        mRecordList.add(ControlRecordBean(view, getDescriptionById(view.id), System.currentTimeMillis()))
        //如果该按键不是用户自定义的，则发射云端编码
        if (!mRemoteControlActionVO?.isButtonOccupied(this, getDescriptionById(view.id))!!) {
            mRemoteControl?.emitCloudCode(getDescriptionById(view.id))
        }

        clickStepTV.text = getButtonNames(",")

        if (mRecordList.size == 6) {
            recordOrStopIV.performClick()
        }
    }

    /**
     * 播放录制的按钮列表
     */
    private fun playRecordList() {
        // The worker thread sends one message per entry, one second apart, with the entry index in
        // arg1. The size is read once at start, so entries added later are not played.
        Thread(Runnable {
            val size = mRecordList.size
            for (i in 0 until size) {
                SystemClock.sleep(1000)
                val msg = Message.obtain()
                msg.arg1 = i
                mHandler.sendMessage(msg)
            }
        }).start()

    }

    private fun showNoSaveDialog() {
        // Exit discards the changes; save triggers saveIV, which stores the result if edited and
        // then finishes.
        AlertUtil.showExitDialog(this, this@RCDVDRecordActivity.getString(R.string.dialog_message_record_no_save), resources.getString(R.string.common_exit), resources.getString(R.string.common_save), DialogInterface.OnClickListener { dialog, which ->
            finish()
        }, DialogInterface.OnClickListener { dialog, which -> saveIV.performClick() })
    }

    /**
     * Joins display names with the separator and drops the trailing one; two entries named A and B
     * with "," give "A,B", and an empty list gives "".
     */
    private fun getButtonNames(replace: String): String {
        val recordButtonName = StringBuffer()
        for (bean in mRecordList) {
            recordButtonName.append(mRemoteControlActionVO?.getRCButtonName(this, bean.actionName))
            recordButtonName.append(replace)
        }
        return if (recordButtonName.isEmpty()) "" else recordButtonName.substring(0, recordButtonName.length - replace.length)
    }

    /**
     * Comma-joined encodes in recording order, the same format that init parses and checkIsEdit
     * compares against mDefaultRecordButtons.
     */
    private fun getButtonEncodes(): String {
        val recordButtonName = StringBuffer()
        for (bean in mRecordList) {
            recordButtonName.append(bean.actionName)
            recordButtonName.append(",")
        }
        return if (recordButtonName.isEmpty()) "" else recordButtonName.substring(0, recordButtonName.length - 1)
    }


    /**
     * Builds the command string by finding each recorded entry's bean by view id. A lit, occupied
     * button contributes "$" followed by its emit code, and any other button contributes its
     * encode. The result is prefixed with the record emit command, so [ok, occupied power] gives
     * prefix + "ok,$" + power's emit code, and an empty list gives "".
     */
    private fun getCmds(): String {
        val recordButtonName = StringBuffer()
        for (bean in mRecordList) {
            for (value in mAllViewList) {
                if (value.view.id == bean.view.id) {
                    if (value.isActivated && mRemoteControlActionVO?.isButtonOccupied(this, value.encode)!!) {
                        recordButtonName.append("$")
                        recordButtonName.append(mRemoteControlActionVO?.getButtonEmitCode(this, bean.actionName))
                        recordButtonName.append(",")
                    } else {
                        recordButtonName.append(value.encode)
                        recordButtonName.append(",")
                    }
                }
            }

        }
        var cmd = if (recordButtonName.isEmpty()) "" else (mRemoteControlActionVO?.getButtonRecordEmitCmd(this)
                ?: null) + recordButtonName.substring(0, recordButtonName.length - 1)
        Log.d(TAG, "getCmds -> cmd = $cmd")
        return cmd
    }

    /**
     * False darkens every button, as during recording, while true restores each view from its
     * bean's lit flag.
     */
    internal fun setButtonIsActivated(isActivated: Boolean) {
        if (!isActivated) {
            for (value in mAllViewList) {
                value.view.isActivated = false
            }
        } else {
            for (value in mAllViewList) {
                value.view.isActivated = value.isActivated
            }
        }
    }

    /**
     * 用来判断当前是否为编辑状态：录制列表不为空，且延时时间或录制的按钮有改动
     */
    private fun checkIsEdit(): Boolean {
        // Returns true only when the list is non-empty and either the encodes or the delay differ
        // from the baselines. For example, defaults "ok,up" with delay 0 and a list ok,up with
        // delay 5 gives true; an empty list gives false.
        var isEdit = false
        if (mRecordList.size > 0) {
            isEdit = mDefaultRecordButtons != getButtonEncodes()
            if (mDefaultDelayTime != mDelayTime) {
                isEdit = true
            }
        }
        return isEdit
    }

    /**
     * 录制时底部样式处理
     */
    private fun recordingBottomViewDeal() {
        // Recording clears the step text and disables delay, play, save and back; stopping
        // re-enables them, with save depending on checkIsEdit.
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

    /**
     * 播放时底部样式处理
     */
    internal fun playingBottomViewDeal() {
        // Playing also disables the record button; the end branch re-enables save without checking
        // for edits.
        if (mIsPlayMode) {
            Toast.makeText(this, this@RCDVDRecordActivity.getString(R.string.scene_control_start_playing), Toast.LENGTH_SHORT).show()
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

            Toast.makeText(this,this@RCDVDRecordActivity.getString(R.string.scene_control_playing_end), Toast.LENGTH_SHORT).show()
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


    /**
     * 数据加载时底部样式处理
     */
    private fun loadingDataBottomViewDeal(isLoading: Boolean) {
        // Loading disables only delay, play and record; save and back keep their current state.
        if (isLoading) {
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
         * Log tag used by getCmds.
         */
        private val TAG = "RCDVDRecordActivity"
    }

}
