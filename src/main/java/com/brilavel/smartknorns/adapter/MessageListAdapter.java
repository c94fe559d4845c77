/*
 * Shows message rows from maps of string fields, inflating message_item for every position. Each
 * row's title, content, date, type icon and web link are filled through a MessageCache built over
 * the row. Any exception while filling a row is printed, and the row is returned as far as it was
 * filled.
 */
package com.brilavel.smartknorns.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.cache.MessageCache;

import java.util.List;
import java.util.Map;

public class MessageListAdapter extends ArrayAdapter<Map<String, String>> {
    private List<Map<String, String>> list;

    public MessageListAdapter(Context context, List<Map<String, String>> list) {
        super(context, 0, list);
        this.list = list;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context given to the constructor must be an Activity; this cast sits outside the
        // try, so any other context makes getView throw.
        Activity activity = (Activity) getContext();

        // Inflate the views from XML
        View rowView = convertView;
        Map<String, String> commonMap;

        try {
            commonMap = list.get(position);
            // A new row is inflated on every call; convertView is returned only when an exception
            // is thrown before this assignment.
            rowView = activity.getLayoutInflater().inflate(
                    R.layout.message_item, null);
            MessageCache cache = new MessageCache(rowView);
            rowView.setTag(cache);
            TextView msgtitle = cache.getMsgtitle();
            msgtitle.setText("" + commonMap.get("messagetitle"));
            TextView msgcontent = cache.getMsgContent();
            msgcontent.setText("" + commonMap.get("messagecontent"));
            TextView msgtime = cache.getMsgtime();
            // Keeps the text before the first space of "msgtime", so a date followed by a time
            // shows only the date.
            msgtime.setText(("" + commonMap.get("msgtime")).split(" ")[0]);
            ImageView msgicon = cache.getMsgicon();
            // Types "1" and "2" get their own icons; any other value, including a missing one read
            // as "null", gets the third.
            if (("" + commonMap.get("messagetype")).equals("1")) {
                msgicon.setImageResource(R.drawable.msg_icon1);
            } else if (("" + commonMap.get("messagetype")).equals("2")) {
                msgicon.setImageResource(R.drawable.msg_icon2);
            } else {
                msgicon.setImageResource(R.drawable.msg_icon3);
            }
            TextView weburl = cache.getWeburl();
            weburl.setText(commonMap.get("weburl"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Return the view to be displayed
        return rowView;
    }
}
