package com.brilavel.smartknorns.commonutil.localUpdateServer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * TODO
 */
public class WebService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
