/*
 * Shows a device's timer tasks as a list and lets the user add, open, delete and switch them on or
 * off. BaseAdapter calls back into the activity for the row layout and for binding each row, and
 * every user action is passed to ITimerListPresenter. The presenter reports back through
 * addDataToList, updateListData, showWaiting and hideWaiting, and each of these posts its work to
 * the UI thread. The presenter registers for events in init() and unregisters in onDestroy. The
 * add button is disabled once it starts the settings flow and is enabled again in onResume.
 */
package com.brilavel.smartknorns.device.timer_delay.timer.timer_list

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.eques.plug.R
import com.brilavel.smartknorns.component.SwitchButton
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil
import com.brilavel.smartknorns.device.timer_delay.timer.TimerBean
import com.brilavel.smartknorns.util.TimeUtil
import com.brilavel.smartknorns.widget.base.BaseActivity
import com.brilavel.smartknorns.widget.base.BaseAdapter

import kotlinx.android.synthetic.main.activity_timer_list.*

import java.util.ArrayList

class TimerListActivity : BaseActivity(),
        BaseAdapter.AdapterDataAndViewManagerListener<TimerBean>,
        ITimerListPresenter.IVTimerList, View.OnClickListener {


    /**
     * Row layout that BaseAdapter inflates for each item; populateDataIntoItemView then finds the
     * row's child views in it by id.
     */
    override fun getItemViewLayout(): Int {
        return R.layout.adapter_timer_list
    }

    private lateinit var mPresenter: ITimerListPresenter
    private lateinit var mAdapter: BaseAdapter<TimerBean>
    private lateinit var mAddView: ImageView

    companion object {
        const val ACT_CODE = 201
    }

    init {
        // Runs when the object is constructed, before any lifecycle method and before the
        // overridden init() below.
        layoutId = R.layout.activity_timer_list
    }

    /**
     * Uses titleTV and timerList from the synthetic layout import, so it only works after
     * activity_timer_list has been inflated.
     */
    override fun init() {
        titleTV.text = resources.getString(R.string.timer_name_title)
        titleTV.typeface = Typeface.DEFAULT_BOLD

        mAddView = ImageView(this)
        mAddView.setImageResource(R.mipmap.img_common_plus_black)
        mAddView.scaleType = ImageView.ScaleType.CENTER_CROP
        mAddView.background = getSystemRippleDrawable()
        mAddView.setOnClickListener(this)

        addViewToRight(mAddView)

        mAdapter = BaseAdapter(this, this)
        timerList.layoutManager = LinearLayoutManager(this)
        timerList.adapter = mAdapter

        // The activity is both the context and the view callback. The registerEvent call here is
        // paired with unregisterEvent in onDestroy.
        mPresenter = ITimerListPresenter(this, this)
        mPresenter.registerEvent()
    }

    override fun onClick(v: View?) {
        v?:let {
            return
        }
        when (v.id) {
            // the add button is created without an id
            -1 -> {
                // The list holds at most sixteen timers. When 16 rows are already shown, tapping
                // add shows the toast and does nothing else.
                if (mAdapter.itemCount >= 16) {
                    Toast.makeText(this, resources.getString(R.string.support_16_time_task_1413), Toast.LENGTH_LONG).show()
                    return
                }
                // An empty string is passed here, while a row click passes its bean's toString().
                mPresenter.skipTimerSetting("")
                // Stays disabled until onResume, so further taps on add are ignored in the
                // meantime.
                mAddView.isEnabled = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the presenter unchanged, after the base handling.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun addDataToList(datas: ArrayList<TimerBean>) {
        // Posted to the UI thread. The isFinishing check skips the adapter update once the
        // activity is closing.
        runOnUiThread {
            if (!isFinishing) {
                mAdapter.addDatas(datas)
                // An empty list hides the RecyclerView completely instead of showing an empty
                // area.
                if (datas.size == 0) {
                    timerList.visibility = View.GONE
                } else {
                    timerList.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun updateListData(datas: ArrayList<TimerBean>) {
        runOnUiThread {
            if (!isFinishing) {
                // Follows the same visibility rule as addDataToList, but passes the list to
                // updateDatas.
                mAdapter.updateDatas(datas)
                if (datas.size == 0) {
                    timerList.visibility = View.GONE
                } else {
                    timerList.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showDeleteDialog(data: String) {
        AlertDialog.Builder(ContextThemeWrapper(this,R.style.MaterialDesign))
                .setTitle(resources.getString(R.string.common_tips))
                .setMessage(resources.getString(R.string.timer_isdelete))
                .setPositiveButton(resources.getString(R.string.common_yes)) { _, _ ->
                    mPresenter.deleteTimer(data)
                }.setNegativeButton(resources.getString(R.string.common_no), null).show()
    }

    @SuppressLint("SetTextI18n")
    override fun populateDataIntoItemView(holder: BaseAdapter.ViewHolder, viewType: Int, position: Int, d: TimerBean) {
        // Click and long click both identify the timer by d.toString(). The long click returns
        // true, which consumes the event so the click action does not also run.
        holder.itemView.setOnClickListener { mPresenter.skipTimerSetting(d.toString()) }
        holder.itemView.setOnLongClickListener {
            showDeleteDialog(d.toString())
            true
        }

        val line = holder.itemView.findViewById(R.id.lineView) as View
        val openTips = holder.itemView.findViewById(R.id.openTips) as TextView
        val closeTips = holder.itemView.findViewById(R.id.closeTips) as TextView
        val openTime = holder.itemView.findViewById(R.id.openTime) as TextView
        val closeTime = holder.itemView.findViewById(R.id.closeTime) as TextView
        val switchButton = holder.itemView.findViewById(R.id.switchButton) as SwitchButton
        val relay = holder.itemView.findViewById(R.id.relay) as TextView

        // Times are stored as strings in the form yyyy-MM-dd-HH:mm:ss and shown in 12-hour form.
        // If the open or close action is disabled, that slot shows --:-- instead.
        if (d.openEnable) {
            openTime.text = TimeUtil
                    .longTo12Hour(TimeUtil
                            .string2Long(d.openTime, "yyyy-MM-dd-HH:mm:ss"))
        } else {
            openTime.text = "--:--"
        }

        if (d.closeEnable) {
            closeTime.text = TimeUtil
                    .longTo12Hour(TimeUtil
                            .string2Long(d.closeTime, "yyyy-MM-dd-HH:mm:ss"))
        } else {
            closeTime.text = "--:--"
        }

        relay.text = TimerAndDelayUtil.minaRelayToShowRelay(this, d.relayWeek)

        // A disabled timer dims its labels, repeat text and divider to 0.2 alpha. The switch keeps
        // full opacity.
        if (d.timerEnable) {
            openTime.alpha = 1.0F
            closeTime.alpha = 1.0F
            relay.alpha = 1.0F
            openTips.alpha = 1.0F
            closeTips.alpha = 1.0F
            relay.alpha = 1.0F
            line.alpha = 1.0F
        } else {
            openTime.alpha = 0.2F
            closeTime.alpha = 0.2F
            relay.alpha = 0.2F
            openTips.alpha = 0.2F
            closeTips.alpha = 0.2F
            relay.alpha = 0.2F
            line.alpha = 0.2F
        }

        switchButton.isChecked = d.timerEnable
        // The listener changes the bound bean in place and then sends that same object to the
        // presenter.
        switchButton.setOnChangedListener { _, on ->
            d.timerEnable = on
            mPresenter.setTimerEnable(d)
        }
    }

    override fun showWaiting(timeout: Int) {
        runOnUiThread {
            if (!isFinishing) {
                showWaitingDialog(timeout)
            }
        }
    }

    override fun hideWaiting() {
        // Unlike showWaiting, this runs without checking isFinishing.
        runOnUiThread { hideWaitingDialog() }
    }

    override fun onResume() {
        super.onResume()
        mAddView.isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the event registration started in init().
        mPresenter.unregisterEvent()
    }

    override fun onBackClick() {
        super.onBackClick()
        finish()
    }
}
