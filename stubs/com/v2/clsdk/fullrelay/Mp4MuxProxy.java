// Stand-in for the camera SDK's Mp4MuxProxy: records the stream into an MP4 file in the given
// folder, reporting the seconds recorded. There are no frames here, so the file stays empty.
package com.v2.clsdk.fullrelay;

import java.io.File;
import java.io.IOException;

public class Mp4MuxProxy {
	public interface IRecordListener {
		void onRecordStop(boolean bSuccess, String strFilePath, boolean bFullScreen);

		void onRecordTime(long recordTime);
	}

	private String directory;
	private volatile Thread recorder;

	public int init() {
		return 0;
	}

	public void uninit() {
		stopRecord();
	}

	/** Returns the handle the player writes into (0 = failed). */
	public long prepareForRecord(int audioFormat, String directory) {
		this.directory = directory;
		return directory == null ? 0 : 1;
	}

	public int startRecord(final IRecordListener listener) {
		if (directory == null || recorder != null) {
			return -1;
		}
		final File file = new File(directory, System.currentTimeMillis() + ".mp4");
		recorder = new Thread(new Runnable() {
			@Override
			public void run() {
				long seconds = 0;
				while (recorder == Thread.currentThread()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						break;
					}
					listener.onRecordTime(++seconds);
				}
				boolean ok;
				try {
					ok = file.createNewFile() || file.exists();
				} catch (IOException e) {
					ok = false;
				}
				listener.onRecordStop(ok, file.getPath(), false);
			}
		});
		recorder.start();
		return 0;
	}

	public void stopRecord() {
		Thread t = recorder;
		recorder = null;
		if (t != null) {
			t.interrupt();
		}
	}
}
