package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * History records of the master control, one text per row.
 */
public class McListViewAdapter extends ArrayAdapter<String> {

    public McListViewAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
