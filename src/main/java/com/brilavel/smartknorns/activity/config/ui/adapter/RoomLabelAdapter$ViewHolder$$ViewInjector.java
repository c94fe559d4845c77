/*
 * Binds the room name view of a RoomLabelAdapter row. inject finds text_room in the source and
 * stores it as a TextView; reset sets that field back to null.
 */
package com.brilavel.smartknorns.activity.config.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class RoomLabelAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.config.ui.adapter.RoomLabelAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_room, "field 'text_room'");
    target.text_room = (TextView) view;
  }

  public static void reset(com.brilavel.smartknorns.activity.config.ui.adapter.RoomLabelAdapter.ViewHolder target) {
    target.text_room = null;
  }
}
