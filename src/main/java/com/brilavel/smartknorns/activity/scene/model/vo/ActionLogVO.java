/*
 * Holds one scene action log entry (a timestamp, a device name and a numeric status) and turns the
 * status into a display string taken from the app's resources.
 */
package com.brilavel.smartknorns.activity.scene.model.vo;

import android.content.Context;

import com.eques.plug.R;

public class ActionLogVO {

  /**
   * Status codes run from 1 to 8, and getActionExecutedResult gives its own text to only three of
   * them.
   */
  public static final int ACTION_STATUS_SUCCESS = 1;
  public static final int ACTION_STATUS_NULL = 2;
  public static final int ACTION_STATUS_RETRY = 3;
  public static final int ACTION_STATUS_TIME_WRONG = 4;
  public static final int ACTION_STATUS_FAIL = 5;
  public static final int ACTION_STATUS_CMD_FAIL = 6;
  public static final int ACTION_STATUS_NONE = 7;
  public static final int ACTION_STATUS_TIMEOUT = 8;

  private long time;
  private String deviceName;
  private int actionStatus;

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public int getActionStatus() {
    return actionStatus;
  }

  public void setActionStatus(int actionStatus) {
    this.actionStatus = actionStatus;
  }

  /**
   * 获取linkage执行的结果
   */
  public String getActionExecutedResult(Context context) {
    // SUCCESS, RETRY and FAIL each map to their own string. Every other code falls through to
    // scene_log_failed, including NULL, TIME_WRONG, CMD_FAIL, NONE, TIMEOUT and any value outside
    // 1 to 8. A status of 8, for example, shows the same text as 6.
    switch (actionStatus) {
      case ACTION_STATUS_SUCCESS:
        return context.getResources().getString(R.string.scene_log_success);
      case ACTION_STATUS_RETRY:
        return context.getResources().getString(R.string.scene_log_retry);
      case ACTION_STATUS_FAIL:
        return context.getResources().getString(R.string.scene_log_fail);
      default:
        return context.getResources().getString(R.string.scene_log_failed);
    }
  }
}
