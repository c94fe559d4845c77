package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Devices and steps that can be added to a scene, one "title" per row.
 */
public class AddSceneBehindListAdapter extends SimpleAdapter {

    public AddSceneBehindListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, android.R.layout.simple_list_item_1, new String[]{"title"}, new int[]{android.R.id.text1});
    }
}
