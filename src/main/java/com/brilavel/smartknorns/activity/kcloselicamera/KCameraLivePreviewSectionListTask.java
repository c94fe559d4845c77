/*
 * Ends a timeline section-list load: it dismisses the dialog, hides the timeline progress bar,
 * enables the timeline and stores the finish flag on the activity. Because it touches views, it
 * must run on the main thread.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;

class KCameraLivePreviewSectionListTask
  implements Runnable
{
  final KCameraLivePreviewResult parent;
  final boolean isFinishLoad;

  KCameraLivePreviewSectionListTask(KCameraLivePreviewResult parent, boolean isFinishLoad)
  {
    this.parent = parent;
    this.isFinishLoad = isFinishLoad;
  }
  
  public void run()
  {
    this.parent.activity.cancelDialog();
    this.parent.activity.loading_timeline_progress.setVisibility(View.GONE);
    this.parent.activity.tv_timeline.setEnabled(true);
    this.parent.activity.mIsFinishLoad = this.isFinishLoad;
    // Both date switches, normal and full-screen, follow the same flag so they stay in step; false
    // leaves both unclickable.
    if (this.isFinishLoad)
    {
      this.parent.activity.btn_date_switch.setClickable(true);
      this.parent.activity.btn_date_switch_full.setClickable(true);
    }
    else
    {
      this.parent.activity.btn_date_switch.setClickable(false);
      this.parent.activity.btn_date_switch_full.setClickable(false);
    }
  }
}
