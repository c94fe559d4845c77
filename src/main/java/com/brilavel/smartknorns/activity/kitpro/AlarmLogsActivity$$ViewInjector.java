/*
 * Binds AlarmLogsActivity's log list and empty-data placeholder from source into the target's
 * fields through findRequiredView, which fails if either id is absent; reset sets both back to
 * null.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class AlarmLogsActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AlarmLogsActivity target, Object source) {
        target.list_logs = (RecyclerView) finder.findRequiredView(source, R.id.list_logs, "field 'list_logs'");
        target.layout_no_data = (RelativeLayout) finder.findRequiredView(source, R.id.layout_no_data, "field 'layout_no_data'");
    }

    public static void reset(AlarmLogsActivity target) {
        target.list_logs = null;
        target.layout_no_data = null;
    }
}
