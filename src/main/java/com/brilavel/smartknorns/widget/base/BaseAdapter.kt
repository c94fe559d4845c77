/*
 * Shows a list of items in a RecyclerView, inflating every row from the one layout the listener
 * supplies and letting the listener fill each row. The adapter owns the item list, and each change
 * to it redraws every row through notifyDataSetChanged.
 */
package com.brilavel.smartknorns.widget.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class BaseAdapter<D>(
        private val context: Context,
        private val adapterDataAndViewManagerListener: AdapterDataAndViewManagerListener<D>,
)
    :
        RecyclerView.Adapter<BaseAdapter.ViewHolder>()
{
    private val datas = ArrayList<D>()

    /**
     * Appends after the existing items; an empty list still triggers a full refresh.
     */
    fun addDatas(datas: ArrayList<D>) {
        this.datas.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so edits made through it skip the refresh.
     */
    fun getList(): java.util.ArrayList<D> {
        return datas
    }

    /**
     * Copies the given list before clearing, so the list from getList() may be passed back.
     */
    fun updateDatas(datas: ArrayList<D>) {
        val newDatas = ArrayList<D>(datas)
        this.datas.clear()
        this.datas.addAll(newDatas)
        notifyDataSetChanged()
    }

    fun deleteDatas() {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface AdapterDataAndViewManagerListener<D> {
        fun getItemViewLayout(): Int
        fun populateDataIntoItemView(holder: ViewHolder, viewType: Int, position: Int, data: D)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(context).inflate(adapterDataAndViewManagerListener.getItemViewLayout(), parent, false);
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes straight into datas, so it must be below getItemCount.
        adapterDataAndViewManagerListener.populateDataIntoItemView(holder, holder.getItemViewType(), position, datas.get(position))
    }

    override fun getItemCount(): Int {
        return datas.size
    }





}
