/*
 * Shows a list of rooms with their device counts and switches the rows between a normal mode,
 * where a tap opens the room, and an edit mode that shows delete and move icons. Two lists are
 * kept: mRooms is what is displayed and mBaseRooms is a saved copy. setIsEditMode saves the
 * current order, setDataByMoveCallback replaces the displayed order, and notChangeData puts the
 * saved order back. setData overwrites both lists, so it also resets the restore point.
 */
package com.brilavel.smartknorns.activity.scene.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.eques.plug.R
import com.brilavel.smartknorns.database.model.RoomModel
import com.brilavel.smartknorns.util.ViewUtil

class MyRoomListAdapter(private val context: Context, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<MyRoomListAdapter.ViewHolder>() {

    /**
     * Rows are always bound from this list; mBaseRooms is only read when notChangeData restores
     * it.
     */
    private val mRooms = ArrayList<RoomModel>()
    private var mBaseRooms = ArrayList<RoomModel>()
    private var mIsEditMode = false

    fun setData(rooms: List<RoomModel>) {
        mBaseRooms.clear()
        mBaseRooms.addAll(rooms)

        mRooms.clear()
        mRooms.addAll(rooms)

        notifyDataSetChanged()
    }

    /**
     * Returns mRooms itself, not a copy, so later changes to the adapter show through this
     * reference.
     */
    val dataList: List<RoomModel>
        get() = mRooms

    /**
     * Does not call notifyDataSetChanged, so the rows are refreshed only by the caller's own
     * notifications; mBaseRooms is left alone so the change can still be undone.
     */
    fun setDataByMoveCallback(rooms: List<RoomModel>) {
        mRooms.clear()
        mRooms.addAll(rooms)
    }

    /**
     * Drops every change made since the last snapshot and leaves edit mode in one rebind.
     */
    fun notChangeData() {
        mRooms.clear()
        mRooms.addAll(mBaseRooms)
        mIsEditMode = false
        notifyDataSetChanged()
    }

    /**
     * The snapshot is taken before the mode changes, so both entering and leaving edit mode fix
     * the current order as the new restore point.
     */
    fun setIsEditMode(isEditMode: Boolean) {
        mBaseRooms.clear()
        mBaseRooms.addAll(mRooms)
        mIsEditMode = isEditMode
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_home_room_management_room_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mRooms.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mRooms[position]
        holder.roomName.text = bean.name
        // A count of 0 or 1 gets the singular suffix, for example "1" plus the device string, and
        // a count of 2 or more gets the plural one.
        if (bean.roomTotalDevice < 2) {
            holder.roomTotalDevice.text = bean.roomTotalDevice.toString() + context.getString(R.string.home_room_number_device)
        } else {
            holder.roomTotalDevice.text = bean.roomTotalDevice.toString() + context.getString(R.string.home_room_number_devices)
        }
        if (mIsEditMode) {
            holder.delete.visibility = View.VISIBLE
            holder.move.visibility = View.VISIBLE
            holder.right.visibility = View.GONE
        } else {
            holder.delete.visibility = View.GONE
            holder.move.visibility = View.GONE
            holder.right.visibility = View.VISIBLE
        }
        // The delete label has no holder field, so it is looked up on each bind and follows the
        // delete icon's visibility.
        holder.itemView.findViewById<View>(R.id.deleteRoomWordTV).visibility = holder.delete.visibility
        holder.itemView.background =  ViewUtil.getSystemRippleDrawable(context)
        holder.itemView.isClickable = !mIsEditMode
        // The click is also checked against mIsEditMode at tap time, so a row bound before a mode
        // change cannot open a room in edit mode.
        holder.itemView.setOnClickListener {
            if (!mIsEditMode) {
               onItemClickListener.onListItemClick(bean)
            }
        }
        // This listener is set in both modes, but the icon can only be tapped in edit mode because
        // it is GONE otherwise.
        holder.delete.setOnClickListener { onItemClickListener.onListItemDeleteClick(bean) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val roomName: TextView = itemView.findViewById<TextView>(R.id.roomNameTV)!!
        val roomTotalDevice: TextView = itemView.findViewById<TextView>(R.id.numberOfDeviceTV)!!
        val delete: ImageView = itemView.findViewById<ImageView>(R.id.deleteRoomIV)!!
        val move: ImageView = itemView.findViewById<ImageView>(R.id.moveItemIV)!!
        val right: ImageView = itemView.findViewById<ImageView>(R.id.rightIcon)!!
    }

    interface OnItemClickListener {
        fun onListItemClick(roomModel: RoomModel)
        fun onListItemDeleteClick(roomModel: RoomModel)
    }
}
