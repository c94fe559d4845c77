/*
 * Fills each row from its map's telephone value through SimpleAdapter, then wires the row's delete
 * button to AuthDeviceListActivity.deleteAuth with that telephone number.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.brilavel.smartknorns.activity.AuthDeviceListActivity;
import com.eques.plug.R;

import java.util.List;
import java.util.Map;

/**
 * Accounts that hold this device: one row per map, showing its "telephone", with a button that
 * ends that account's share through AuthDeviceListActivity.deleteAuth.
 */
public class AuthDeviceListAdapter extends SimpleAdapter {

    private final Context context;
    private final List<Map<String, Object>> list;

    public AuthDeviceListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, R.layout.auth_device_list_item, new String[]{"telephone"}, new int[]{R.id.auth_device_telephone});
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Read per bind, so a reused row deletes the account it now shows; a map without telephone
        // throws here.
        String telephone = list.get(position).get("telephone").toString();
        // The context given to the constructor must be an AuthDeviceListActivity, or the cast
        // fails when the button is tapped.
        row.findViewById(R.id.auth_device_delete).setOnClickListener(v -> ((AuthDeviceListActivity) context).deleteAuth(telephone));
        return row;
    }
}
