/*
 * Turns a motion sensor message of the form timestamp&flag into a motion description and a
 * converted time. isAlarming always returns false.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.DateUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;

public class MotionSensorStatus extends RecordStatus {

    @Override
    public void parseMessageFromMinaBack(Context context, String messages) {
        if (context == null) {
            return;
        }

        if (messages == null || messages.split("&").length <= 1) {
            return;
        }
        // The fields are cleared only after the message passes the check, so a malformed message
        // keeps the previous values.
        recordDescription = "";
        time = "";
        // "yes" and "no", ignoring case, give the same motion text with a time. Any other flag
        // leaves both fields empty.
        if ("yes".equalsIgnoreCase(messages.split("&")[1]) || "no".equalsIgnoreCase(messages.split("&")[1])) {
            recordDescription = context.getResources().getString(R.string.kit_pro_motion_status);

            time = SystemUtils.convert(DateUtil.getRecordTime(context, messages.split("&")[0]));
        }

    }

    @Override
    public boolean isAlarming(Context context) {
        return false;
    }

}
