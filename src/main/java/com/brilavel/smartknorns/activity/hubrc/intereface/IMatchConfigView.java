package com.brilavel.smartknorns.activity.hubrc.intereface;

/**
 * View of the RF curtain pairing screens; SuperRemoteControl fills it with the remote's
 * instruction image and texts.
 */
public interface IMatchConfigView {
    void setMatchImg(int resID);

    void setMatchText(int resID);

    void setMatchReadyText(int resID);

    void showLoadingImg();
}
