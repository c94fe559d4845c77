package com.brilavel.smartknorns.activity.hubrc.intereface;

import android.content.Context;
import android.os.Handler;

import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;

/**
 * How a remote's keys reach its hub: learned codes stored on the hub (CmdRemoteControl) or codes
 * of the cloud code library (WebRemoteControl).
 */
public interface IRemoteControl {
    void sendCode(Context context, SuperRemoteControl remoteControl, String code);

    void delete(Context context, SuperRemoteControl remoteControl, Handler handler);
}
