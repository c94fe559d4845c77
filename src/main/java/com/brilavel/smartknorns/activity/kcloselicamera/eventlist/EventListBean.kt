/*
 * Holds one list row: a date title when isTitle is true, otherwise an event.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.eventlist

import com.v2.clsdk.model.TimelineEventInfo

data class EventListBean(var date: Long, var isShow: Boolean, var isTitle: Boolean, var data: TimelineEventInfo?)
