// Stand-in for the push SDK's AVInstallation: this app installation, whose id is made on the first
// save; saving answers on the main thread without error.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AVInstallation {
	private static final AVInstallation CURRENT = new AVInstallation();
	private volatile String installationId;

	public static AVInstallation getCurrentInstallation() {
		return CURRENT;
	}

	public String getInstallationId() {
		return installationId;
	}

	public void saveInBackground(final SaveCallback callback) {
		if (installationId == null) {
			installationId = UUID.randomUUID().toString().replace("-", "");
		}
		new Handler(Looper.getMainLooper()).post(() -> callback.done(null));
	}
}
