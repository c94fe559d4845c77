/*
 * Turns each DirectoryModel into a vertical LinearLayout with a day header and one TextView per
 * entry. Entries that are File or TimelineEventInfo get text and a tap action; an entry of any
 * other type gets an empty row. Taps on files toggle them in the static deleteFileList, which
 * every instance shares and which keeps its contents until something outside this adapter clears
 * it. Taps on events pass the event's start time to the listener.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavel.smartknorns.activity.kcloselicamera.model.DirectoryModel;
import com.v2.clsdk.model.TimelineEventInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Day groups of the media screen: local files (a tap marks or unmarks a file for deletion) or
 * cloud events (a tap plays the event from its start time).
 */
public class MediaListAdapter extends BaseAdapter {

    public interface OnClickListener {
        void clickItem(long startTime);
    }

    /** Local files marked for deletion. */
    public static List<File> deleteFileList = new ArrayList<File>();

    private final Context mContext;
    private final String type;
    private List<DirectoryModel> mList = new ArrayList<DirectoryModel>();
    private OnClickListener mListener;
    /**
     * Formats the start times as a 24-hour clock in the default locale and time zone, for example
     * 13:05:09.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public MediaListAdapter(Context context, String type) {
        this.mContext = context;
        this.type = type;
    }

    public void setList(List<DirectoryModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setOnRecyclerItemClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // Guards against a null list passed to setList.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryModel model = mList.get(position);
        // convertView is ignored and each call builds a new group. As a result, a row never keeps
        // a recycled view's colours or listeners.
        LinearLayout group = new LinearLayout(mContext);
        group.setOrientation(LinearLayout.VERTICAL);
        TextView day = new TextView(mContext);
        day.setText(model.getFileTime());
        group.addView(day);
        // A null file list gives a group that has only the day header.
        if (model.getFileList() != null) {
            for (final Object item : model.getFileList()) {
                final TextView row = new TextView(mContext);
                if (item instanceof File) {
                    final File file = (File) item;
                    row.setText(file.getName());
                    // Grey means the file is marked for deletion. The colour is set from the
                    // shared list on every bind, so a redrawn row shows the current marks.
                    // contains goes by File.equals, which compares paths.
                    row.setBackgroundColor(deleteFileList.contains(file) ? Color.LTGRAY : Color.TRANSPARENT);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // remove returns false when the file was not marked, so a single call
                            // toggles the mark: the first tap adds the file and the second removes
                            // it.
                            if (!deleteFileList.remove(file)) {
                                deleteFileList.add(file);
                            }
                            // Only this row is recoloured; the list is not redrawn.
                            row.setBackgroundColor(deleteFileList.contains(file) ? Color.LTGRAY : Color.TRANSPARENT);
                        }
                    });
                } else if (item instanceof TimelineEventInfo) {
                    final TimelineEventInfo info = (TimelineEventInfo) item;
                    // The text is the formatted start time and then the event type's enum name,
                    // with a space between.
                    row.setText(mTimeFormat.format(info.getStartTime()) + " " + info.getEventType().name());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When no listener is set, taps on event rows do nothing.
                            if (mListener != null) {
                                mListener.clickItem(info.getStartTime());
                            }
                        }
                    });
                }
                group.addView(row);
            }
        }
        return group;
    }
}
