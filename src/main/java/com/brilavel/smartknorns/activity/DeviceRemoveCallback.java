/*
 * Reports the result of removing a remote-control device back to ShowMasterRCActivity. On success
 * it dismisses the confirmation dialog, if there is one, and closes the activity. On failure the
 * activity stays open and a toast is shown.
 */
package com.brilavel.smartknorns.activity;

import android.content.DialogInterface;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;

class DeviceRemoveCallback implements DeviceShortCutVO.RemoveDeviceCallback{
    final ShowMasterRCActivity owner;
    final DialogInterface dialog;

    DeviceRemoveCallback(ShowMasterRCActivity owner, DialogInterface dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onRemoved() {
        if(dialog!=null){
            dialog.dismiss();
        }
        owner.finish();

    }

    @Override
    public void onRemoveFailed(String code) {
        // Fail code "400035" selects the timestamp-mismatch string, and any other code selects the
        // timeout string; a null code would throw here.
        if(code.equals("400035")){
            ToastUtils.showToast(owner,owner.getResources().getString(R.string.error_timestamp_not_same));
        } else {
            ToastUtils.showToast(owner,owner.getResources().getString(R.string.common_timeout));
        }
    }
}
