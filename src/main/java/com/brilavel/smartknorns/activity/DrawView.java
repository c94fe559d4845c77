/*
 * Draws a round marker centred on x and y: a white filled disc, a slightly smaller disc in the
 * chosen colour, and a thin grey ring on the outer edge. Callers set the centre and colour through
 * the setters, and the next onDraw uses them.
 */
package com.brilavel.smartknorns.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.eques.plug.R;

@SuppressLint("DrawAllocation")
class DrawView extends View {
	protected float x;
	protected float y;
	protected int color;
	protected Paint paint1 = new Paint();
	protected Paint paint2 = new Paint();
	protected Paint paint3 = new Paint();

	public DrawView(Context context) {
		super(context);
	}

	private int getPxFromResource(int intResId) {
		return getResources().getDimensionPixelSize(intResId);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null) {
			canvas = new Canvas();
		}
		paint1.setColor(Color.WHITE);
		paint1.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, getPxFromResource(R.dimen.fox_seekbar_width),
				paint1);
		paint2.setColor(color);
		paint2.setStyle(Paint.Style.FILL);

		// The inner disc's radius is 4 px smaller than the white one, so a 4 px white border shows
		// around the colour.
		canvas.drawCircle(x, y,
				getPxFromResource(R.dimen.fox_seekbar_width) - 4, paint2);
		paint3.setColor(Color.GRAY);
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setAntiAlias(true);
		paint3.setStrokeWidth(1);

		canvas.drawCircle(x, y, getPxFromResource(R.dimen.fox_seekbar_width),
				paint3);
	}

	@Override
	public float getX() {
		return x;
	}

	/**
	 * Doesn't call View's setX, so it only moves the circle's centre inside the view, not the view
	 * itself, and nothing here triggers a redraw.
	 */
	@Override
	public void setX(float x) {
		this.x = x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public void setY(float y) {
		this.y = y;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
