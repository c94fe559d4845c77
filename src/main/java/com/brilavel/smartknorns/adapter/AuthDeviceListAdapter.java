package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Accounts that hold this device: one row per map, showing its "telephone".
 */
public class AuthDeviceListAdapter extends SimpleAdapter {

    public AuthDeviceListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, android.R.layout.simple_list_item_1, new String[]{"telephone"}, new int[]{android.R.id.text1});
    }
}
