/*
 * Orders recording sections newest first.
 */
package com.brilavel.smartknorns.util.closeli

import com.v2.clsdk.model.TimelineSectionInfo

/**
 * 录像片段按开始时间排序，最新的在前（回放时第一个片段当作最新的）
 */
object TimelineSectionComparator : Comparator<TimelineSectionInfo> {
    /**
     * Comparing o2 against o1 reverses the natural order, giving descending start times.
     */
    override fun compare(o1: TimelineSectionInfo, o2: TimelineSectionInfo): Int = o2.startTime.compareTo(o1.startTime)
}
