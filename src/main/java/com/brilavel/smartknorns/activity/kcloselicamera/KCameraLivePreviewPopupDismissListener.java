/*
 * Dismisses a popup window once an animation ends; start and repeat events are ignored.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.animation.Animation;
import android.widget.PopupWindow;

class KCameraLivePreviewPopupDismissListener
  implements Animation.AnimationListener
{
  final KCameraLivePreviewResult parent;
  final PopupWindow popupWindow;

  KCameraLivePreviewPopupDismissListener(KCameraLivePreviewResult parent, PopupWindow popupWindow)
  {
    this.parent = parent;
    this.popupWindow = popupWindow;
  }
  
  public void onAnimationEnd(Animation animation)
  {
    // The isShowing check skips dismiss when the popup is already closed.
    if (this.popupWindow.isShowing()) {
      this.popupWindow.dismiss();
    }
  }
  
  public void onAnimationRepeat(Animation animation) {}
  
  public void onAnimationStart(Animation animation) {}
}
