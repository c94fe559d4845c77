/*
 * Contract that lets a local-media screen report its data type, replace or update its file list,
 * and reset its delete button.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.localvideoandpicture

import com.brilavel.smartknorns.model.bean.LocalFileBean

interface IKCameraLocalVideoAndPicture {
    fun currentDataType(): Int

    fun updateListData(localFileList: ArrayList<LocalFileBean>)

    fun deleteFileResetButtonState()

    fun setListData(localFileList: ArrayList<LocalFileBean>)
}
