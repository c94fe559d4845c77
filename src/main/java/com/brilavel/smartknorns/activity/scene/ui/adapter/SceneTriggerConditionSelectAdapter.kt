/*
 * Lists string options as single-choice rows and reports the chosen string to a listener. The
 * selected row is the one whose text equals defaultSelect, and tapping a title changes
 * defaultSelect and rebinds every row. In TYPE_PERCENT mode, the custom-open option shows the
 * stored percentage text instead of a check icon. In TYPE_DEFAULT mode, the check icon appears
 * only when the list was set up as an action.
 */
package com.brilavel.smartknorns.activity.scene.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.eques.plug.R

class SceneTriggerConditionSelectAdapter(val context: Context, private val itemClickListener: ItemClickListener) : RecyclerView.Adapter<SceneTriggerConditionSelectAdapter.ViewHolder>() {
    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_PERCENT = 1
    }

    /**
     * This is read only in TYPE_DEFAULT mode, where it decides whether the selected row shows the
     * check icon.
     */
    private var mIsAction = false

    private val mListData = ArrayList<String>()
    private var mType = TYPE_DEFAULT
    private var mValue = ""
    /**
     * Selection is matched by string equality, so if the list holds duplicate texts, all of them
     * appear selected.
     */
    var defaultSelect = ""
    /**
     * This is overwritten on each bind, so afterwards it holds the result for the last bound row,
     * not for the current choice.
     */
    var isSelect = false

    fun setListData(listData: ArrayList<String>, isAction : Boolean) {
        mIsAction = isAction
        mListData.clear()
        mListData.addAll(listData)
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row because both the branch taken and the custom row's text depend on these
     * two values.
     */
    fun setItemTypeOrValue(type: Int, value: String) {
        mType = type
        mValue = value
        notifyDataSetChanged()
    }

    fun getValue(): String{
        return mValue
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_scene_trigger_condition_select, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val data = mListData[position]
        isSelect = data == defaultSelect
        viewHolder.title.text = data
        viewHolder.title.isSelected = isSelect
        // In TYPE_PERCENT mode, the custom row always shows its value and is highlighted only when
        // selected; any other selected row shows the check icon instead.
        if (mType == TYPE_PERCENT) {
            if (isSelect) {
                if (data != context.resources.getString(R.string.scene_action_curtain_open_custom)) {
                    viewHolder.select.visibility = View.VISIBLE
                    viewHolder.value.visibility = View.GONE
                } else {
                    viewHolder.value.text = mValue
                    viewHolder.value.isSelected = true
                    viewHolder.select.visibility = View.GONE
                    viewHolder.value.visibility = View.VISIBLE
                }
            } else {
                // Clearing the check icon here is needed because recycled holders may still carry
                // the visibility set for a previously selected row.
                viewHolder.select.visibility = View.GONE
                if (data == context.resources.getString(R.string.scene_action_curtain_open_custom)) {
                    viewHolder.value.text = mValue
                    viewHolder.value.visibility = View.VISIBLE
                    viewHolder.value.isSelected = false
                } else {
                    viewHolder.value.visibility = View.GONE
                }
            }
        } else {
            if (isSelect) {
                if (mIsAction) {
                    viewHolder.select.visibility = View.VISIBLE
                } else {
                    viewHolder.select.visibility = View.GONE
                }
            } else {
                viewHolder.select.visibility = View.GONE
            }
        }

        viewHolder.title.setOnClickListener {
            // A custom percentage without a value starts at 50%
            if (mType == TYPE_PERCENT && data == context.resources.getString(R.string.scene_action_curtain_open_custom)) {
                if (mValue == "") mValue = "50%"
            }
            // Updating the selection and rebinding before calling the listener means the list
            // already shows the new choice, and the 50% default is already in getValue, when the
            // callback runs.
            defaultSelect = data
            notifyDataSetChanged()
            itemClickListener.onItemClick(data)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById<TextView>(R.id.titleTV)!!
        val select: ImageView = itemView.findViewById<ImageView>(R.id.selectIV)!!
        val value: TextView = itemView.findViewById<TextView>(R.id.valueTV)!!
    }

    interface ItemClickListener {
        fun onItemClick(selected: String)
    }
}
