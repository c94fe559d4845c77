/*
 * Shows detection events as date title rows, each followed by that day's event rows with
 * thumbnail, type icon and 12-hour time. setData with isBase true stores the full list. Tapping a
 * title's arrow calls filterData, which rebuilds the visible list from the full list and flips
 * isShow for that date. Both lists hold the same bean objects, so isShow changes are shared.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.eventlist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.eques.plug.R
import com.brilavel.smartknorns.activity.kcloselicamera.KCameraLivePreviewActivity
import com.brilavel.smartknorns.util.TimeUtil

import java.util.ArrayList
import java.util.TimeZone

/**
 * 检测事件adapter
 */
class DetectionEventsAdapter(private val context: Context,private val timeZone:TimeZone,private val cameraMac:String?,private val dataChangedListener: DataChangedListener) : RecyclerView.Adapter<DetectionEventsAdapter.ViewHolder>(){

    /**
     * Rows currently shown; binding and view-type lookups read this list.
     */
    private val datas = ArrayList<EventListBean>()
    /**
     * Full title-plus-event list from the last setData call with isBase true; filterData always
     * rebuilds from it, so collapsed events are not lost.
     */
    private val baseDatas = ArrayList<EventListBean>()



    companion object {
        const val DETECTION_EVENTS_TITLE = 1
        const val DETECTION_EVENTS_DATA = 2
    }

    /**
     * With isBase false, as filterData calls it, only the visible rows are replaced and baseDatas
     * stays as it was.
     */
    fun setData(datas: ArrayList<EventListBean>, isBase: Boolean) {
        if (isBase) {
            this.baseDatas.clear()
            this.baseDatas.addAll(datas)
        }
        this.datas.clear()
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Any view type other than the two constants falls back to the event-row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == DETECTION_EVENTS_TITLE){
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_detection_events_title, parent, false)
            return TitleView(view)
        }else if (viewType == DETECTION_EVENTS_DATA){
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_detection_events_data, parent, false)
            return DataView(view)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_detection_events_data, parent, false)
        return DataView(view)
    }

    override fun getItemCount(): Int = datas.size

    /**
     * Rows are split by isTitle, the same test getItemViewType uses, so the holder has the
     * lateinit views each branch reads.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = datas[position]
        if (bean.isTitle) {
            holder.titleDate.text = TimeUtil.long2String(bean.date, "MM/dd/yyyy")
            // lock_down_ico marks an expanded date and lock_up_ico a collapsed one.
            if (bean.isShow) holder.showOrHideData.setImageResource(R.drawable.lock_down_ico)else holder.showOrHideData.setImageResource(R.drawable.lock_up_ico)
            // filterData matches beans by this formatted day, so the title and all its events
            // toggle together.
            holder.showOrHideData.setOnClickListener { filterData(TimeUtil.long2String(bean.date, "MM/dd/yyyy"), !bean.isShow) }
        } else if (bean.isShow) {
            // Event rows need non-null data; a null here throws.
            holder.dataType.setImageResource(getImageTypeIcon(bean.data!!.eventType.name))
            holder.dataTime.text = TimeUtil.longTo12Hour(bean.date,timeZone)
            Glide.with(context).load(bean.data!!.getThumbnailPath(null, null)).into(holder.dataImage)
            holder.itemView.setOnClickListener { KCameraLivePreviewActivity.actionStart(context,bean.date,cameraMac)}
        }
    }

    /**
     * Example: base [T1, a, b, T2, c]; collapsing T1's date gives [T1, T2, c], and expanding it
     * again gives all five. Beans of other dates keep their current isShow.
     */
    private fun filterData(time: String, isShow: Boolean) {
        val list = ArrayList<EventListBean>()
        baseDatas.forEach {
            if (TimeUtil.long2String(it.date, "MM/dd/yyyy") == time) {
                it.isShow = isShow
                if (it.isTitle || isShow) list.add(it)
            } else {
                if (it.isShow || it.isTitle) list.add(it)
            }
        }
        // The listener gets the new list before it is displayed.
        dataChangedListener.onAdapterDataChanged(list)
        setData(list, false)
    }

    /**
     * Types other than Motion and Face get the sound icon.
     */
    private fun getImageTypeIcon(type: String): Int {
        return when (type) {
            "Motion" -> R.drawable.dh_move_type
            "Face" -> R.drawable.dh_face_type
            "Sound" -> R.drawable.dh_sound_type
            else -> R.drawable.dh_sound_type
        }
    }

    override fun getItemViewType(position: Int): Int {
        val bean = datas[position]
        if (bean.isTitle){
            return DETECTION_EVENTS_TITLE
        }else{
            return DETECTION_EVENTS_DATA
        }
    }

    /**
     * Only the fields set by the subclass's init are usable; reading another throws
     * UninitializedPropertyAccessException.
     */
    open class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        lateinit var dataImage:ImageView
        lateinit var dataTime: TextView
        lateinit var titleDate:TextView
        lateinit var dataType:ImageView
        lateinit var showOrHideData:ImageView
    }

    class TitleView(itemView:View):ViewHolder(itemView){
        init {
            titleDate = itemView.findViewById(R.id.eventDate)
            showOrHideData = itemView.findViewById(R.id.showOrHide)
        }
    }

    class DataView(itemView:View):ViewHolder(itemView){
        init {
            dataImage = itemView.findViewById(R.id.eventImage)
            dataTime = itemView.findViewById(R.id.eventDate)
            dataType = itemView.findViewById(R.id.eventType)
        }
    }

    /**
     * Receives each list built when a title is tapped.
     */
    interface DataChangedListener{
        fun onAdapterDataChanged(datas:ArrayList<EventListBean>)
    }
}
