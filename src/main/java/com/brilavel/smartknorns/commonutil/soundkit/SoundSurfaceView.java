/*
 * setData draws one frame from the sample block and clears to black first, so each frame replaces
 * the previous wave.
 */
package com.brilavel.smartknorns.commonutil.soundkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws the last block of microphone samples as a wave across the view.
 */
public class SoundSurfaceView extends SurfaceView {
	private final Paint paint = new Paint();

	public SoundSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
	}

	public void setData(short[] data, int dataread, float frequency) {
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		// null while the surface does not exist yet, in which case the block is dropped.
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.BLACK);
			// Guards against a dataread larger than the array.
			int count = Math.min(dataread, data.length);
			float mid = getHeight() / 2f;
			// Width 400 and 5 samples give step 100. With fewer than 2 samples no line is drawn.
			float step = count > 1 ? (float) getWidth() / (count - 1) : 0;
			for (int i = 1; i < count; i++) {
				// Sample 0 sits on the middle line; with height 200, sample 16384 lands near y 50
				// and 32767 at the top.
				canvas.drawLine((i - 1) * step, mid - data[i - 1] * mid / Short.MAX_VALUE,
						i * step, mid - data[i] * mid / Short.MAX_VALUE, paint);
			}
		} finally {
			// In finally so the canvas is always posted, even if drawing throws.
			holder.unlockCanvasAndPost(canvas);
		}
	}
}
