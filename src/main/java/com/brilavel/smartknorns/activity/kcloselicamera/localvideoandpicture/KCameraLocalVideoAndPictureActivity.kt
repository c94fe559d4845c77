/*
 * Shows the locally stored camera videos and pictures in two tabs and lets the user select and
 * delete them. init() sets up the status bar, creates the PKCameraLocalVideoAndPicture object and
 * the list adapter, and then requests storage write permission with request code 10. Only once
 * that permission is granted does it ask for the local files and attach the edit, tab and delete
 * listeners, so those controls do nothing before then. The tabs' selected state is the only record
 * of which file type is showing. The edit label toggles the adapter's delete mode, and the
 * adapter's collected selection is passed on to be deleted.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.localvideoandpicture

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.eques.plug.R
import com.jaeger.library.StatusBarUtil
import com.brilavel.smartknorns.commonutil.AlertUtil
import com.brilavel.smartknorns.model.bean.LocalFileBean
import com.brilavel.smartknorns.util.ActivitySkipUtil
import com.brilavel.smartknorns.widget.base.BaseActivity
import java.util.ArrayList

/**
 * 摄像头本地视频和图片页面
 */
@SuppressLint("SetTextI18n", "NewApi")
class KCameraLocalVideoAndPictureActivity : BaseActivity(), View.OnClickListener, IKCameraLocalVideoAndPicture {

    private lateinit var mPKCameraLocalVideoAndPicture: PKCameraLocalVideoAndPicture
    private lateinit var mLocalFileAdapter: LocalFileAdapter

    /**
     * Runs at construction, so the layout id is registered with BaseActivity before any lifecycle
     * callback.
     */
    init {
        setLayoutId(R.layout.activity_kcamera_local_video_and_picture)
    }

    /**
     * defaultInit must come before the permission request, because the permission response uses
     * the lateinit presenter and would throw if it were still unset.
     */
    override fun init() {
        //android 6.0及以上页面布局延伸到状态栏，标题栏留出状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            // Lets the content draw under the status bar, so the title bar is padded down by the
            // status bar's height to stay visible.
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            findViewById<RelativeLayout>(com.brilavel.smartplugcronus.R.id.titleViewRL).setPadding(0, getStatusBarHeight(this), 0, 0)
        } else {
            // On versions below M the layout does not extend under the status bar; the bar is
            // tinted with the title colour instead.
            StatusBarUtil.setColor(this, resources.getColor(R.color.bamboo_green))
        }

        //默认初始化
        defaultInit()
        //申请权限
        applyPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 10)
    }

    /**
     * 默认初始化
     */
    private fun defaultInit() {

        // The activity is passed in both as the Context and as the IKCameraLocalVideoAndPicture
        // callback that receives list data and reset requests.
        mPKCameraLocalVideoAndPicture = PKCameraLocalVideoAndPicture(this, this)

        //标题
        findViewById<TextView>(com.brilavel.smartplugcronus.R.id.titleTV).text = resources.getString(R.string.dh_local_pic)
        findViewById<TextView>(com.brilavel.smartplugcronus.R.id.editTV).text = resources.getString(R.string.common_edit)
        //返回按钮
        findViewById<ImageView>(com.brilavel.smartplugcronus.R.id.backIV).setOnClickListener(this)
        //默认视频按钮被选中
        findViewById<TextView>(com.brilavel.smartplugcronus.R.id.videoSwitchTV).isSelected = true
        //列表
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mLocalFileAdapter = LocalFileAdapter(this)
        findViewById<RecyclerView>(com.brilavel.smartplugcronus.R.id.localFileListRV).adapter = mLocalFileAdapter
        findViewById<RecyclerView>(com.brilavel.smartplugcronus.R.id.localFileListRV).layoutManager = linearLayoutManager

    }

    /**
     * Handles only request code 10. Two empty lists, none cancelled and none denied, count as a
     * grant; anything else leads to the dialog.
     */
    override fun onRequestPermissionsResponse(permissionsCancel: ArrayList<String>, permissionsDenied: ArrayList<String>, requestCode: Int) {
        super.onRequestPermissionsResponse(permissionsCancel, permissionsDenied, requestCode)
        if (requestCode == 10) {
            if (permissionsCancel.size == 0 && permissionsDenied.size == 0) {
                mPKCameraLocalVideoAndPicture.readLocalFile()
                findViewById<TextView>(com.brilavel.smartplugcronus.R.id.editTV).setOnClickListener(this)
                findViewById<TextView>(com.brilavel.smartplugcronus.R.id.videoSwitchTV).setOnClickListener(this)
                findViewById<TextView>(com.brilavel.smartplugcronus.R.id.pictureSwitchTV).setOnClickListener(this)
                findViewById<TextView>(com.brilavel.smartplugcronus.R.id.deleteFileTV).setOnClickListener(this)
            } else {
                // The positive button opens system settings and the negative one closes the
                // screen, so the page never stays open without storage access.
                AlertUtil.showDialog(this,
                        getString(R.string.dialog_request_permission_title),
                        getString(R.string.dialog_request_permission_message, resources.getString(com.v2.clsdk.R.string.app_name), getString(R.string.permission_storage)),
                        getString(R.string.go_to_setting),
                        getString(R.string.common_cancel),
                        DialogInterface.OnClickListener { dialog, which -> ActivitySkipUtil.skipSystemSetting(this); },
                        DialogInterface.OnClickListener { dialog, which -> finish() })
            }
        }
    }

    override fun onClick(view: View?) {
        // A null view is ignored.
        view ?: return
        when (view.id) {
            R.id.backIV -> finish()
            //删除本地文件
            R.id.deleteFileTV -> mPKCameraLocalVideoAndPicture.deleteSelectorFile(mLocalFileAdapter)
            R.id.editTV -> {
                // The label text itself serves as the mode flag. While it reads the edit string, a
                // tap enters delete mode (label becomes cancel, delete button shown); otherwise it
                // leaves delete mode. Each switch makes the adapter clear its selection.
                if (findViewById<TextView>(com.brilavel.smartplugcronus.R.id.editTV).text == resources.getString(R.string.common_edit)) {
                    findViewById<TextView>(com.brilavel.smartplugcronus.R.id.editTV).text = resources.getString(R.string.common_cancel)
                    findViewById<TextView>(com.brilavel.smartplugcronus.R.id.deleteFileTV).visibility = View.VISIBLE
                    mLocalFileAdapter.setDeleteMode(true)
                } else {
                    findViewById<TextView>(com.brilavel.smartplugcronus.R.id.editTV).text = resources.getString(R.string.common_edit)
                    findViewById<TextView>(com.brilavel.smartplugcronus.R.id.deleteFileTV).visibility = View.GONE
                    mLocalFileAdapter.setDeleteMode(false)
                }
            }
            R.id.videoSwitchTV -> {
                // Tapping the tab that is already selected does nothing, so the list is not
                // reloaded.
                if (!findViewById<TextView>(com.brilavel.smartplugcronus.R.id.videoSwitchTV).isSelected) {
                    findViewById<TextView>(com.brilavel.smartplugcronus.R.id.videoSwitchTV).isSelected = true
                    findViewById<TextView>(com.brilavel.smartplugcronus.R.id.pictureSwitchTV).isSelected = false
                    setListData(mPKCameraLocalVideoAndPicture.videoListData)
                }
            }
            R.id.pictureSwitchTV -> {
                if (!findViewById<TextView>(com.brilavel.smartplugcronus.R.id.pictureSwitchTV).isSelected) {
                    findViewById<TextView>(com.brilavel.smartplugcronus.R.id.pictureSwitchTV).isSelected = true
                    findViewById<TextView>(com.brilavel.smartplugcronus.R.id.videoSwitchTV).isSelected = false
                    setListData(mPKCameraLocalVideoAndPicture.pictureListData)
                }
            }
        }
    }

    override fun updateListData(localFileList: java.util.ArrayList<LocalFileBean>) {
    }

    override fun setListData(localFileList: java.util.ArrayList<LocalFileBean>) {
        // Posted to the UI thread so the interface method can be called from any thread.
        runOnUiThread {
            // An empty list shows the no-data text. INVISIBLE rather than GONE keeps the text's
            // layout space when there is data.
            if (localFileList.size <= 0) {
                findViewById<TextView>(com.brilavel.smartplugcronus.R.id.noDataTV).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(com.brilavel.smartplugcronus.R.id.noDataTV).visibility = View.INVISIBLE
            }
            mLocalFileAdapter.setListData(localFileList)
        }
    }

    override fun currentDataType(): Int {
        //视频为2，图片为1
        return if (findViewById<TextView>(com.brilavel.smartplugcronus.R.id.videoSwitchTV).isSelected) 2 else 1
    }

    /**
     * Restores the same non-edit state as the cancel branch of the edit toggle, including clearing
     * the adapter's selection.
     */
    override fun deleteFileResetButtonState() {
        runOnUiThread {
            findViewById<TextView>(com.brilavel.smartplugcronus.R.id.editTV).text = resources.getString(R.string.common_edit)
            findViewById<TextView>(com.brilavel.smartplugcronus.R.id.deleteFileTV).visibility = View.GONE
            mLocalFileAdapter.setDeleteMode(false)
        }
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(context: Context): Int {
        // Reads the platform's status_bar_height dimension by name, since it is not exposed as a
        // public resource constant.
        val resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Closes the screen after the base class handles the back tap.
     */
    override fun onBackClick() {
        super.onBackClick()
        finish()
    }
}
