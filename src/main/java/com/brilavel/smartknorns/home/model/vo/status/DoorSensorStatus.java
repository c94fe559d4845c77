/*
 * Turns a door sensor message of the form timestamp&state into an open or closed description and a
 * converted time. isAlarming always returns false for door sensors.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.DateUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;

public class DoorSensorStatus extends RecordStatus {

    @Override
    public void parseMessageFromMinaBack(Context context, String messages) {
        if (context == null) {
            return;
        }

        // A malformed message returns before any field is written, so the previous description and
        // time stay.
        if (messages == null || messages.split("&").length <= 1) {
            return;
        }
        recordDescription = context.getResources().getString(R.string.kit_pro_door_close_status);
        // Any value other than "on", ignoring case, reads as closed: "T&off" and "T&x" both give
        // the closed text.
        if ("on".equalsIgnoreCase(messages.split("&")[1])) {
            recordDescription = context.getResources().getString(R.string.kit_pro_door_open_status);
        }

        time = SystemUtils.convert(DateUtil.getRecordTime(context, messages.split("&")[0]));

    }

    @Override
    public boolean isAlarming(Context context) {
        return false;
    }

}
