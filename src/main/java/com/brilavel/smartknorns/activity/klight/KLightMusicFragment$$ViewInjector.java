/*
 * Binds the music fragment's views after inflation. It looks up the image, the wave view and the
 * cancel button by ID, casts them into the fragment's fields, and makes a click on the cancel
 * button call doCancel. reset clears all three fields when the view goes away.
 */
package com.brilavel.smartknorns.activity.klight;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.soundkit.SoundSurfaceView;

public class KLightMusicFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final KLightMusicFragment target, Object source) {
    target.musicimg = (ImageView) finder.findRequiredView(source, R.id.musicimg, "field 'musicimg'");
    target.waveview = (SoundSurfaceView) finder.findRequiredView(source, R.id.waveview, "field 'waveview'");
    View view;
    // findRequiredView throws with this description if the ID is missing from the inflated layout,
    // so the layout must contain the cancel button.
    view = finder.findRequiredView(source, R.id.cancelbtn, "field 'cancelbtn' and method 'doCancel'");
    target.cancelbtn = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.doCancel();
        }
      });
  }

  public static void reset(KLightMusicFragment target) {
    target.musicimg = null;
    target.waveview = null;
    target.cancelbtn = null;
  }
}
