// Stand-in for the analytics SDK's MobclickAgent: there is no analytics service here, so page
// starts and ends are not reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
