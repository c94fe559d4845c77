/*
 * Binds RingtoneActivity's ringtone ListView from the source by id and requires it to exist; reset
 * clears that field again after unbinding.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class RingtoneActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kitpro.RingtoneActivity target, Object source) {
    target.list_system_ringtone = (ListView) finder.findRequiredView(source, R.id.list_system_ringtone, "field 'list_system_ringtone'");
  }

  public static void reset(com.brilavel.smartknorns.activity.kitpro.RingtoneActivity target) {
    target.list_system_ringtone = null;
  }
}
