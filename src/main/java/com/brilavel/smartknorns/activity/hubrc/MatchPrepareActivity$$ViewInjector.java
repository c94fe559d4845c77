/*
 * Binds the four image views of MatchPrepareActivity from a layout source and routes clicks on the
 * next button to its doNext method; reset drops those view references again.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class MatchPrepareActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MatchPrepareActivity target, Object source) {
    View view;
    target.match_intro_img = (ImageView) finder.findRequiredView(source, R.id.match_intro_img, "field 'match_intro_img'");
    target.loading_1 = (ImageView) finder.findRequiredView(source, R.id.loading_1, "field 'loading_1'");
    target.loading_2 = (ImageView) finder.findRequiredView(source, R.id.loading_2, "field 'loading_2'");
    target.loading_3 = (ImageView) finder.findRequiredView(source, R.id.loading_3, "field 'loading_3'");
    // Only the listener needs this button, so it is looked up but never stored on the target;
    // reset therefore has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_next, "method 'doNext'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.doNext();
        }
      });
  }

  public static void reset(MatchPrepareActivity target) {
    target.match_intro_img = null;
    target.loading_1 = null;
    target.loading_2 = null;
    target.loading_3 = null;
  }
}
