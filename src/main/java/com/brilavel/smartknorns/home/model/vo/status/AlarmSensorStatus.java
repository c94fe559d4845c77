/*
 * Turns an alarm detector message of the form timestamp&flag into a description and a display
 * time. isAlarming then compares the stored description with the alarming string.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.DateUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;

public class AlarmSensorStatus extends RecordStatus {

    @Override
    public void parseMessageFromMinaBack(Context context, String messages) {
        if (context == null) {
            return;
        }

        // Defaults are set before the message is checked, so a null or single-part message leaves
        // an empty description and the safe text in time.
        recordDescription = "";
        time = context.getResources().getString(R.string.zigbee_detector_safe);
        if (messages == null || messages.split("&").length <= 1) {
            return;
        }

        // Only flag "1" counts as alarming: "T&1" stores the alarming text and a time converted
        // from T, while "T&0" keeps the safe defaults.
        if ("1".equalsIgnoreCase(messages.split("&")[1])) {
            recordDescription = context.getResources().getString(R.string.zigbee_detector_alarming);
            time = SystemUtils.convert(DateUtil.getRecordTime(context, messages.split("&")[0]));
        }
    }

    @Override
    public boolean isAlarming(Context context) {
        // Depends on parseMessageFromMinaBack having stored exactly this resource string, and
        // needs a non-null context.
        return context.getResources().getString(R.string.zigbee_detector_alarming).equals(recordDescription);
    }
}
