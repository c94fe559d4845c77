/*
 * Lets the user record a short sequence of light remote-control button presses, replay it, set a
 * delay, and return the edited action to the calling screen. The action arrives in the "object"
 * intent extra. init builds the nine button views and restores any saved steps into mRecordList.
 * It then either asks for the cloud code list, whose callbacks post UI work through mHandler, or
 * marks occupied buttons directly. mRecordList, mAllViewList and the record/play flags are shared
 * by every click handler. Save writes the delay, command string, codes and description back into
 * the same action and returns it with RESULT_OK.
 */
package com.brilavel.smartknorns.activity.hubrc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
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

import java.io.Serializable

/**
 * A button click only counts when its view is activated, and setButtonIsActivated decides that by
 * copying each CloudEncodeBean flag or clearing them all. The screen is idle, recording or
 * playing, and each mode enables its own set of bottom controls.
 */
@SuppressLint("NewApi")
class RCLightRecordActivity : AppCompatActivity(), View.OnClickListener, WheelDialog.DelaySelectListener, DeviceSupport.GetCodeListCallback {

    /**
     * The nine button views in fixed order; set only in init, after the action is found, and
     * looped over by listenerInit.
     */
    private lateinit var mAllView: Array<View>
    /**
     * Stays null when no stored model matches, so every emit call through ?. then does nothing.
     */
    private var mRemoteControl: RemoteControl? = null
    private var mRemoteControlModel: RemoteControlModel? = null
    /**
     * The action read from the "object" extra; on save this same object is filled in and sent
     * back.
     */
    private var mRemoteControlActionVO: RemoteControlActionVO? = null
    private lateinit var mDelayTimeDialog: WheelDialog
    /**
     * Delay in seconds, built as minute * 60 + second, so 1 minute 30 seconds is 90.
     */
    private var mDelayTime = 0
    /**
     * The delay loaded from the action; checkIsEdit compares mDelayTime against it to detect a
     * change.
     */
    private var mDefaultDelayTime = 0
    private lateinit var mHelpDialog: RecordHelpDialog
    private var mIsRecordMode = false
    /**
     * Set true when play starts and false 500 ms after the last step; mHandler drops messages
     * while it is false.
     */
    var mIsPlayMode = false
    /**
     * Recorded or restored steps in playback order; recording stops on its own at six entries.
     */
    private lateinit var mRecordList: ArrayList<ControlRecordBean>
    /**
     * One bean per button in mAllView order; its flag says whether the button may be activated.
     */
    private lateinit var mAllViewList: ArrayList<CloudEncodeBean>
    /**
     * Comma-separated codes loaded from the action, compared with buttonEncodes to detect edits.
     */
    private var mDefaultRecordButtons: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRecordList = ArrayList()
        mAllViewList = ArrayList()
        mDefaultRecordButtons = ""
        // From Android M onward the status bar gets dark icons and the layout runs behind it;
        // older versions just paint the bar white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        } else {
            StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        }
        setContentView(R.layout.activity_rclight_record)
        // Must follow setContentView because init looks up views by id.
        init()
    }

    private fun dataInit() {
        // A missing extra casts to null, so the screen closes before any views are bound.
        mRemoteControlActionVO = this.intent.getSerializableExtra("object") as RemoteControlActionVO?
        if (mRemoteControlActionVO == null) {
            finish()
            return
        }
        val context: Context = this
        // The stored model is found by the action's remote-control name together with the parent
        // device MAC.
        mRemoteControlModel = RemoteControlDao.getRemoteControlByDnameAndMac(context, mRemoteControlActionVO!!.getRemoteControlInfoName(), mRemoteControlActionVO!!.getSuperDeviceMac())
        // With no stored model this returns with mRemoteControl still null; the rest of the screen
        // is still built.
        mRemoteControl = if (mRemoteControlModel != null) {
            RemoteControl(context, mHandler, NetUtil.getMacAddress(context), mRemoteControlModel)
        } else {
            return
        }
    }

    private fun listenerInit() {
        mHelpDialog = RecordHelpDialog(this)
        // The help dialog is shown at once and registered as a lifecycle observer.
        mHelpDialog.showAsDeal()
        lifecycle.addObserver(mHelpDialog)
        findViewById<View>(R.id.helpIV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mHelpDialog.showAsClick()
            }
        })
        findViewById<View>(R.id.backIV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Leaving with unsaved edits asks first; otherwise the screen just closes.
                if (checkIsEdit()) {
                    showNoSaveDialog()
                } else {
                    finish()
                }
            }
        })
        findViewById<View>(R.id.recordOrStopIV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each press flips recording on or off. Starting a recording clears the list, so a
                // new recording replaces the old steps. Stopping it reports success only when at
                // least one step was captured.
                mIsRecordMode = !mIsRecordMode
                // Recording shows each button's availability; stopping deactivates all buttons
                // until playback or a reload reactivates them.
                setButtonIsActivated(mIsRecordMode)
                recordingBottomViewDeal()
                if (mIsRecordMode) {
                    mRecordList.clear()
                    Toast.makeText(this@RCLightRecordActivity, getString(R.string.scene_control_record_start), Toast.LENGTH_SHORT).show()
                } else {
                    if (mRecordList.size > 0) {
                        Toast.makeText(this@RCLightRecordActivity, getString(R.string.scene_control_record_successful_title), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@RCLightRecordActivity, getString(R.string.scene_control_record_failed), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
        findViewById<View>(R.id.playOrPauseTV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Playback needs at least one step. It enters play mode, deactivates the buttons,
                // updates the bottom bar, then starts the timed playback thread.
                if (mRecordList.size <= 0) {
                    return
                }
                mIsPlayMode = true
                setButtonIsActivated(false)
                playingBottomViewDeal()
                playRecordList()
            }
        })
        findViewById<View>(R.id.saveIV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The result is only set when something changed; otherwise the screen finishes
                // without a result, which Android reports as RESULT_CANCELED.
                if (checkIsEdit()) {
                    if (mRemoteControlActionVO != null) {
                        mRemoteControlActionVO!!.setDelay(mDelayTime)
                    }
                    if (mRemoteControlActionVO != null) {
                        // cmds is the command string built from the steps; buttonEncodes holds the
                        // raw codes compared on the next load.
                        mRemoteControlActionVO!!.setRecordCmd(cmds)
                    }
                    if (mRemoteControlActionVO != null) {
                        mRemoteControlActionVO!!.setRecordButtonCode(buttonEncodes)
                    }
                    if (mRemoteControlActionVO != null) {
                        mRemoteControlActionVO!!.setRecordDescription(getButtonNames(","))
                    }
                    val result = Intent()
                    // The same action object is returned under the same "object" key it arrived
                    // in.
                    result.putExtra("object", mRemoteControlActionVO as Serializable?)
                    setResult(Activity.RESULT_OK, result)
                }
                finish()
            }
        })
        findViewById<View>(R.id.delayTimeTV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Guards against showing the delay dialog twice.
                if (!mDelayTimeDialog.isShowing) {
                    mDelayTimeDialog.show()
                }
            }
        })
        // Every button routes to this activity's onClick. Its bean starts inactive and takes the
        // view's contentDescription as the button code used everywhere else.
        for (v in mAllView) {
            v.setOnClickListener(this)
            mAllViewList.add(CloudEncodeBean(v, false, getDescriptionById(v.id)))
        }
    }

    private fun init() {
        dataInit()
        // dataInit may already have called finish; returning here avoids binding views for a
        // missing action.
        if (mRemoteControlActionVO == null) {
            return
        }
        // This order sets the order of mAllViewList and the order in which restored codes are
        // matched.
        mAllView = arrayOf(findViewById<View>(R.id.btn_rc_power) as ImageButton,
                findViewById<View>(R.id.btn_rc_on) as ImageButton,
                findViewById<View>(R.id.btn_rc_off) as ImageButton,
                findViewById<View>(R.id.btn_rc_num_1) as ImageButton,
                findViewById<View>(R.id.btn_rc_num_2) as ImageButton,
                findViewById<View>(R.id.btn_rc_num_3) as ImageButton,
                findViewById<View>(R.id.btn_rc_num_4) as ImageButton,
                findViewById<View>(R.id.btn_rc_bri_plug) as ImageButton,
                findViewById<View>(R.id.btn_rc_bri_min) as ImageButton)
        findViewById<TextView>(R.id.titleTV).text = mRemoteControlActionVO!!.getRemoteControlName(this)
        // Only a positive stored delay is restored. For example, 125 seconds displays as 2 and 5
        // via / 60 and % 60.
        if (mRemoteControlActionVO!!.getDelay() > 0) {
            mDelayTime = mRemoteControlActionVO!!.getDelay()
            mDefaultDelayTime = mDelayTime
            findViewById<TextView>(R.id.delayTimeTV).text = String.format(getString(R.string.scene_control_delay_time), mDelayTime / 60, mDelayTime % 60)
        }
        mDelayTimeDialog = WheelDialog(this)
        // The dialog gets the default delay as text, for example "125", and reports changes to
        // onDelaySelectChanged.
        mDelayTimeDialog.initAsDelay(getString(R.string.scene_action_delay_time), "" + mDefaultDelayTime, this)
        // Must run after mAllView and mDelayTimeDialog exist, because it loops over the buttons
        // and wires the delay click.
        listenerInit()
        mDefaultRecordButtons = mRemoteControlActionVO!!.getRecordButtonCode()
        if (mDefaultRecordButtons != null) {
            val buttons = mDefaultRecordButtons!!.split(",").toTypedArray()
            if (buttons.isEmpty()) {
                findViewById<View>(R.id.saveIV).isSelected = false
                findViewById<View>(R.id.saveIV).isEnabled = false
            } else {
                // Each saved code is matched against every button's description in order. A match
                // adds a step with time 0, and a code with no matching button is dropped, so saved
                // codes "a,b" restore two steps in that order.
                for (s in buttons) {
                    for (v in mAllView) {
                        if (s == getDescriptionById(v.id)) {
                            mRecordList.add(ControlRecordBean(v, s, 0L))
                        }
                    }
                }
                // Save is enabled whenever steps were restored, but the save click still writes
                // only when checkIsEdit is true.
                if (mRecordList.size > 0) {
                    findViewById<View>(R.id.saveIV).isSelected = true
                    findViewById<View>(R.id.saveIV).isEnabled = true
                    findViewById<TextView>(R.id.clickStepTV).text = getButtonNames(",")
                } else {
                    findViewById<View>(R.id.saveIV).isSelected = false
                    findViewById<View>(R.id.saveIV).isEnabled = false
                }
            }
        } else {
            mDefaultRecordButtons = ""
            findViewById<View>(R.id.saveIV).isSelected = false
            findViewById<View>(R.id.saveIV).isEnabled = false
        }
        // A non-custom control fetches its code list asynchronously, with the bottom controls
        // greyed out until a callback arrives. A custom control activates only the occupied
        // buttons at once.
        if (!mRemoteControlActionVO!!.isCustom(this)) {
            mRemoteControlActionVO!!.getCloudCodeList(this, this)
            loadingDataBottomViewDeal(true)
        } else {
            for (bean in mAllViewList) {
                if (mRemoteControlActionVO!!.isButtonOccupied(this, bean.encode)) {
                    bean.isActivated = true
                }
            }
            setButtonIsActivated(true)
        }
    }

    /**
     * Returns the view's contentDescription as its code; a view without one yields the text
     * "null".
     */
    private fun getDescriptionById(id: Int): String {
        val view = findViewById<View>(id)
        return view.contentDescription.toString()
    }

    override fun onClick(v: View?) {
        // Inactive buttons are ignored. While recording the press becomes a step; when idle a tip
        // is shown; during playback nothing happens.
        if (v == null || !v.isActivated) {
            return
        }
        if (mIsRecordMode) {
            addActionToRecordList(v)
        } else {
            if (!mIsPlayMode) Toast.makeText(this, getString(R.string.scene_record_no_click_record_tips), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        // The back button is disabled while recording or playing, so system back does nothing
        // then.
        val backBtn = findViewById<ImageView>(R.id.backIV)
        if (!backBtn.isEnabled) {
            return
        }
        if (checkIsEdit()) {
            showNoSaveDialog()
        } else {
            finish()
        }
    }

    override fun onDelaySelectChanged(minute: Int, second: Int) {
        // For example, 2 minutes and 5 seconds stores 125.
        mDelayTime = minute * 60 + second
        findViewById<TextView>(R.id.delayTimeTV).text = String.format(getString(R.string.scene_control_delay_time), minute, second)
        // checkIsEdit is false for an empty list, so changing the delay alone never enables save
        // without steps.
        if (checkIsEdit()) {
            findViewById<View>(R.id.saveIV).isSelected = true
            findViewById<View>(R.id.saveIV).isEnabled = true
        } else {
            findViewById<View>(R.id.saveIV).isSelected = false
            findViewById<View>(R.id.saveIV).isEnabled = false
        }
    }

    override fun onGetCodeListBack(codeList: List<String>?) {
        // A null list changes nothing, leaving the loading state in place.
        if (codeList != null) {
            for (bean in mAllViewList) {
                // A code counts as available when it equals one of the list's entries.
                // Otherwise the button is still enabled if it is occupied.
                if (codeList.contains(bean.encode)) {
                    bean.isActivated = true
                } else if (mRemoteControlActionVO!!.isButtonOccupied(this, bean.encode)) {
                    bean.isActivated = true
                }
            }
            // The UI changes go through mHandler rather than touching views directly from the
            // callback.
            mHandler.post(object : Runnable {
                override fun run() {
                    loadingDataBottomViewDeal(false)
                    setButtonIsActivated(true)
                }
            })
        }
    }

    /**
     * On failure only the loading state is cleared; the buttons stay inactive, since no bean flag
     * was set.
     */
    override fun onGetCodeListFailed() {
        mHandler.post(object : Runnable {
            override fun run() {
                loadingDataBottomViewDeal(false)
            }
        })
    }

    // Receives one message per played step and sends its key; ends play mode after the last step
    private val mHandler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // Messages that arrive after play mode has ended are dropped.
            if (!mIsPlayMode) {
                return false
            }
            val index = msg.arg1
            // Sends the stored code of the step at this index.
            if (index < mRecordList.size) mRemoteControl?.emitCloudCode(mRecordList[index].actionName)
            // After the last step it waits 500 ms, then leaves play mode, reactivates the buttons
            // and restores the bottom bar. With three steps that is about 3.5 seconds after play
            // starts.
            if (index + 1 == mRecordList.size) msg.target.postDelayed(object : Runnable {
                override fun run() {
                    mIsPlayMode = false
                    setButtonIsActivated(true)
                    playingBottomViewDeal()
                }
            }, 500)
            return false
        }
    })

    private fun addActionToRecordList(v: View) {
        // The step stores the button's code and the time of the press.
        mRecordList.add(ControlRecordBean(v, getDescriptionById(v.id), System.currentTimeMillis()))
        // The code is sent live only for buttons that are not occupied.
        if (!mRemoteControlActionVO!!.isButtonOccupied(this, getDescriptionById(v.id))) {
            mRemoteControl?.emitCloudCode(getDescriptionById(v.id))
        }
        findViewById<TextView>(R.id.clickStepTV).text = getButtonNames(",")
        // The sixth step presses the record button for the user, which toggles recording off and
        // shows the result toast.
        if (mRecordList.size == 6) {
            findViewById<View>(R.id.recordOrStopIV).performClick()
        }
    }

    private fun playRecordList() {
        // The background thread sleeps one second before each step, so the first step goes out
        // after about one second and the rest follow one second apart. The step count is read once
        // when the loop starts.
        Thread(object : Runnable {
            override fun run() {
                for (i in 0 until mRecordList.size) {
                    SystemClock.sleep(1000)
                    val msg = Message.obtain()
                    msg.arg1 = i
                    mHandler.sendMessage(msg)
                }
            }
        }).start()
    }

    private fun showNoSaveDialog() {
        // The exit choice closes without saving; the save choice runs the save button's own click
        // path.
        AlertUtil.showExitDialog(this, getString(R.string.dialog_message_record_no_save), resources.getString(R.string.common_exit), resources.getString(R.string.common_save),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        finish()
                    }
                }, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                findViewById<View>(R.id.saveIV).performClick()
            }
        })
    }

    /**
     * Joins each step's display name with the separator and then drops the trailing separator.
     * Names X and Y with "," give "X,Y"; an empty list gives "".
     */
    private fun getButtonNames(replace: String): String {
        val buffer = StringBuffer()
        for (bean in mRecordList) {
            buffer.append(mRemoteControlActionVO!!.getRCButtonName(this, bean.actionName))
            buffer.append(replace)
        }
        return if (buffer.length == 0) "" else buffer.substring(0, buffer.length - replace.length)
    }

    /**
     * Raw codes joined by commas, in step order; this is what is saved and compared with
     * mDefaultRecordButtons.
     */
    private val buttonEncodes: String
        private get() {
            val buffer = StringBuffer()
            for (bean in mRecordList) {
                buffer.append(bean.actionName)
                buffer.append(",")
            }
            return if (buffer.length == 0) "" else buffer.substring(0, buffer.length - 1)
        }

    /**
     * Each step finds its bean by view id. An activated, occupied button adds "$" plus its emit
     * code, and any other button adds its plain code. The joined list is prefixed with the record
     * emit command, so a plain step A then an occupied step B gives prefix + "A,$" + B's emit
     * code.
     */
    private val cmds: String
        private get() {
            var cmd: String
            val buffer = StringBuffer()
            for (bean in mRecordList) {
                for (bean1 in mAllViewList) {
                    if (bean1.view.id == bean.view.id) {
                        if (bean1.isActivated && mRemoteControlActionVO!!.isButtonOccupied(this, bean1.encode)) {
                            buffer.append("$")
                            buffer.append(mRemoteControlActionVO!!.getButtonEmitCode(this, bean.actionName))
                            buffer.append(",")
                        } else {
                            buffer.append(bean1.encode)
                            buffer.append(",")
                        }
                    }
                }
            }
            cmd = if (buffer.length == 0) ""
            else mRemoteControlActionVO!!.getButtonRecordEmitCmd(this) + buffer.substring(0, buffer.length - 1)
            Log.d(TAG, "getCmds -> cmd = $cmd")
            return cmd
        }

    /**
     * false deactivates every button; true copies each bean's flag onto its view.
     */
    fun setButtonIsActivated(isActivated: Boolean) {
        if (!isActivated) {
            for (bean in mAllViewList) {
                bean.view.isActivated = false
            }
        } else {
            for (bean in mAllViewList) {
                bean.view.isActivated = bean.isActivated
            }
        }
    }

    /**
     * An edit means at least one step plus a change in either the codes or the delay. Restoring
     * the same steps with the same delay gives false.
     */
    private fun checkIsEdit(): Boolean {
        val size = mRecordList.size
        return if (size > 0) mDefaultRecordButtons != buttonEncodes || mDefaultDelayTime != mDelayTime else false
    }

    /**
     * Recording clears the step text and disables delay, play, save and back. Stopping re-enables
     * them, with save following checkIsEdit.
     */
    private fun recordingBottomViewDeal() {
        if (mIsRecordMode) {
            findViewById<TextView>(R.id.clickStepTV).text = ""

            findViewById<TextView>(R.id.delayTimeTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay_gray), null, null)
            findViewById<TextView>(R.id.delayTimeTV).setTextColor(resources.getColor(R.color.scene_control_un_enable))
            findViewById<TextView>(R.id.delayTimeTV).setEnabled(false)

            findViewById<TextView>(R.id.playOrPauseTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play_gray), null, null)
            findViewById<TextView>(R.id.playOrPauseTV).setTextColor(resources.getColor(R.color.scene_control_un_enable))
            findViewById<TextView>(R.id.playOrPauseTV).setEnabled(false)

            findViewById<ImageView>(R.id.saveIV).setSelected(false)
            findViewById<ImageView>(R.id.saveIV).setEnabled(false)

            findViewById<ImageView>(R.id.backIV).setEnabled(false)

            findViewById<ImageView>(R.id.recordOrStopIV).setImageResource(R.drawable.scene_control_record)
        } else {

            findViewById<TextView>(R.id.delayTimeTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null)
            findViewById<TextView>(R.id.delayTimeTV).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.delayTimeTV).setEnabled(true)

            findViewById<TextView>(R.id.playOrPauseTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null)
            findViewById<TextView>(R.id.playOrPauseTV).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.playOrPauseTV).setEnabled(true)

            findViewById<ImageView>(R.id.backIV).setEnabled(true)
            if (checkIsEdit()) {
                findViewById<ImageView>(R.id.saveIV).setSelected(true);
                findViewById<ImageView>(R.id.saveIV).setEnabled(true);
            } else {
                findViewById<ImageView>(R.id.saveIV).setSelected(false);
                findViewById<ImageView>(R.id.saveIV).setEnabled(false);
            }
            findViewById<ImageView>(R.id.recordOrStopIV).setImageResource(R.drawable.scene_control_stop);
        }
    }

    /**
     * Playback disables every bottom control, including record and back. The end of playback
     * re-enables them all and always enables save.
     */
    fun playingBottomViewDeal() {
        if (mIsPlayMode) {
            Toast.makeText(this, getString(R.string.scene_control_start_playing), Toast.LENGTH_SHORT).show();
            findViewById<TextView>(R.id.delayTimeTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay_gray), null, null);
            findViewById<TextView>(R.id.delayTimeTV).setTextColor(resources.getColor(R.color.scene_control_un_enable));
            findViewById<TextView>(R.id.delayTimeTV).setEnabled(false);

            findViewById<TextView>(R.id.playOrPauseTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play_gray), null, null);
            findViewById<TextView>(R.id.playOrPauseTV).setTextColor(resources.getColor(R.color.scene_control_un_enable));
            findViewById<TextView>(R.id.playOrPauseTV).setEnabled(false);

            findViewById<ImageView>(R.id.recordOrStopIV).setImageResource(R.drawable.scene_control_record_gray);
            findViewById<ImageView>(R.id.recordOrStopIV).setEnabled(false);

            findViewById<ImageView>(R.id.saveIV).setSelected(false);
            findViewById<ImageView>(R.id.saveIV).setEnabled(false);

            findViewById<ImageView>(R.id.backIV).setEnabled(false);
        } else {
            Toast.makeText(this, getString(R.string.scene_control_playing_end), Toast.LENGTH_SHORT).show();
            findViewById<TextView>(R.id.delayTimeTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null);
            findViewById<TextView>(R.id.delayTimeTV).setTextColor(resources.getColor(R.color.white));
            findViewById<TextView>(R.id.delayTimeTV).setEnabled(true);

            findViewById<TextView>(R.id.playOrPauseTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null);
            findViewById<TextView>(R.id.playOrPauseTV).setTextColor(resources.getColor(R.color.white));
            findViewById<TextView>(R.id.playOrPauseTV).setEnabled(true);

            findViewById<ImageView>(R.id.recordOrStopIV).setImageResource(R.drawable.scene_control_stop);
            findViewById<ImageView>(R.id.recordOrStopIV).setEnabled(true);

            findViewById<ImageView>(R.id.saveIV).setSelected(true);
            findViewById<ImageView>(R.id.saveIV).setEnabled(true);

            findViewById<ImageView>(R.id.backIV).setEnabled(true);
        }
    }

    /**
     * Loading disables delay, play and record; save and back keep their current state.
     */
    private fun loadingDataBottomViewDeal(isLoading: Boolean) {
        if (isLoading) {
            findViewById<TextView>(R.id.delayTimeTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay_gray), null, null);
            findViewById<TextView>(R.id.delayTimeTV).setTextColor(resources.getColor(R.color.scene_control_un_enable));
            findViewById<TextView>(R.id.delayTimeTV).setEnabled(false);

            findViewById<TextView>(R.id.playOrPauseTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play_gray), null, null);
            findViewById<TextView>(R.id.playOrPauseTV).setTextColor(resources.getColor(R.color.scene_control_un_enable));
            findViewById<TextView>(R.id.playOrPauseTV).setEnabled(false);

            findViewById<ImageView>(R.id.recordOrStopIV).setImageResource(R.drawable.scene_control_record_gray);
            findViewById<ImageView>(R.id.recordOrStopIV).setEnabled(false);
        } else {
            findViewById<TextView>(R.id.delayTimeTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_delay), null, null);
            findViewById<TextView>(R.id.delayTimeTV).setTextColor(resources.getColor(R.color.white));
            findViewById<TextView>(R.id.delayTimeTV).setEnabled(true);

            findViewById<TextView>(R.id.playOrPauseTV).setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.scene_control_play), null, null);
            findViewById<TextView>(R.id.playOrPauseTV).setTextColor(resources.getColor(R.color.white));
            findViewById<TextView>(R.id.playOrPauseTV).setEnabled(true);

            findViewById<ImageView>(R.id.recordOrStopIV).setImageResource(R.drawable.scene_control_stop);
            findViewById<ImageView>(R.id.recordOrStopIV).setEnabled(true);
        }
    }

    companion object {
        /**
         * Tag used by the log call in cmds.
         */
        private const val TAG = "RCLightRecordActivity"
    }
}
