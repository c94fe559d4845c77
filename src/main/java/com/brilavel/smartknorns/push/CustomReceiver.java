/*
 * Parses the push payload's JSON, then passes it on twice, first as an EventBus post and then as a
 * high-importance notification tied to the device's mac. A missing extra or malformed JSON ends
 * the broadcast before either happens.
 */
package com.brilavel.smartknorns.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.event.ReceivePushMsgEvent;
import com.eques.plug.R;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Receiver of pushed alarms. The push data (extra "com.avos.avoscloud.Data", JSON with "alert"
 * and "mac") goes to the screen in front as ReceivePushMsgEvent, and to a notification that opens
 * MainActivity with is_start_from_notification, alarm_msg and mac.
 */
public class CustomReceiver extends BroadcastReceiver {

    /**
     * One channel id is shared by every alarm notification.
     */
    private static final String CHANNEL_ID = "alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("com.avos.avoscloud.Data");
        if (data == null) {
            return;
        }
        String msg;
        String mac;
        try {
            JSONObject json = new JSONObject(data);
            // optString gives an empty string for a missing key instead of throwing, so only
            // malformed JSON reaches the catch.
            msg = json.optString("alert");
            mac = json.optString("mac");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        EventBus.getDefault().post(new ReceivePushMsgEvent(msg, mac));

        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("is_start_from_notification", true);
        open.putExtra("alarm_msg", msg);
        open.putExtra("mac", mac);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses a
        // running MainActivity and drops the screens above it.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is per mac, so FLAG_UPDATE_CURRENT overwrites the extras of that
        // device's earlier intent with the latest alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, mac.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add another one, so calling this on
            // every alarm is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The notification id is also per mac, so a new alarm from the same device replaces its
        // earlier notification rather than stacking.
        manager.notify(mac.hashCode(), builder.build());
    }
}
