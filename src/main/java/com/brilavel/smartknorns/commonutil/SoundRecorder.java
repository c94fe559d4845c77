/*
 * Keeps at most one MediaRecorder and one MediaPlayer, each released and nulled when done, so a
 * null field means idle. start, stop and getAmplitude share the recorder; play, isPlaying and
 * stopPlay share the player. Every file name resolves against the external storage root.
 */
package com.brilavel.smartknorns.commonutil;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * Records doorbell sounds (AMR files on external storage, named by the caller) and plays them.
 */
public class SoundRecorder {
	private MediaRecorder recorder;
	private MediaPlayer player;

	private static File file(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), fileName);
	}

	public void start(String fileName) {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(file(fileName).getPath());
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when no data was captured, such as
				// on a very short recording; the recorder is still released after it.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}

	/** Peak input level since the last call (0 when not recording). */
	public double getAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}

	/** Plays the file; button shows doneIcon again when playing ends. */
	public void play(String fileName, final ImageView button, final int doneIcon) {
		// Releases any earlier player first, so only one sound plays at a time.
		stopPlay();
		player = new MediaPlayer();
		try {
			player.setDataSource(file(fileName).getPath());
			// On completion the button icon is restored and the player is released, so isPlaying
			// then reports false.
			player.setOnCompletionListener(mp -> {
				button.setImageResource(doneIcon);
				stopPlay();
			});
			player.prepare();
			player.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// A source that fails to load or prepare leaves no player behind.
			stopPlay();
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void stopPlay() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void deleteRecord(String fileName) {
		file(fileName).delete();
	}
}
