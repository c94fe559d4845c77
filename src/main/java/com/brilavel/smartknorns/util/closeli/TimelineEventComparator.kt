/*
 * Orders timeline events newest first.
 */
package com.brilavel.smartknorns.util.closeli

import com.v2.clsdk.model.TimelineEventInfo

/**
 * 事件按开始时间排序，最新的在前
 */
object TimelineEventComparator : Comparator<TimelineEventInfo> {
    /**
     * Comparing o2 against o1 reverses the natural order, giving descending start times.
     */
    override fun compare(o1: TimelineEventInfo, o2: TimelineEventInfo): Int = o2.startTime.compareTo(o1.startTime)
}
