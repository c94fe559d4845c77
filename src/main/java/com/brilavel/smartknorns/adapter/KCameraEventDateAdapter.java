package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Days that hold camera events, one date per row.
 */
public class KCameraEventDateAdapter extends ArrayAdapter<String> {

    public KCameraEventDateAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
