package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;

/**
 * City for the outdoor weather of the temperature/humidity screens. The pick is stored as
 * "weatherLocal" in the "weather" preferences, which their location() reads, and returned with
 * result code 1 under "cityName".
 */
public class FoxHumiCityListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fox_humi_city_list);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        String[] cities = getResources().getStringArray(R.array.fox_city_list);
        ListView list = (ListView) findViewById(R.id.city_listview);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        list.setOnItemClickListener((parent, view, position, id) -> {
            LocalInfoUtil.saveValue(this, "weather", "weatherLocal", cities[position]);
            Intent data = new Intent();
            data.putExtra("cityName", cities[position]);
            setResult(1, data);
            finish();
        });
    }
}
