/*
 * Shows a dropdown menu of icon-and-title rows in a PopupWindow anchored to a view. The
 * constructor inflates the popup layout, connects a vertical RecyclerView to a MenuAdapter and
 * gives the adapter a copy of the entries. show then opens the popup below the anchor. The adapter
 * keeps its own list, so later edits to the caller's list change whether show opens but not which
 * rows appear.
 */
package com.brilavel.smartknorns.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.eques.plug.R

class MenuPopupWindow(val context: Context,private val menuList: ArrayList<ItemMenu>) {
    private var mPopupWindow:PopupWindow
    private var mMenuAdapter: MenuAdapter
    /**
     * iconId and titleId are resource ids that onBindViewHolder reads; type is not read in this
     * file.
     */
    data class ItemMenu(var iconId:Int,var titleId:Int,var isVisible:Boolean,var type:String)
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_menu,
            null)
        val menuListRV = contentView.findViewById<RecyclerView>(R.id.menuListRV)!!
        val linearLayoutManager = LinearLayoutManager(context)
        /**
         * The final true makes the popup focusable, so it takes input focus while shown; both
         * sizes wrap the inflated content.
         */
        mPopupWindow = PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true)
        mMenuAdapter = MenuAdapter(context)
        menuListRV.layoutManager = linearLayoutManager
        menuListRV.adapter = mMenuAdapter
        mMenuAdapter.setList(menuList)
    }

    fun show(view: View){
        // An empty list opens nothing, so no blank popup appears.
        if(menuList.size>0){
            mPopupWindow.showAsDropDown(view)
        }
    }
    class MenuAdapter(val context: Context):RecyclerView.Adapter<MenuAdapter.ViewHolder>(){
        private val mMenuList = ArrayList<ItemMenu>()
        /**
         * Clears the list before copying, so a second call replaces the rows instead of appending
         * to them.
         */
        fun setList(menuList: ArrayList<ItemMenu>){
            mMenuList.clear()
            mMenuList.addAll(menuList)
            notifyDataSetChanged()
        }

        /**
         * Rows are inflated with a null parent, which the lint suppression covers, so layout
         * attributes on the row's root element are dropped.
         */
        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_menu_item, null)
            return ViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            return mMenuList.size
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            val itemMenu = mMenuList[position]
            // Items with isVisible false still take a row, since getItemCount counts every entry;
            // only their icon and title are cleared here.
            if(itemMenu.isVisible){
                holder.icon.setImageResource(itemMenu.iconId)
                holder.title.text = context.resources.getString(itemMenu.titleId)
            }else{
                holder.icon.setImageDrawable(null)
                holder.title.text = ""
            }
        }
        /**
         * The !! calls throw if the item layout lacks either id.
         */
        class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById<ImageView>(R.id.iconMenuIV)!!
            val title: TextView = itemView.findViewById<TextView>(R.id.titleMenuTV)!!

        }
    }
}
