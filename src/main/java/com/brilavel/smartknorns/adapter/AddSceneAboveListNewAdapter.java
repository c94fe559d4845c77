/*
 * Shows one two-line row per map of the shared list: the title on top, below it either
 * hour:minute:second when an hour is present or the status text. The index set from outside marks
 * one row as activated. notifyDataSetChanged also writes the row count into an optional TextView
 * before refreshing the list.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Tasks already in the scene: the "title", and below it the delay ("hour", "minute", "second")
 * or the device "status". The row at the current index is shown selected.
 */
public class AddSceneAboveListNewAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;
    private Handler handler;
    /**
     * -1 matches no position, so no row is activated until an index is set.
     */
    private int currentIndex = -1;
    /**
     * Applied as the title's maximum width only when above zero.
     */
    private int mLength;
    /**
     * Written only inside notifyDataSetChanged, so it shows the count from the last notify.
     */
    private TextView countTextView;

    public AddSceneAboveListNewAdapter(Context context, List<Map<String, Object>> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Widest the title may be, in pixels; 0 leaves it free.
     */
    public void setMLength(int mLength) {
        this.mLength = mLength;
    }

    /**
     * Shows the number of tasks, when not null.
     */
    public void setCountTextView(TextView countTextView) {
        this.countTextView = countTextView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        if (countTextView != null) {
            countTextView.setText(getCount() + "");
        }
        // The count is written first, then the list is told to redraw from the same data.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Map<String, Object> map = list.get(position);
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView detail = (TextView) convertView.findViewById(android.R.id.text2);
        if (mLength > 0) {
            title.setMaxWidth(mLength);
        }
        title.setText(map.get("title") + "");
        // A present hour selects the delay form, shown without padding: hour 0, minute 5, second
        // 30 reads 0:5:30.
        if (map.get("hour") != null) {
            detail.setText(map.get("hour") + ":" + map.get("minute") + ":" + map.get("second"));
        } else {
            // A null status gives an empty line instead of the text null.
            detail.setText(map.get("status") == null ? "" : map.get("status") + "");
        }
        // Set for every bound row, false included, so a reused row does not keep the highlight of
        // its earlier position.
        convertView.setActivated(position == currentIndex);
        return convertView;
    }
}
