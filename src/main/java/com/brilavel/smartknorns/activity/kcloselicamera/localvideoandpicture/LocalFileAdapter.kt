/*
 * Lists groups of local files, each row showing a title and an expandable three-column grid of
 * child files handled by a nested ChildLocalFileAdapter. Each expanded row gets its own child
 * adapter, built with the current delete mode and a SelectListener. That listener adds files to or
 * removes them from the shared deleteFileList, which the activity passes on for deletion. Changing
 * delete mode always empties that list and rebinds every row.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.localvideoandpicture

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.eques.plug.R
import com.brilavel.smartknorns.model.bean.LocalFileBean
import java.io.File
import java.util.ArrayList
import kotlin.jvm.JvmField

class LocalFileAdapter(val context: Context) : RecyclerView.Adapter<LocalFileAdapter.ViewHolder>() {

    companion object {
        private const val TAG = "LocalFileAdapter"
        /**
         * JvmField exposes this as a plain static field to Java callers.
         */
        @JvmField
        var enableSkipPreview = true
    }

    private var mFileList = ArrayList<LocalFileBean>()
    val deleteFileList = ArrayList<File>()
    private var mIsDeleteMode = false

    /**
     * Copies the items into the adapter's own list rather than keeping the caller's list, then
     * redraws every row.
     */
    fun setListData(listData: ArrayList<LocalFileBean>) {
        mFileList.clear()
        mFileList.addAll(listData)
        notifyDataSetChanged()
    }

    /**
     * Relies on File equality, which compares paths, so selecting the same file twice keeps a
     * single entry.
     */
    fun addFileToDeleteList(file: File) {
        if (!deleteFileList.contains(file)) {
            deleteFileList.add(file)
        }
    }

    /**
     * With isRemoveAll the file argument is ignored and all selections are dropped; otherwise a
     * null file is a no-op.
     */
    fun removeFileFromDeleteList(file: File?, isRemoveAll: Boolean) {
        if (isRemoveAll) {
            deleteFileList.clear()
        } else {
            file ?: return
            if (deleteFileList.contains(file)) {
                deleteFileList.remove(file)
            }
        }
    }

    /**
     * The selection is cleared on both entering and leaving delete mode, so stale picks never
     * carry over.
     */
    fun setDeleteMode(isDeleteMode: Boolean) {
        mIsDeleteMode = isDeleteMode
        deleteFileList.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_local_file_kcamera, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mFileList.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val localFileBean = mFileList[position]
        viewHolder.titleTV.text = localFileBean.title
        // Expansion state is stored on the bean itself, so it survives rebinds; toggling it
        // redraws all rows.
        viewHolder.shrinkIV.setOnClickListener {
            localFileBean.isShow = !localFileBean.isShow
            notifyDataSetChanged()
        }
        if (localFileBean.isShow) {
            viewHolder.shrinkIV.setImageResource(R.drawable.lock_down_ico)
            viewHolder.childLocalFileList.visibility = View.VISIBLE
            // A new child adapter is built on every bind of an expanded row, so it always uses the
            // current delete mode.
            val childLocalFileAdapter = ChildLocalFileAdapter(context)
            viewHolder.childLocalFileList.adapter = childLocalFileAdapter
            childLocalFileAdapter.setListData(localFileBean.childList, mIsDeleteMode, object : SelectListener {
                override fun onSelectorDeleteFile(file: File, isSelect: Boolean) {
                    if (isSelect) {
                        addFileToDeleteList(file)
                    } else {
                        removeFileFromDeleteList(file, false)
                    }
                }

            })
        } else {
            viewHolder.shrinkIV.setImageResource(R.drawable.lock_up_ico)
            viewHolder.childLocalFileList.visibility = View.GONE
        }
        // bottomView appears only under the final row, and only in delete mode. For example, with
        // 4 groups only position 3 shows it.
        if (mIsDeleteMode && position == mFileList.size - 1) {
            viewHolder.bottomView.visibility = View.VISIBLE
        } else {
            viewHolder.bottomView.visibility = View.GONE
        }
    }

    interface SelectListener {
        fun onSelectorDeleteFile(file: File, isSelect: Boolean)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTV: TextView = itemView.findViewById<TextView>(R.id.titleTV)!!
        val shrinkIV: ImageView = itemView.findViewById<ImageView>(R.id.shrinkIV)!!
        val childLocalFileList: RecyclerView = itemView.findViewById<RecyclerView>(R.id.childLocalFileListRV)!!
        val bottomView: View = itemView.findViewById<View>(R.id.bottomView)!!

        init {
            // Child files are laid out three per row.
            childLocalFileList.layoutManager = GridLayoutManager(itemView.context, 3)
        }
    }

}
