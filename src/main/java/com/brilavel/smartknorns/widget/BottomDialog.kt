/*
 * Bottom-anchored, full-width dialog that lists rows in a RecyclerView. Callers pass rows through
 * setSelectorList. When the dialog is created, it inflates its layout, stretches and docks its
 * window, and then hands its own row list to ItemAdapter. The dialog and the adapter hold the same
 * list instance, so the dialog's rows are exactly what the adapter draws.
 */
package com.brilavel.smartknorns.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.eques.plug.R
import kotlinx.android.synthetic.main.dialog_bottom_selector.*

class BottomDialog(context: Context) : Dialog(context, R.style.HalfTranslucentDialog) {

    // One row: title and its colour, body text, and whether a divider is shown beneath it.
    data class ItemBean(val title: String = "", val text: String = "", val textColor: Int = 0, val isDivide: Boolean = false, val isTitle: Boolean)

    // Owned by the dialog and shared by reference with the adapter created in initView.
    private val mSelectorList: ArrayList<ItemBean> = arrayListOf()

    private lateinit var mItemAdapter: ItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_selector)
        // Must follow setContentView, because the window belongs to the dialog whose content has
        // just been set.
        initWindow()
        // selectorListRV is looked up in the layout set just above, so this call must come after
        // setContentView.
        initView()
    }

    // Copies the caller's rows into the dialog's own list, so later edits to the caller's list do
    // not reach the dialog. Returns this for chaining, e.g.
    // BottomDialog(ctx).setSelectorList(rows).show().
    fun setSelectorList(selectorList: ArrayList<ItemBean>): BottomDialog {
        mSelectorList.clear()
        mSelectorList.addAll(selectorList)
        return this
    }

    private fun initWindow() {
        val window: Window? = window
        window?.let {
            var attributes: WindowManager.LayoutParams? = it.attributes
            attributes?.run {
                // The width fills the screen and the gravity pins the dialog to the bottom edge.
                this.width = WindowManager.LayoutParams.MATCH_PARENT
                this.gravity = Gravity.BOTTOM
            }
        }
    }

    private fun initView() {
        val context: Context = this@BottomDialog.context
        val linearLayoutManager = LinearLayoutManager(context)
        // The adapter receives the dialog's list itself rather than a copy.
        mItemAdapter = ItemAdapter(context, this@BottomDialog.mSelectorList)
        selectorListRV.run {
            this.layoutManager = linearLayoutManager
            this.adapter = this@BottomDialog.mItemAdapter
        }
    }

    /**
     * BottomDialogAdapter
     */
    class ItemAdapter(val context: Context, private var selectorList: ArrayList<ItemBean>) : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_selector_item, viewGroup, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return selectorList.size
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val itemBean: ItemBean = selectorList[position]
            // Title, text and colour are set for every item, so a reused view never keeps
            // another item's text.
            viewHolder.titleTV.run {
                this.text = itemBean.title
                this.setTextColor(itemBean.textColor)
            }
            viewHolder.messageTV.text = itemBean.text
            // A divider is shown only for rows that ask for one; otherwise it is GONE, so it takes
            // no space and does not remain on a recycled view.
            if (itemBean.isDivide) {
                viewHolder.divideView.visibility = View.VISIBLE
            } else {
                viewHolder.divideView.visibility = View.GONE
            }
        }

        /**
         * ViewHolder
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * The non-null assertion throws at view-holder creation if the item layout lacks this
             * id.
             */
            val titleTV: TextView = itemView.findViewById<TextView>(R.id.titleTV)!!
            val messageTV: TextView = itemView.findViewById<TextView>(R.id.messageTV)!!
            val divideView: View = itemView.findViewById<View>(R.id.divideView)!!

            val divideLineView: View = itemView.findViewById<View>(R.id.divideLineView)!!
        }
    }
}
