/*
 * Lists ZigBee devices in a RecyclerView, and each row shows an icon and a name. Each row also has
 * an action label styled by whether the device is already saved locally. The adapter keeps its own
 * copy of the data, which setData replaces wholesale. A tap on the action label is forwarded to
 * the listener given at construction.
 */
package com.brilavel.smartknorns.activity.kitpro.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.eques.plug.R
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice
import com.brilavel.smartknorns.commonutil.ScreenUtil

/**
 * 设备列表
 */
class UnallocatedDeviceListAdapter(private val context: Context, private val onAdapterItemClickListener: OnAdapterItemClickListener) : RecyclerView.Adapter<UnallocatedDeviceListAdapter.ViewHolder>() {

    /**
     * Own copy, so later changes to the caller's list show only after another setData call.
     */
    private val mDatas = ArrayList<ZigBeeDevice>()

    fun setData(datas: List<ZigBeeDevice>) {
        mDatas.clear()
        mDatas.addAll(datas)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_share_device_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = mDatas[position]

        // The listener is set on each bind and captures the device for this position, so a
        // recycled row reports its current device.
        holder.agreement.setOnClickListener {
            onAdapterItemClickListener.onAdapterItemClick(device)
        }
        holder.deviceIcon.setImageResource(device.deviceListImage)
        holder.deviceName.text = device.unAllocatedNodeName
        // The shared row layout has a mac field; rows here always hide it.
        holder.deviceMac.visibility = View.GONE

        // Unsaved devices get the add string, the unselected state and 13×6 dp padding. Saved ones
        // get a fixed label, the selected state and only 6 dp right padding. The database is
        // checked on every bind.
        if (!device.isSavedInLocalDB(context)) {
            holder.agreement.text = context.resources.getString(R.string.me_unallocated_device_add)
            holder.agreement.isSelected = false
            holder.agreement.setTextColor(Color.parseColor("#3FB9B7"))
            val PADDING_H = ScreenUtil.dip2px(context, 13f)
            val PADDING_V = ScreenUtil.dip2px(context, 6f)
            holder.agreement.setPadding(PADDING_H, PADDING_V, PADDING_H, PADDING_V)
        } else {
            holder.agreement.text = "已添加"
            holder.agreement.isSelected = true
            holder.agreement.setTextColor(Color.parseColor("#333333"))
            val PADDING_H = ScreenUtil.dip2px(context, 6f)
            holder.agreement.setPadding(0, 0, PADDING_H, 0)
        }
    }

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deviceIcon: ImageView = itemView.findViewById<ImageView>(R.id.deviceIconIV)!!
        val deviceName: TextView = itemView.findViewById<TextView>(R.id.deviceNameTV)!!
        val agreement: TextView = itemView.findViewById<TextView>(R.id.agreementTV)!!
        val deviceMac: TextView = itemView.findViewById<TextView>(R.id.deviceMacTV)!!
    }

    interface OnAdapterItemClickListener {
        fun onAdapterItemClick(bean: ZigBeeDevice)
    }
}
