/*
 * Renders each DeviceNodeModel as a row showing the node's name and a description picked by its
 * node type. It also attaches the node to the row's switch view under a dedicated tag id, so that
 * a listener set elsewhere can find out which node a toggled switch belongs to.
 */
package com.brilavel.smartknorns.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.cache.FoxconnArmingCache;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;

import java.util.List;

public class FoxconnArmingAdapter extends ArrayAdapter<DeviceNodeModel> {
    private List<DeviceNodeModel> list;
    private Context context;

    public FoxconnArmingAdapter(Context context, List<DeviceNodeModel> list) {
        super(context, 0, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter must be built with an Activity context, because this cast runs outside the
        // try block and a ClassCastException here would reach the caller.
        Activity activity = (Activity) getContext();
        try {
            // Inflate the views from XML
            DeviceNodeModel node = list.get(position);
            // A new row is inflated on every call, so the recycled convertView passed in is never
            // reused.
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.foxcommarming_item, null);
            FoxconnArmingCache cache = new FoxconnArmingCache(convertView);
            convertView.setTag(cache);
            // Set the data to be displayed in the ListView
            TextView armtype = cache.getArmtype();
            armtype.setText(node.getNodeName());
            TextView armdes = cache.getArmdes();
            // Nodes of type "rt_zigbee" get the someone-passed text, and every other type gets the
            // door/window text. A null node type throws here, and the catch below handles it.
            if (node.getNodeType().equals("rt_zigbee")) {
                armdes.setText(context.getResources().getString(R.string.someone_passed_triggered_87));
                armtype.setText(node.getNodeName());

            } else {
                armdes.setText(context.getResources().getString(R.string.door_window_trigger_1461));
                armtype.setText(node.getNodeName());
            }
            // The node is keyed by R.id.foxconnarmitemvalue rather than by the plain tag, because
            // the row's plain tag already holds the cache.
            cache.getArmswitch().setTag(R.id.foxconnarmitemvalue, node);

        } catch (Exception e) {
            // Any failure is only logged, and the row is returned filled as far as it got. If
            // inflation itself failed, the caller's original convertView is returned instead.
            e.printStackTrace();
        }
        return convertView;
    }
}
