/*
 * Handles controls whose uploaded type carries an extra number after a '#'. Export appends the
 * model field to the type text, and import reads it back from the text after the '#', using 1 when
 * it is missing or unreadable.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlButtonDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;

public class CloudRemoteControlWithExtraInfo extends CloudRemoteControl {
    /**
     * 结合遥控器的种类和空调的内部类别
     */
    @Override
    public RemoteControlDTO trans2CloudData(Context context, RemoteControlModel model)
    {
        RemoteControlDTO result = super.trans2CloudData(context, model);
        // For example, an upload type of "air" with model 2 is sent as "air#2".
        result.setRctype(DataUtil.getControlTypeForUpload(model.getType()) + "#" + model.getModel());
        return result;
    }

    @Override
    protected int getExtraInfo(RemoteControlDTO dto) {
        // Without a part after the '#', or when that part is not an integer, the result is 1; a
        // parse error is only printed.
        if(dto.getRctype().split("#").length > 1)
        {
            try {
                return Integer.parseInt(dto.getRctype().split("#")[1]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return 1;
    }

    @Override
    public RemoteControlButtonDTO trans2CloudDataByMasterRemoteControlPannelModel(Context context, MasterRemoteControlPannelModel mmodel) {
        return null;
    }
}
