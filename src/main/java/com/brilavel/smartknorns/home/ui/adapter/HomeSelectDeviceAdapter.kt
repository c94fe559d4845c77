/*
 * Adapter for a RecyclerView that lists devices to assign to rooms, one row per
 * RoomDeviceSelectBean. setData replaces the rows, and onBindViewHolder fills each row's name,
 * icon, room label and add or remove button. For remote-control ids it looks up the stored remote
 * control to choose the icon. isCurrentRoomList is fixed at construction and decides whether rows
 * offer removal or addition, and which listener callback a tap reaches.
 */
package com.brilavel.smartknorns.home.ui.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.eques.plug.R
import com.brilavel.smartknorns.database.dao.RemoteControlDao
import com.brilavel.smartknorns.database.model.RemoteControlModel
import com.brilavel.smartknorns.home.model.bean.RoomDeviceSelectBean
import com.brilavel.smartknorns.util.CommonUtil

class HomeSelectDeviceAdapter(private val context: Context, private val isCurrentRoomList: Boolean, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<HomeSelectDeviceAdapter.ViewHolder>() {
    /**
     * The adapter holds its own list, so later changes to the caller's list are not shown until
     * setData is called again.
     */
    private val mDatas = ArrayList<RoomDeviceSelectBean>()

    fun setData(datas: List<RoomDeviceSelectBean>) {
        mDatas.clear()
        mDatas.addAll(datas)
        // Rebinds every row, since the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_home_room_device_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mDatas[position]
        holder.deviceNameTV.text = bean.deviceName
        // Remote control ids have the form "mac#dname"
        val list = bean.deviceId.split("#")
        var remoteControlModel: RemoteControlModel?=null
        // The lookup runs only when the id splits into exactly two parts. For example, "aa:bb#tv"
        // gives mac "aa:bb" and dname "tv", while an id with no '#' skips it.
        if (list.size == 2) {
            remoteControlModel = RemoteControlDao.getRemoteControlByDnameAndMac(context, list[1], list[0])
        }
        // Falls back to -1 when no remote control matches, so getDeviceIcon still gets a port
        // value.
        val port = remoteControlModel?.port ?: -1
        holder.deviceIconIV.setImageResource(CommonUtil.getDeviceIcon(bean.deviceType, port))
        // Rows already in the current room show a remove icon and a fixed "added" label instead of
        // the room name.
        if (isCurrentRoomList) {
            holder.addOrSubIV.setImageResource(R.mipmap.img_common_reduce_delete)
            holder.roomNameTV.text = context.getString(R.string.room_management_setting_added)
            holder.roomNameTV.setTextColor(Color.parseColor("#3FB9B7"))
        } else {
            holder.addOrSubIV.setImageResource(R.mipmap.img_common_plus_add)
            // "kk01" is the id of the default room
            if (bean.roomId == "kk01") {
                holder.roomNameTV.text = context.getString(R.string.room_management_room_name_default)
            } else {
                holder.roomNameTV.text = bean.roomName
            }
            if (bean.roomId == "kk01") {
                holder.roomNameTV.setTextColor(Color.parseColor("#FFC53D"))
            } else {
                holder.roomNameTV.setTextColor(Color.parseColor("#A8A8A8"))
            }
        }
        // The callback gets the position captured at bind time. Add clicks also report whether the
        // device's room is the default one.
        holder.addOrSubIV.setOnClickListener{
            if (isCurrentRoomList) {
                onItemClickListener.onItemSubClick(position)
            } else {
                onItemClickListener.onItemAddClick(position, bean.roomId=="kk01", bean.roomName)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemAddClick(position: Int, isDefaultRoom: Boolean, roomName: String)
        fun onItemSubClick(position: Int)
    }

    /**
     * Looks up the four child views once per holder. The !! throws if the row layout lacks any of
     * these ids.
     */
    public class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deviceNameTV: TextView
        val roomNameTV: TextView
        val deviceIconIV: ImageView
        val addOrSubIV: ImageView

        init {
            deviceNameTV = itemView.findViewById<TextView>(R.id.deviceNameTV)!!
            roomNameTV = itemView.findViewById<TextView>(R.id.roomNameTV)!!
            deviceIconIV = itemView.findViewById<ImageView>(R.id.deviceIconIV)!!
            addOrSubIV = itemView.findViewById<ImageView>(R.id.addOrSubIV)!!
        }
    }

}
