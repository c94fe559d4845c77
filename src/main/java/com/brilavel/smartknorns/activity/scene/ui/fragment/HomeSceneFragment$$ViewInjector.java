/*
 * Binds and unbinds the two views of HomeSceneFragment. inject looks up the scene list and the
 * pull-to-refresh layout by id inside source and casts them into the fragment's fields. reset sets
 * both fields back to null.
 */
package com.brilavel.smartknorns.activity.scene.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class HomeSceneFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeSceneFragment target, Object source) {
    target.list_scene = (RecyclerView) finder.findRequiredView(source, R.id.list_scene, "field 'list_scene'");
    target.refresh_view = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.refresh_view,
            "field 'refresh_view'");
  }

  public static void reset(HomeSceneFragment target) {
    target.list_scene = null;
    target.refresh_view = null;
  }
}
