/*
 * Fills a RecyclerView with UnallocatedDeviceInfoBean rows, each showing a name, a MAC, an icon
 * and an action button whose clicks go back through OnItemClickListener. setData replaces the
 * whole list and removeData drops one item, and both redraw every row. A deviceMac value may hold
 * a second part after "#". Only the first part is shown. When there are exactly two parts, they
 * are used to look up a remote control whose port selects the icon.
 */
package com.brilavel.smartknorns.home.me.unallocated

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.eques.plug.R
import com.brilavel.smartknorns.database.dao.RemoteControlDao
import com.brilavel.smartknorns.util.CommonUtil

class UnallocatedDeviceListAdapter
(private val context: Context, private val onItemClickListener: OnItemClickListener, private val pagerType: Int) : RecyclerView.Adapter<UnallocatedDeviceListAdapter.ViewHolder>() {
    private var mDatas: ArrayList<UnallocatedDeviceInfoBean> = ArrayList()
    fun setData(data: List<UnallocatedDeviceInfoBean>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    fun removeData(data: UnallocatedDeviceInfoBean) {
        // Removal uses data-class equality, so the first item equal in all six fields is the one
        // removed.
        mDatas.remove(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.adapter_share_device_list_item, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDatas[position]
        // An empty name falls back to a default name based on the device type.
        val devName = if (data.deviceName == "") {
            CommonUtil.getDeviceDefaultName(context, data.deviceType)
        } else {
            data.deviceName
        }
        holder.deviceName.text = devName
        // Example: "AABBCC#light" is shown as "MAC：AABBCC", and a value with no "#" is shown in
        // full.
        holder.deviceMac.text = if (data.deviceMac.contains("#")) { "MAC：" + data.deviceMac.split("#")[0] } else "MAC：" + data.deviceMac
        // Stays -1 when there is no two-part value or no matching remote control, and this value
        // is still passed to getDeviceIcon.
        var port = -1
        // Splitting "AABBCC#light" gives ["AABBCC", "light"], and the lookup gets the second part
        // as the name and the first as the MAC. A value with two or more "#" skips the lookup.
        val dnameMac = data.deviceMac.split("#")
        if (dnameMac.size == 2) {
            val remoteControl = RemoteControlDao.getRemoteControlByDnameAndMac(context, dnameMac[1], dnameMac[0])
            if (remoteControl != null) {
                port = remoteControl.port
            }
        }
        holder.deviceIcon.setImageResource(CommonUtil.getDeviceIcon(data.deviceType, port))
        holder.agreement.setOnClickListener { onItemClickListener.onItemClick(data) }
        // Only pagerType 1 sets the button text here. For other values the layout's own text is
        // kept.
        if (pagerType == 1) {
            holder.agreement.text = context.getString(R.string.me_unallocated_device_add)
        }
    }

    // Finds the four child views once for each inflated row. The !! throws if the row layout lacks
    // any of these ids.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deviceIcon: ImageView = itemView.findViewById<ImageView>(R.id.deviceIconIV)!!
        val deviceName: TextView = itemView.findViewById<TextView>(R.id.deviceNameTV)!!
        val agreement: TextView = itemView.findViewById<TextView>(R.id.agreementTV)!!
        val deviceMac: TextView = itemView.findViewById<TextView>(R.id.deviceMacTV)!!

    }

    interface OnItemClickListener {
        fun onItemClick(bean: UnallocatedDeviceInfoBean)
    }
}
