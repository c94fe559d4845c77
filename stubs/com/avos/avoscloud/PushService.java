// Stand-in for the push SDK's PushService: it records the default channel and callback screen and
// the subscribed channels; no push arrives from a cloud here.
package com.avos.avoscloud;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushService {
	static String defaultChannelId;
	static Class<?> defaultPushCallback;
	static final Map<String, Class<?>> subscriptions = new LinkedHashMap<String, Class<?>>();

	public static void setDefaultChannelId(Context context, String channelId) {
		defaultChannelId = channelId;
	}

	public static void setDefaultPushCallback(Context context, Class<?> callback) {
		defaultPushCallback = callback;
	}

	public static void subscribe(Context context, String channel, Class<?> callback) {
		subscriptions.put(channel, callback);
	}
}
