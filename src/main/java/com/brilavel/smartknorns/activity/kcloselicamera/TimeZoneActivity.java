/*
 * Shows a single-choice list of time zone names and returns the zone id behind the tapped name.
 * One name-to-id map from KCloseliSupprot drives both directions. KCloseliSupprot.getKey turns the
 * incoming "timezoneID" extra into a name to pre-check, and a tap maps the chosen name back to its
 * id for the result intent.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 时区选择: lists the time zones by city; the one of the "timezoneID" extra is checked. A tap
 * returns the chosen zone id as "timezoneID" with RESULT_OK.
 */
public class TimeZoneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_kcamera_event_date);
        final HashMap<String, String> map = KCloseliSupprot.getInstance().getTimeZoneNameHashMap(this);
        final List<String> names = new ArrayList<>(map.keySet());
        // Sorting makes the rows alphabetical by name. This one names list backs both the adapter
        // and the index lookups, so a row position is also an index into names.
        Collections.sort(names);
        ListView listView = (ListView) findViewById(R.id.lv_event_date);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // If the name from getKey is not in the list, indexOf returns -1 and no row is checked.
        int current = names.indexOf(KCloseliSupprot.getKey(map, getIntent().getStringExtra("timezoneID")));
        if (current >= 0) {
            listView.setItemChecked(current, true);
            // Scrolls the pre-checked row into view, so a zone far down the list is visible on
            // open.
            listView.setSelection(current);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("timezoneID", map.get(names.get(position)));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
