/*
 * Holds options for preparing a player, including a buffering flag that defaults to false, plus
 * two model name constants.
 */
package com.v2.clsdk.player;

public class CLXPlayerParam {
    public static final String MODEL_C71 = "C71";
    public static final String MODEL_IPC = "IPC";

    private boolean needBuffer;

    public boolean isNeedBuffer() {
        return needBuffer;
    }

    public void setNeedBuffer(boolean needBuffer) {
        this.needBuffer = needBuffer;
    }

}
