/*
 * Builds the date-grouped event list and hands it to IVCloseLiEvent. Construction starts a load of
 * all events, and dealShowData can be called again with a type filter. Each load copies the events
 * from KCloseliSupprot on a new thread, groups them by day, and delivers the result on the UI
 * thread.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.eventlist

import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.TimeUtil
import com.v2.clsdk.model.TimelineEventInfo

class PCloseLiEvent(private val activity:CloseLiEventActivity, private val ivCloseLiEvent: IVCloseLiEvent) {
    companion object {
        private const val TAG = "PCloseLiEvent"
        /**
         * TYPE_ALL keeps every event; the other constants are compared with each event's type
         * name.
         */
        const val TYPE_ALL = "All"
        const val TYPE_SOUND = "Sound"
        const val TYPE_MOVE = "Motion"
        const val TYPE_FACE = "Face"
    }

    init {
        dealShowData(TYPE_ALL)
    }

     fun dealShowData(type: String) {
        // Each call starts its own thread.
        Thread(Runnable {
            val instance = KCloseliSupprot.getInstance()
            val cloutEventList = instance.cloutEventList
            // The loop iterates this copy, not the shared list.
            val tempList = ArrayList<TimelineEventInfo>(cloutEventList)
            val resultList = ArrayList<EventListBean>()
            for (info in tempList) {
                // sound | move | face
                if (info.eventType.name == type) {
                    //添加数据，在数据为空的情况下，先添加一个title
                    if (resultList.size == 0) {
                        // A title row has null data and takes the start time of its date's first
                        // event; every row starts with isShow true.
                        resultList.add(EventListBean(info.startTime, true, true, null))
                        EventListBean(info.startTime, true, false, info).apply {
                            resultList.add(this)
                            Log.d(TAG, "首次添加数据：$this")
                        }
                        continue
                    }
                    // A new title is added only when this event's day differs from the last row's
                    // day, so only consecutive events share a title. Example: days 05/01, 05/01,
                    // 04/30 give [T 05/01, e1, e2, T 04/30, e3].
                    val date = TimeUtil.long2String(resultList[resultList.size - 1].date, "MM/dd/yyyy")
                    if (date == TimeUtil.long2String(info.startTime, "MM/dd/yyyy")) {
                        EventListBean(info.startTime, true, false, info).apply {
                            resultList.add(this)
                            Log.d(TAG, "发现相同日期的数据：$this")
                        }
                    } else {
                        resultList.add(EventListBean(info.startTime, true, true, null))
                        EventListBean(info.startTime, true, false, info).apply {
                            resultList.add(this)
                            Log.d(TAG, "不同日期的数据：$this")
                        }
                    }
                } else if (type == TYPE_ALL) {
                    //添加数据，在数据为空的情况下，先添加一个title
                    if (resultList.size == 0) {
                        resultList.add(EventListBean(info.startTime, true, true, null))
                        EventListBean(info.startTime, true, false, info).apply {
                            resultList.add(this)
                            Log.d(TAG, "首次添加数据：$this")
                        }
                        continue
                    }
                    val date = TimeUtil.long2String(resultList[resultList.size - 1].date, "MM/dd/yyyy")
                    if (date == TimeUtil.long2String(info.startTime, "MM/dd/yyyy")) {
                        EventListBean(info.startTime, true, false, info).apply {
                            resultList.add(this)
                            Log.d(TAG, "发现相同日期的数据：$this")
                        }
                    } else {
                        resultList.add(EventListBean(info.startTime, true, true, null))
                        EventListBean(info.startTime, true, false, info).apply {
                            resultList.add(this)
                            Log.d(TAG, "不同日期的数据：$this")
                        }
                    }
                }
            }
            // initData gets the finished list on the UI thread, even when it is empty.
            activity.runOnUiThread { ivCloseLiEvent.initData(resultList) }
        }).start()
    }

    interface IVCloseLiEvent {
        fun initData(datas: ArrayList<EventListBean>)
    }
}
