/*
 * Fills a ListView with a ZigBee node's log records. Each row shows an icon and one line of text
 * built from the record's date, its time and a message chosen by record type. Inflated rows are
 * reused through a ViewHolder kept in the view's tag. When a device is passed in, that device,
 * treated as a ZigBeeAlarmSensor, supplies the icon and message and overrides the built-in
 * handling of switch records.
 */
package com.brilavel.smartknorns.activity.kitpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeLogBean;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.ZigBeeAlarmSensor;
import com.brilavel.smartknorns.commonutil.DateTransformer;
import com.brilavel.smartknorns.commonutil.TimerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ZigBeeRecordLogAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list; a null list counts as empty in getCount.
     */
    private List<DeviceNodeLogBean> data;
    private ZigBeeDevice zigBeeDevice;

    public ZigBeeRecordLogAdapter(Context zigBeeRecordLog, List<DeviceNodeLogBean> records, ZigBeeDevice zigBeeDevice){
        context = zigBeeRecordLog;
        data = records;
        this.zigBeeDevice = zigBeeDevice;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public DeviceNodeLogBean getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // indexOf returns the first equal element, so records that compare equal share the lowest
        // index as their id; for distinct records the id equals the position.
        return data.indexOf(getItem(i));
    }

    @Override
    public View getView(int num, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.body_listview_item, null);
            // These two ids come from the SDK's R class, not the app's.
            holder.text = (TextView) convertView.findViewById(com.v2.clsdk.R.id.text);
            holder.image = (ImageView) convertView.findViewById(com.v2.clsdk.R.id.image);
            holder.isNotice = (TextView) convertView.findViewById(R.id.isnotice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceNodeLogBean record = data.get(num);
        String logString = "";

        // Types 3, 4 and 5 get the switch icon and a fixed message; any other type keeps an empty
        // message unless a device is set.
        switch (record.getType()){
            case 3:
                    holder.image.setImageResource(R.drawable.ic_zigbee_switch_log);
                    holder.isNotice.setVisibility(View.GONE);
                    logString = context.getResources().getString(R.string.kit_pro_log_trigger_3);
                break;
            case 4:
                    holder.image.setImageResource(R.drawable.ic_zigbee_switch_log);
                    holder.isNotice.setVisibility(View.GONE);
                    logString = context.getResources().getString(R.string.kit_pro_log_trigger_4);
                break;
            case 5:
                    holder.image.setImageResource(R.drawable.ic_zigbee_switch_log);
                    holder.isNotice.setVisibility(View.GONE);
                    logString = context.getResources().getString(R.string.kit_pro_log_trigger_5);
                break;
        }

        if(zigBeeDevice != null){
            // The cast requires any device given to the constructor to be a ZigBeeAlarmSensor. The
            // sensor maps the record type to both the icon and the string resource, and a trailing
            // "!" is added to its message.
            holder.image.setImageResource(((ZigBeeAlarmSensor)zigBeeDevice).getRecordListIconByType(record.getType()));
            holder.isNotice.setVisibility(View.GONE);

            logString = context.getResources().getString(
                ((ZigBeeAlarmSensor)zigBeeDevice).getRecordListLogByType(record.getType())
            ) + "!";
        }

        String logDate = TimerUtil.getDateByTime(context, record.getTime());
        String logTime = getLogTime(record.getTime());
        // The three parts are joined with the \b character, in the order date, time, message.
        holder.text.setText(logDate + "\b" + logTime + "\b" + logString);

        return convertView;
    }

    private class ViewHolder {
        TextView text;
        ImageView image;
        TextView isNotice;
    }

    private String getLogTime(long timestamp){
        // Formats times on a 12-hour clock with an English AM/PM marker, whatever the device
        // locale.
        SimpleDateFormat fromFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);

        // DateTransformer receives GMT+8 as the first zone and the device's current zone as the
        // second.
        return DateTransformer.dateTransformBetweenTimeZone(new Date(timestamp),
                fromFormat,
                TimeZone.getTimeZone("GMT+8"),
                TimeZone.getTimeZone(DateTransformer.getCurrentTimeZone()));
    }
}
