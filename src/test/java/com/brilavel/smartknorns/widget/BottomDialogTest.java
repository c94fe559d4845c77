/*
 * Checks that an ItemAdapter row holder, bound first to one item and then rebound to another,
 * shows only the second item's title, colour and message.
 */
package com.brilavel.smartknorns.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BottomDialogTest {

    @Test
    public void aRowReusedForAnOrdinaryChoiceShowsThatChoice() {
        BottomDialog.ItemAdapter adapter = new BottomDialog.ItemAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                new BottomDialog.ItemBean("Pick a mode", "One of these", Color.GRAY, false, true),
                new BottomDialog.ItemBean("Sleep", "", Color.BLACK, false, false))));
        // One holder of view type 0 serves both positions, the way RecyclerView reuses rows.
        BottomDialog.ItemAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("Sleep", row.getTitleTV().getText().toString());
        assertEquals(Color.BLACK, row.getTitleTV().getCurrentTextColor());
        // The empty message must replace "One of these" left over from the first bind.
        assertEquals("", row.getMessageTV().getText().toString());
    }
}
