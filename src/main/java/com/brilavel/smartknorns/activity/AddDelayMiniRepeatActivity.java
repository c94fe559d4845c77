/*
 * Builds a single-choice list from the delay_mini_repeat string array and checks the row the
 * incoming flags mark. A tap answers with a new flag array of the incoming length in which only
 * the tapped row is true, then the screen closes. Leaving by the back button sets no result.
 */
package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eques.plug.R;

/**
 * Repeat choice of a delay (AddNewDelayMiniActivity, request 1). "isCheck" comes in and goes back
 * with the chosen row alone set: 0 once, 1 every day, others as numbered.
 */
public class AddDelayMiniRepeatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delay_mini_repeat);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // The extra is required: both the preselection loop and the returned array take their
        // length from it.
        boolean[] isCheck = getIntent().getBooleanArrayExtra("isCheck");
        String[] names = getResources().getStringArray(R.array.delay_mini_repeat);
        ListView list = (ListView) findViewById(R.id.repeat_listview);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Bounded by both lengths, so a flag array longer or shorter than the names never indexes
        // past either. In single-choice mode a later checked row clears an earlier one, so with
        // several flags set the last one shows.
        for (int i = 0; i < isCheck.length && i < names.length; i++) {
            if (isCheck[i]) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Example: eight incoming flags and a tap on row 1 give {false, true, false, false,
            // false, false, false, false}.
            boolean[] result = new boolean[isCheck.length];
            result[position] = true;
            Intent data = new Intent();
            data.putExtra("isCheck", result);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
