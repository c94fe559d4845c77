/*
 * Shows a camera's detection events in a three-column grid, with filter buttons for all, face,
 * motion and sound events. Setup builds the adapter and the grid first, then the presenter. Data
 * comes back through initData, and each filter change goes to the presenter through dealShowData.
 * mData mirrors the adapter's list so the grid can size title rows.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.eventlist

import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.eques.plug.R
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager
import com.brilavel.smartknorns.widget.base.BaseActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_close_li_event.*

class CloseLiEventActivity : BaseActivity(), PCloseLiEvent.IVCloseLiEvent,
    RadioGroup.OnCheckedChangeListener,
    DetectionEventsAdapter.DataChangedListener {
    private lateinit var mAdapter: DetectionEventsAdapter
    private lateinit var mPCloseLiEvent: PCloseLiEvent

    init {
        setLayoutId(R.layout.activity_close_li_event)
        setLightStatusBar(true)
        isBlackBack = false
    }

    override fun init() {
        findViewById<TextView>(com.brilavel.smartplugcronus.R.id.titleTV).text = resources.getString(R.string.dh_nurse_steward)
        findViewById<TextView>(com.brilavel.smartplugcronus.R.id.titleTV).setTypeface(Typeface.DEFAULT_BOLD)
        findViewById<TextView>(com.brilavel.smartplugcronus.R.id.titleTV).setTextColor(Color.WHITE)
        titleBarRootView?.setBackgroundColor(resources.getColor(R.color.bamboo_green))
        // The default filter is checked before the change listener is attached below, so this does
        // not call dealShowData while the presenter is still uninitialized.
        val all = findViewById<RadioButton>(com.brilavel.smartplugcronus.R.id.allEvent)
        all.isChecked = true
        // The extra named "CameraInfo" holds the camera UID; with no extras the UID stays null and
        // is passed on unchanged.
        val bundle = intent.extras
        var cameraUID: String? = null
        if (bundle != null) {
            cameraUID = bundle.getString("CameraInfo")
        }
        val cameraInfo = CameraListManager
            .getInstance().getCameraInfo(cameraUID)
        // The camera's time zone is handed to the adapter together with the UID.
        val timeZone = cameraInfo.getTimeZone(this)
        mAdapter = DetectionEventsAdapter(
            this,
            timeZone,
            cameraUID,
            this
        )
        eventList.adapter = mAdapter
        val manager = GridLayoutManager(this, 3)
        eventList.layoutManager = manager
        eventGroup.setOnCheckedChangeListener(this)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Title rows take all 3 spans and events take 1. For [title, e1, e2, e3, e4], the
                // title fills a row, e1 to e3 share the next row, and e4 starts another. Positions
                // index mData, which must match the adapter's list.
                val bean = mData[position]
                return if (bean.isTitle) {
                    3
                } else {
                    1

                }
            }
        }
        // Created last, after mAdapter exists, because initData writes to the adapter.
        mPCloseLiEvent = PCloseLiEvent(this, this)
    }

    private var mData = ArrayList<EventListBean>()

    // Copies the list into mData rather than keeping a reference to it, then gives the same data
    // to the adapter.
    override fun initData(datas: ArrayList<EventListBean>) {
        mData.clear()
        mData.addAll(datas)
        mAdapter.setData(datas, true)
    }

    // Keeps mData in step when the adapter changes its own list; otherwise span lookup would read
    // stale positions.
    override fun onAdapterDataChanged(datas: ArrayList<EventListBean>) {
        mData.clear()
        mData.addAll(datas)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // The cast works because GridLayoutManager extends LinearLayoutManager. The grid scrolls
        // to the top before the new filter replaces the list.
        eventList.scrollToPosition(0)
        (eventList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        // Each button maps to a string key passed to the presenter; any other id is ignored.
        when (checkedId) {
            R.id.allEvent -> mPCloseLiEvent.dealShowData("All")
            R.id.faceEvent -> mPCloseLiEvent.dealShowData("Face")
            R.id.moveEvent -> mPCloseLiEvent.dealShowData("Motion")
            R.id.soundEvent -> mPCloseLiEvent.dealShowData("Sound")
            else -> {

            }
        }
    }

    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

}
