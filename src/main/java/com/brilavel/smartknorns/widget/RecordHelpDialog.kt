/*
 * Shows a non-cancelable help dialog with a step animation and a "don't mention again" checkbox.
 * The layout is built in onCreate, which runs on the first show, so recordType and maxClickNum
 * must be set before then to pick the tip text. showAsDeal opens the dialog only when the saved
 * preference is false, while showAsClick always opens it and starts the animation. Closing through
 * the close button stores the checkbox state, stops the animation and dismisses.
 */
package com.brilavel.smartknorns.widget

import android.app.Dialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.eques.plug.R
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.SharedPreferenceUtil

class RecordHelpDialog(context: Context) : Dialog(context, R.style.HalfTranslucentDialog), View.OnClickListener, LifecycleObserver {

    companion object {
        private const val TAG = "RecordHelpDialog"
        const val RECORD_OTHER = 0
        const val RECORD_CURTAIN = 1
        const val RECORD_GARAGE = 2
    }

    private var mAni: AnimationDrawable? = null

    /**
     * 0 default
     * 1 curtain
     * 2 garage
     */
    var recordType: Int = RECORD_OTHER

    /**
     * Inserted into the default tip; with 6 the string argument becomes "6".
     */
    var maxClickNum = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_record_help)

        window?.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT

        setCanceledOnTouchOutside(false)
        // Back presses and outside taps are ignored, so the close button is the only way out, and
        // it is also where the checkbox state is saved.
        setCancelable(false)

        //关闭
        findViewById<ImageView>(com.brilavel.smartplugcronus.R.id.closeIV).setOnClickListener(this)
        // Starts ticked, so closing without unticking saves true and later showAsDeal calls stay
        // silent.
        findViewById<CheckBox>(com.brilavel.smartplugcronus.R.id.notMentionedAgainCB).isChecked = true
        //添加按键的动画
        findViewById<ImageView>(com.brilavel.smartplugcronus.R.id.stepIV).setImageResource(R.drawable.ani_record_help)
        // Kept so that onClick can stop the animation and showAsClick can start it; the cast fails
        // if the drawable is not an AnimationDrawable.
        mAni = findViewById<ImageView>(com.brilavel.smartplugcronus.R.id.stepIV).drawable as AnimationDrawable
        // RECORD_OTHER formats the tip with maxClickNum, curtain and garage share a fixed tip, and
        // any other value keeps the layout's text.
        when(recordType){
            RECORD_OTHER->findViewById<TextView>(com.brilavel.smartplugcronus.R.id.number2TipsTV).text = context.resources.getString(R.string.dialog_record_help_message_2_2,maxClickNum.toString())
            RECORD_CURTAIN,RECORD_GARAGE->findViewById<TextView>(com.brilavel.smartplugcronus.R.id.number2TipsTV).text = context.resources.getString(R.string.dialog_record_help_message_2_2_curtain_garage)
        }

    }

    override fun onClick(v: View?) {
        if (v == null) return

        if (v.id == R.id.closeIV) {
            SharedPreferenceUtil.setNotMentionedAgain(context, findViewById<CheckBox>(com.brilavel.smartplugcronus.R.id.notMentionedAgainCB).isChecked)
            mAni?.stop()
            if(isShowing) dismiss()
        }
    }

    fun showAsDeal() {
        if (!SharedPreferenceUtil.getNotMentionedAgain(context)) {
            showAsClick()
        }
    }

    fun showAsClick() {
        show()
        // Starts the animation 100 ms later through the step view's message queue, after show has
        // returned.
        findViewById<ImageView>(com.brilavel.smartplugcronus.R.id.stepIV).postDelayed({
            mAni?.start()
        }, 100)
    }

    /**
     * Runs on ON_STOP only if this dialog is added as an observer of a lifecycle, and it only logs
     * while showing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun activityOnPause() {
        if (isShowing) {
            Log.d(TAG, "stopBanner")

        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun activityOnResume() {
        if (isShowing) {

        }
    }

}
