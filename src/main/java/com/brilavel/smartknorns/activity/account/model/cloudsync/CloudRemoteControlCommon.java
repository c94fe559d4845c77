/*
 * Default conversion for controls that carry no extra information: the imported model field is
 * always 0, and converting a single panel button always yields null.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlButtonDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;

public class CloudRemoteControlCommon extends CloudRemoteControl {

    /**
     * 如果是使用默认的转换过程就不会拓展一些内容
     */
    @Override
    protected int getExtraInfo(RemoteControlDTO dto) {
        return 0;
    }

    @Override
    public RemoteControlButtonDTO trans2CloudDataByMasterRemoteControlPannelModel(Context context, MasterRemoteControlPannelModel mmodel) {

        // Callers receive null from this method, so they must check the result before using it.
        return null;
    }
}
