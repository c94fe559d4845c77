package com.brilavel.smartknorns.activity.kcloselicamera.localvideoandpicture

import android.app.Activity
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils
import com.brilavel.smartknorns.model.bean.LocalFileBean
import java.io.File
import java.util.ArrayList

/**
 * 摄像头本地视频和图片: reads the camera's saved recordings (mp4) and snapshots from the record
 * folder, grouped by day (newest first), and deletes the picked files.
 */
class PKCameraLocalVideoAndPicture(val activity: Activity, val view: IKCameraLocalVideoAndPicture) {

    /** 视频，按天分组 */
    var videoListData = ArrayList<LocalFileBean>()
    /** 图片，按天分组 */
    var pictureListData = ArrayList<LocalFileBean>()

    /**
     * Reads the files off the UI thread, then shows the list of the current tab.
     */
    fun readLocalFile() {
        Thread(Runnable {
            val files = File(SystemUtils.getRecordDirectory(activity)).listFiles()?.filter { it.isFile }
                    ?.sortedByDescending { it.lastModified() } ?: emptyList()
            videoListData = group(files.filter { it.extension.equals("mp4", true) })
            pictureListData = group(files.filter { !it.extension.equals("mp4", true) })
            view.setListData(if (view.currentDataType() == 2) videoListData else pictureListData)
        }).start()
    }

    private fun group(files: List<File>): ArrayList<LocalFileBean> {
        val dateFormat = SystemUtils.getDateFormat("MM/dd/yyyy")
        val result = ArrayList<LocalFileBean>()
        for (file in files) {
            val day = dateFormat.format(file.lastModified())
            var bean = result.lastOrNull()
            if (bean == null || bean.title != day) {
                bean = LocalFileBean(day, false, true, ArrayList())
                result.add(bean)
            }
            bean.childList.add(LocalFileBean.ChildLocalFileBean(file.name, file.path, file.lastModified(), file.extension.toLowerCase(), false))
        }
        return result
    }

    /**
     * Deletes the files picked in the adapter, leaves edit mode and reads the folder again.
     */
    fun deleteSelectorFile(adapter: LocalFileAdapter) {
        if (adapter.deleteFileList.isEmpty()) {
            return
        }
        for (file in adapter.deleteFileList) {
            file.delete()
        }
        view.deleteFileResetButtonState()
        readLocalFile()
    }
}
