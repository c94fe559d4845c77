/*
 * Shows recommended room names in a RecyclerView, mirroring each bean's isSelect flag as the text
 * view's selected state. A tap reports the name to the listener and then marks only the tapped row
 * selected. clearSelect and setSelectByName let callers reset or set the selection from outside,
 * and every change redraws the whole list.
 */
package com.brilavel.smartknorns.home.roommanagement

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eques.plug.R
import com.brilavel.smartknorns.home.model.bean.RecommendRoomBean

class CreateRoomRecommendAdapter(
    private val context: Context,
    private val datas: ArrayList<RecommendRoomBean>,
    private val onItemClickListener: CreateRoomRecommendAdapter.OnItemClickListener
) : RecyclerView.Adapter<CreateRoomRecommendAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(tabName: String)
    }


    fun clearSelect() {
        for (bean in datas) {
            bean.isSelect = false
        }
        notifyDataSetChanged()
    }

    fun setSelectByName(name: String) {
        for (i in 0 until datas.size) {
            val bean = datas[i]
            // Every row whose name matches is selected and all others are cleared, so duplicate
            // names all become selected and an unmatched name selects none.
            bean.isSelect = bean.name == name
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.adapter_home_create_home_recommend_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = datas.get(position)
        holder.roomName.text = bean.name
        holder.roomName.isSelected = bean.isSelect

        holder.itemView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener.onItemClick(bean.name)
                // Uses the position captured at bind time, which stays current because each
                // selection change rebinds every row.
                setSelect(position)
            }
        })
    }

    private fun setSelect(position: Int) {
        for (i in 0 until datas.size) {
            datas[i].isSelect = i == position
        }
        notifyDataSetChanged()
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val roomName: TextView = itemView.findViewById(R.id.roomNameTV)
    }

}
