/*
 * Turns a button message of the form timestamp&code into a trigger description and a converted
 * time. Only codes 3, 4 and 5 give a description. isAlarming always returns false.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.DateUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;

public class SwitchButtonStatus extends RecordStatus {

    @Override
    public void parseMessageFromMinaBack(Context context, String messages) {
        if (context == null) {
            return;
        }

        if (messages == null || messages.split("&").length <= 1) {
            return;
        }
        // Cleared only after the message passes the check, so a malformed message keeps the
        // previous values, while an unknown code blanks both fields.
        recordDescription = "";
        time = "";

        // Each known code selects its own trigger text, and all three convert the time the same
        // way. "T&5" gives the code-5 text with T converted, while "T&6" leaves both fields empty.
        if ("4".equalsIgnoreCase(messages.split("&")[1])) {
            recordDescription = context.getResources().getString(R.string.kit_pro_log_trigger_4);
            time = SystemUtils.convert(DateUtil.getRecordTime(context, messages.split("&")[0]));
        } else if ("5".equalsIgnoreCase(messages.split("&")[1])) {
            recordDescription = context.getResources().getString(R.string.kit_pro_log_trigger_5);
            time = SystemUtils.convert(DateUtil.getRecordTime(context, messages.split("&")[0]));
        } else if ("3".equalsIgnoreCase(messages.split("&")[1])) {
            recordDescription = context.getResources().getString(R.string.kit_pro_log_trigger_3);
            time = SystemUtils.convert(DateUtil.getRecordTime(context, messages.split("&")[0]));
        }
    }

    @Override
    public boolean isAlarming(Context context) {
        return false;
    }

}
