/*
 * Shows local pictures and mp4 videos as rows captioned with their creation time. In delete mode,
 * a tap flips the row's selection and reports the file to the listener; otherwise a tap opens the
 * file in an outside viewer app. setListData must run before any row can be tapped, because it is
 * the only place the lateinit listener is set. A flag kept on LocalFileAdapter's class stops a
 * second preview from launching until a delay has passed.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.localvideoandpicture

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.eques.plug.R
import com.brilavel.smartknorns.commonutil.TimerUtil
import com.brilavel.smartknorns.model.bean.LocalFileBean
import com.brilavel.smartknorns.util.ImageUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChildLocalFileAdapter(val context: Context) : RecyclerView.Adapter<ChildLocalFileAdapter.ViewHolder>() {
    private val mChildListData = arrayListOf<LocalFileBean.ChildLocalFileBean>()
    /**
     * The "hh" pattern is a 12-hour clock, so onBindViewHolder appends the text from
     * TimerUtil.getAPM; for example, 14:05:09 is formatted as 02:05:09 followed by that text.
     */
    private val mDateFormat = SimpleDateFormat("hh:mm:ss", Locale.getDefault())
    private var mIsDeleteMode = false
    /**
     * This is assigned only in setListData, so a click handled before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSelectListener: LocalFileAdapter.SelectListener

    /**
     * The list is copied into the adapter's own ArrayList, but the bean objects are shared with
     * the caller, so selection changes made here show up in the caller's beans.
     */
    fun setListData(fileList: ArrayList<LocalFileBean.ChildLocalFileBean>, isDeleteMode: Boolean,
                    selectListener: LocalFileAdapter.SelectListener) {
        mIsDeleteMode = isDeleteMode
        mSelectListener = selectListener
        mChildListData.clear()
        mChildListData.addAll(fileList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int) = ViewHolder(LayoutInflater.from(
        context).inflate(R.layout.adapter_child_local_file_kcamera, viewGroup, false))

    override fun getItemCount() = mChildListData.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val childLocalFileBean = mChildListData[position]
        var title = mDateFormat.format(Date(childLocalFileBean.fileCreateTime)) + " "
        title += TimerUtil.getAPM(context, childLocalFileBean.fileCreateTime, true)
        viewHolder.date.text = title

        // Outside delete mode, a selection left over from an earlier delete session is cleared on
        // the shared bean itself, so no stale selected overlay is drawn.
        if (!mIsDeleteMode && childLocalFileBean.isSelector) {
            childLocalFileBean.isSelector = false
        }

        viewHolder.view.setOnClickListener {
            if (mIsDeleteMode) {
                childLocalFileBean.isSelector = !childLocalFileBean.isSelector
                mSelectListener.onSelectorDeleteFile(File(childLocalFileBean.filePath),
                    childLocalFileBean.isSelector)
                // Only this row is rebound, which redraws its overlay. The position used is the
                // one captured when the row was bound.
                notifyItemChanged(position)
            } else {
                skipPreview(childLocalFileBean)
            }
        }

        // Video rows always show the overlay, using either the default or the selected frame.
        // Picture rows show the overlay only while selected.
        if (childLocalFileBean.fileFormat == "mp4") {
            viewHolder.bgImg.visibility = View.VISIBLE
            if (childLocalFileBean.isSelector) {
                viewHolder.bgImg.setImageResource(R.drawable.dh_video_selected)
            } else {
                viewHolder.bgImg.setImageResource(R.drawable.dh_video_default)
            }
            ImageUtil.loadVideoScreenshot(context, childLocalFileBean.filePath, viewHolder.img, 1)
        } else {
            if (childLocalFileBean.isSelector) {
                viewHolder.bgImg.visibility = View.VISIBLE
                viewHolder.bgImg.setImageResource(R.drawable.dh_video_selected)
            } else {
                viewHolder.bgImg.visibility = View.GONE
            }

            Glide.with(context).load(File(childLocalFileBean.filePath)).into(viewHolder.img)
        }
    }

    private fun skipPreview(bean: LocalFileBean.ChildLocalFileBean) {
        // The flag is read through the class name, so all instances of this adapter share it. Taps
        // that arrive while it is false do nothing.
        if (LocalFileAdapter.enableSkipPreview) {
            LocalFileAdapter.enableSkipPreview = false
            val intent = Intent(Intent.ACTION_VIEW)
            val type = if (bean.fileFormat == "mp4") "video/*" else "image/*"

            var uri: Uri? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                uri = FileProvider.getUriForFile(context.applicationContext,
                    "com.eques.plug.FileProvider", File(bean.filePath))

            } else {
                uri = Uri.fromFile(File(bean.filePath))
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            }

            intent.setDataAndType(uri, type)
            context.startActivity(intent)
            // Re-enable preview opening after a short delay
            Handler().postDelayed({ LocalFileAdapter.enableSkipPreview = true }, WAIT_TIME_SKIP_PREVIEW)
        }
    }

    /**
     * The non-null assertions make a layout without these ids fail when the holder is created, not
     * later when it is bound.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img = itemView.findViewById<ImageView>(R.id.imgIV)!!
        val bgImg = itemView.findViewById<ImageView>(R.id.bgImgIV)!!
        val date = itemView.findViewById<TextView>(R.id.titleTV)!!
        val view = itemView
    }

    companion object {
        /**
         * The value is in milliseconds and is passed to postDelayed.
         */
        const val WAIT_TIME_SKIP_PREVIEW = 1000L
    }
}
