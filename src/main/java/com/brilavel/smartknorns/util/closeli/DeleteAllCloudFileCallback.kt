/*
 * One shared object serves every delete request, and it only logs the outcome.
 */
package com.brilavel.smartknorns.util.closeli

import com.brilavel.smartknorns.util.Log
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EsdRequestResult

/**
 * 删除云端剪辑文件的回调：结果只写日志
 */
object DeleteAllCloudFileCallback : CLCallback<EsdRequestResult> {
    private const val TAG = "DeleteAllCloudFile"

    override fun onResponse(p0: EsdRequestResult?) {
        // Both values are logged as null when the response is null.
        Log.d(TAG, "deleteAllCloudFile - result : ${p0?.failflag} msg : ${p0?.failmsg}")
    }
}
