/*
 * A custom view that draws a circular progress ring, a thumb sitting on the ring, and a centre
 * panel of bitmaps and text chosen by a display mode. initView loads the bitmaps and builds every
 * Paint from styled attributes; onMeasure derives the centre, radius and arc rectangle from the
 * measured size; setProgress turns a progress value into an arc sweep and a thumb position; onDraw
 * paints ring, arc, thumb and panel in that order. The mode (0 to 4) and the minute count hh are
 * set from outside and are only read while drawing. onMeasure recomputes the thumb from the stored
 * angle, so a progress set before layout still lands on the measured ring.
 */
package com.brilavel.smartknorns.activity.healthpot.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.eques.plug.R;

public class HealthPotCircleSeekBar extends View {

	/**
	 * Values for mIsShowProgressText; drawProgressText switches on the same numbers 0 to 4 to pick
	 * the centre panel.
	 */
	public final static int SEEKBAR_BEGIN = 0;
	public final static int SEEKBAR_ORDER_TIME = 1;
	public final static int SEEKBAR_HEAT = 2;
	public final static int SEEKBAR_HEAT_PRESERVATION = 3;
	public final static int SEEKBAR_HEAT_MAKETIME = 4;

	private final boolean DEBUG = true;
	private final String TAG = "CircleSeekBar";
	private Context mContext = null;
	private AttributeSet mAttrs = null;

	private Bitmap openDrawable = null;
	private Bitmap backgroundDrawable = null;
	private Bitmap jrzDrawable = null;
	private Bitmap bwzDrawable = null;
	private Drawable mThumbDrawable = null;
	private int mThumbHeight = 0;
	private int mThumbWidth = 0;
	/**
	 * State sets for the thumb drawable: the normal set negates each attribute (not focused, not
	 * pressed, and so on), while the pressed set requires all four.
	 */
	private int[] mThumbNormal = null;
	private int[] mThumbPressed = null;

	private int mSeekBarMax = 0;
	private Paint mSeekBarBackgroundPaint = null;
	private Paint mSeekbarProgressPaint = null;
	private RectF mArcRectF = null;

	/**
	 * Display mode that selects the centre panel in drawProgressText; any value outside 0 to 4
	 * draws no panel at all.
	 */
	private int mIsShowProgressText = 0;
	private Paint mProgressTextPaint = null;
	private Paint mProgressTextPaint2 = null;
	private Paint lastTextPaint = null;
	private Paint cancelTextPaint = null;
	private Paint bwzTextPaint = null;
	private Paint jrzTextPaint = null;

	/**
	 * These sizes are also used as vertical offsets when laying out text lines around the centre,
	 * not only as paint sizes.
	 */
	private int mProgressTextSize = 0;
	private int mProgressOtherTextSize = 0;
	private int mProgressShowSize = 0;

	/**
	 * These sizes are static, so every instance of this view shares them. Each measure pass sets
	 * them from that instance's measured size before the geometry is computed.
	 */
	private static int mViewHeight = 0;
	private static int mViewWidth = 0;
	/**
	 * Geometry derived in onMeasure: the ring fits the smaller side, inset by half the thumb width
	 * so the thumb is not clipped.
	 */
	private int mSeekBarSize = 0;
	private int mSeekBarRadius = 0;
	private int mSeekBarCenterX = 0;
	private int mSeekBarCenterY = 0;

	private float mThumbLeft = 0;
	private float mThumbTop = 0;
	/**
	 * Sweep of the progress arc in degrees, measured clockwise from the top (the arc starts at
	 * -90).
	 */
	private float mSeekBarDegree = 0;
	private int mCurrentProgress = 0;

	/**
	 * A count of minutes, shown as hours:minutes in modes 1, 3 and 4.
	 */
	private int hh;

	public HealthPotCircleSeekBar(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public HealthPotCircleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mAttrs = attrs;
		initView();
	}

	public HealthPotCircleSeekBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mAttrs = attrs;
		initView();
	}

	public int getmIsShowProgressText() {
		return mIsShowProgressText;
	}

	public void setmIsShowProgressText(int mIsShowProgressText) {
		this.mIsShowProgressText = mIsShowProgressText;
	}

	public int getHh() {
		return hh;
	}

	public void setHh(int hh) {
		this.hh = hh;
	}

	private void initView() {
		if (DEBUG) {
			Log.d(TAG, "initView");
		}

		// Any exception in this block is printed and swallowed, so every field assigned after the
		// failing step keeps its null or zero default.
		try {
			// 背景图刷新
			openDrawable = BitmapFactory.decodeResource(getResources(),
					R.drawable.snj_kg); // 小圆点
			backgroundDrawable = BitmapFactory.decodeResource(getResources(),
					R.drawable.snj_circle_background); // 背景图
			jrzDrawable = BitmapFactory.decodeResource(getResources(),
					R.drawable.healthpot_jez); // 背景图加热中的
			bwzDrawable = BitmapFactory.decodeResource(getResources(),
					R.drawable.healthpot_bwz); // 背景图保温中的

			// 圆环图形刷新
			TypedArray typedArray = mContext.obtainStyledAttributes(mAttrs,
					com.brilavel.smartplugcronus.R.styleable.CircleSeekBar);
			// Attributes are read by their index in the CircleSeekBar styleable: 0 thumb, 1 stroke
			// width, 2 and 3 ring colours, 4 max, 5 mode, 6 text stroke, 7 text colour, 8 main
			// text size, 9 show size, 10 other text size.
			mThumbDrawable = typedArray.getDrawable(0);
			mThumbWidth = mThumbDrawable.getIntrinsicWidth();
			mThumbHeight = mThumbDrawable.getIntrinsicHeight();
			mThumbNormal = new int[] { -android.R.attr.state_focused,
					-android.R.attr.state_pressed,
					-android.R.attr.state_selected,
					-android.R.attr.state_checked };
			mThumbPressed = new int[] { android.R.attr.state_focused,
					android.R.attr.state_pressed,
					android.R.attr.state_selected,
					android.R.attr.state_checked };
			// The second argument of each call is the default used when the attribute is absent,
			// e.g. max falls back to 100.
			float progressWidth = typedArray.getDimension(1, 5);
			int progressBackgroundColor = typedArray.getColor(2, Color.GRAY);
			int progressFrontColor = typedArray.getColor(3, Color.BLUE);
			mSeekBarMax = typedArray.getInteger(4, 100);
			mSeekbarProgressPaint = new Paint();
			mSeekBarBackgroundPaint = new Paint();
			mSeekbarProgressPaint.setColor(progressFrontColor);
			mSeekBarBackgroundPaint.setColor(progressBackgroundColor);
			mSeekbarProgressPaint.setAntiAlias(true);
			mSeekBarBackgroundPaint.setAntiAlias(true);
			mSeekbarProgressPaint.setStyle(Style.STROKE);
			mSeekBarBackgroundPaint.setStyle(Style.STROKE);
			mSeekbarProgressPaint.setStrokeWidth(progressWidth);
			mSeekBarBackgroundPaint.setStrokeWidth(progressWidth);
			mArcRectF = new RectF();
			mIsShowProgressText = typedArray.getInt(5, 0);
			int progressTextStroke = (int) typedArray.getDimension(6, 5);
			int progressTextColor = typedArray.getColor(7, Color.GREEN);
			mProgressTextSize = (int) typedArray.getDimension(8, 50);
			mProgressOtherTextSize = (int) typedArray.getDimension(10, 30);
			mProgressShowSize = (int) typedArray.getDimension(9, 30);
			mProgressTextPaint = new Paint();
			mProgressTextPaint.setColor(progressTextColor);
			mProgressTextPaint.setAntiAlias(true);
			mProgressTextPaint.setStrokeWidth(progressTextStroke);
			mProgressTextPaint.setTextSize(mProgressTextSize);
			// Same size as the main progress paint but with its own colour; mode 3 draws its time
			// with this paint.
			mProgressTextPaint2 = new Paint();
			mProgressTextPaint2.setColor(getResources().getColor(
					R.color.healthpot_bwz));
			mProgressTextPaint2.setAntiAlias(true);
			mProgressTextPaint2.setStrokeWidth(progressTextStroke);
			mProgressTextPaint2.setTextSize(mProgressTextSize);

			lastTextPaint = new Paint();
			lastTextPaint.setColor(progressTextColor);
			lastTextPaint.setStrokeWidth(progressTextStroke);
			lastTextPaint.setTextSize(mProgressOtherTextSize);
			lastTextPaint.setAntiAlias(true);

			cancelTextPaint = new Paint();
			cancelTextPaint.setColor(getResources().getColor(
					R.color.timerlist_dark));
			cancelTextPaint.setStrokeWidth(progressTextStroke);
			cancelTextPaint.setTextSize(mProgressOtherTextSize);
			cancelTextPaint.setAntiAlias(true);

			jrzTextPaint = new Paint();
			jrzTextPaint.setColor(progressTextColor);
			jrzTextPaint.setStrokeWidth(progressTextStroke);
			jrzTextPaint.setTextSize(mProgressShowSize);
			
			bwzTextPaint = new Paint();
			bwzTextPaint.setColor(getResources().getColor(
					R.color.healthpot_bwz));
			bwzTextPaint.setStrokeWidth(progressTextStroke);
			bwzTextPaint.setTextSize(mProgressOtherTextSize);
			bwzTextPaint.setAntiAlias(true);

			// Returns the TypedArray for reuse; nothing is read from it after this line.
			typedArray.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		try {
			// The measured size of this instance is used, so the geometry is right on the first
			// measure pass and does not depend on other instances.
			mViewWidth = getMeasuredWidth();
			mViewHeight = getMeasuredHeight();
			// Example: a 400x300 view with a 40 px thumb gives size 300, centre (200,150), radius
			// 150 - 20 = 130 and an arc rectangle of (70,20)-(330,280).
			mSeekBarSize = mViewWidth > mViewHeight ? mViewHeight : mViewWidth;
			mSeekBarCenterX = mViewWidth / 2;
			mSeekBarCenterY = mViewHeight / 2;
			mSeekBarRadius = mSeekBarSize / 2 - mThumbWidth / 2;
			int left = mSeekBarCenterX - mSeekBarRadius;
			int right = mSeekBarCenterX + mSeekBarRadius;
			int top = mSeekBarCenterY - mSeekBarRadius;
			int bottom = mSeekBarCenterY + mSeekBarRadius;
			mArcRectF.set(left, top, right, bottom);
			// The thumb position is rebuilt here from the stored angle, because the centre and
			// radius it depends on have just changed.
			setThumbPosition(Math.toRadians(mSeekBarDegree - 90));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// drawBackground
		canvas.drawCircle(mSeekBarCenterX, mSeekBarCenterY, mSeekBarRadius,
				mSeekBarBackgroundPaint);
		// drawProgressArc
		canvas.drawArc(mArcRectF, -90, mSeekBarDegree, false, mSeekbarProgressPaint);
		// Later draws paint over earlier ones, so the thumb covers the arc, and the centre bitmaps
		// and text cover anything beneath them.
		drawThumbBitmap(canvas);
		drawProgressText(canvas);

		super.onDraw(canvas);
	}

	private void drawThumbBitmap(Canvas canvas) {
		// mThumbLeft and mThumbTop are the top-left corner, so these bounds centre the thumb
		// drawable on the point computed in setThumbPosition.
		mThumbDrawable.setBounds((int) mThumbLeft, (int) mThumbTop,
				(int) (mThumbLeft + mThumbWidth),
				(int) (mThumbTop + mThumbHeight));

		mThumbDrawable.draw(canvas);
	}

	private void drawProgressText(Canvas canvas) {

		try {
			// Layout shared by modes 1, 3 and 4: a title line with its baseline at centre minus
			// half the main text size minus 3, the time with its baseline at centre plus half the
			// main text size, and an action line one other-text size plus 7 px lower.
			switch (mIsShowProgressText) {
			case 0:// 开始设置
				// The start text is centred using the width of the order-time string, not of the
				// text actually drawn, and is padded with four leading spaces.
				float leftWidth = lastTextPaint.measureText(getContext()
						.getString(R.string.seekbar_order_time));
				canvas.drawBitmap(openDrawable, mSeekBarCenterX
						- (openDrawable.getWidth() / 2), mSeekBarCenterY
						- (openDrawable.getHeight() / 2), null);
				canvas.drawText(
						"    "
								+ getContext().getString(
										R.string.seekbar_begin), mSeekBarCenterX
								- (leftWidth / 2), mSeekBarCenterY
								+ (mProgressTextSize / 2)
								+ mProgressOtherTextSize + 7, cancelTextPaint);
				break;
			case 1: // 预约加热
				canvas.drawBitmap(backgroundDrawable, mSeekBarCenterX
						- (backgroundDrawable.getWidth() / 2), mSeekBarCenterY
						- (backgroundDrawable.getHeight() / 2), null);
				float bwzWidth = lastTextPaint.measureText(getContext()
						.getString(R.string.seekbar_order_time_text));
				canvas.drawText(
						""
								+ getContext().getString(
										R.string.seekbar_order_time_text),
						mSeekBarCenterX - (bwzWidth / 2), mSeekBarCenterY
								- (mProgressTextSize / 2) - 3, lastTextPaint);
				// Example: hh = 125 gives hour 2 and minute 5, which is rendered as "2:05";
				// minutes below 10 get a leading zero.
				int hour = (hh) / 60;
				int minute = (hh) - hour * 60;
				String res = hour + ":"
						+ (minute < 10 ? "0" + minute : minute);
				float textWidth = mProgressTextPaint.measureText(res);
				canvas.drawText("" + res, mSeekBarCenterX - (textWidth / 2),
						mSeekBarCenterY + (mProgressTextSize / 2),
						mProgressTextPaint);
				float cancelWidth = cancelTextPaint.measureText(getContext()
						.getString(R.string.seekbar_onclick_close));
				canvas.drawText(
						""
								+ getContext().getString(
										R.string.seekbar_onclick_close),
						mSeekBarCenterX - (cancelWidth / 2), mSeekBarCenterY
								+ (mProgressTextSize / 2)
								+ mProgressOtherTextSize + 7, cancelTextPaint);
				break;
			case 2:// 加热中
				canvas.drawBitmap(backgroundDrawable, mSeekBarCenterX
						- (backgroundDrawable.getWidth() / 2), mSeekBarCenterY
						- (backgroundDrawable.getHeight() / 2), null);
				// The heating bitmap's top edge is placed at half the centre Y plus half the
				// bitmap height, which puts it in the upper half of the panel.
				canvas.drawBitmap(jrzDrawable, mSeekBarCenterX
						- (jrzDrawable.getWidth() / 2), (mSeekBarCenterY / 2)
						+ (jrzDrawable.getHeight() / 2) - 3, null);
				float textWidth1 = jrzTextPaint
						.measureText(getContext().getString(
								R.string.seekbar_heating));
				canvas.drawText(
						""
								+ getContext().getString(
										R.string.seekbar_heating),
						mSeekBarCenterX - (textWidth1 / 2), mSeekBarCenterY
								+ (mProgressShowSize / 2) + 5, jrzTextPaint);
				float textWidth2 = cancelTextPaint.measureText(getContext()
						.getString(R.string.seekbar_onclick_stop));
				canvas.drawText(
						""
								+ getContext().getString(
										R.string.seekbar_onclick_stop),
						mSeekBarCenterX - (textWidth2 / 2), mSeekBarCenterY
								+ mProgressShowSize + mProgressOtherTextSize,
						cancelTextPaint);
				break;
			case 3:// 保温中
				canvas.drawBitmap(backgroundDrawable, mSeekBarCenterX
						- (backgroundDrawable.getWidth() / 2), mSeekBarCenterY
						- (backgroundDrawable.getHeight() / 2), null);
				float zcwz = bwzTextPaint.measureText(getContext().getString(
						R.string.seekbar_heat_preservation));
				canvas.drawText(
						""
								+ getContext().getString(
										R.string.seekbar_heat_preservation),
						mSeekBarCenterX - (zcwz / 2), mSeekBarCenterY
								- (mProgressTextSize / 2) - 3, bwzTextPaint);
				int hour1 = (hh) / 60;
				int minute1 = (hh) - hour1 * 60;
				String res1 = hour1 + ":"
						+ (minute1 < 10 ? "0" + minute1 : minute1);
				float textWidth11 = mProgressTextPaint2.measureText(res1);
				canvas.drawText("" + res1, mSeekBarCenterX - (textWidth11 / 2),
						mSeekBarCenterY + (mProgressTextSize / 2),
						mProgressTextPaint2);
				float cancelWidth2 = cancelTextPaint.measureText(getContext()
						.getString(R.string.seekbar_onclick_close));
				canvas.drawText(
						""
								+ getContext().getString(
										R.string.seekbar_onclick_close),
						mSeekBarCenterX - (cancelWidth2 / 2), mSeekBarCenterY
								+ (mProgressTextSize / 2)
								+ mProgressOtherTextSize + 7, cancelTextPaint);
				break;
			case 4:// 保温时间
				canvas.drawBitmap(backgroundDrawable, mSeekBarCenterX
						- (backgroundDrawable.getWidth() / 2), mSeekBarCenterY
						- (backgroundDrawable.getHeight() / 2), null);
				float bltime = lastTextPaint.measureText(getContext()
						.getString(R.string.seekbar_bl_time_text));
				canvas.drawText(
						""
								+ getContext().getString(
										R.string.seekbar_bl_time_text),
						mSeekBarCenterX - (bltime / 2), mSeekBarCenterY
								- (mProgressTextSize / 2) - 3, lastTextPaint);
				int hour3 = (hh) / 60;
				int minute3 = (hh) - hour3 * 60;
				String sere = hour3 + ":"
						+ (minute3 < 10 ? "0" + minute3 : minute3);
				float textWidth3 = mProgressTextPaint.measureText(sere);
				canvas.drawText("" + sere, mSeekBarCenterX - (textWidth3 / 2),
						mSeekBarCenterY + (mProgressTextSize / 2),
						mProgressTextPaint);
				float cancelWidth3 = cancelTextPaint.measureText(getContext()
						.getString(R.string.seekbar_onclick_close));
				canvas.drawText(
						""
								+ getContext().getString(
										R.string.seekbar_onclick_close),
						mSeekBarCenterX - (cancelWidth3 / 2), mSeekBarCenterY
								+ (mProgressTextSize / 2)
								+ mProgressOtherTextSize + 7, cancelTextPaint);
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移动thumb的位置
	 * 
	 * @param eventX
	 * @param eventY
	 * @param isUp
	 */
	private void seekTo(float eventX, float eventY, boolean isUp) {
		// Only a touch inside the ring band counts as a drag; any other point, or a release,
		// resets the thumb to its normal state.
		if (true == isPointOnThumb(eventX, eventY) && !isUp) {
			// press
			mThumbDrawable.setState(mThumbPressed);

			// get radian from x & y
			double radian = Math.atan2(eventY - mSeekBarCenterY, eventX
					- mSeekBarCenterX);
			// atan2 returns an angle in -π..π measured from the positive x axis; adding 2π maps it
			// into 0..2π, so an angle of -π/2 becomes 3π/2.
			if (radian < 0) {
				radian = 2 * Math.PI + radian;
			}
			Log.e(TAG, "seekTo radian = " + radian);

			setThumbPosition(radian);

			// compute progress
			mSeekBarDegree = Math.round(Math.toDegrees(radian));
			mCurrentProgress = (int) (mSeekBarMax * mSeekBarDegree / 360f);
			invalidate();
		} else {
			// up
			mThumbDrawable.setState(mThumbNormal);
			invalidate();
		}
	}

	/**
	 * 根据x y 判断是否点到thumb块了
	 * 
	 * @param eventX
	 * @param eventY
	 * @return true表明x y在thumb控制块圆周内
	 */
	private boolean isPointOnThumb(float eventX, float eventY) {
		boolean isPoint = false;
		double distance = Math.sqrt(Math.pow((eventX - mSeekBarCenterX), 2)
				+ Math.pow((eventY - mSeekBarCenterY), 2));
		// Accepts distances between half the ring size minus one thumb width and the full ring
		// size; with size 300 and a 40 px thumb this is 110 < d < 300 (the half uses integer
		// division).
		if (distance < mSeekBarSize && distance > mSeekBarSize / 2 - mThumbWidth) {
			isPoint = true;
		}
		return isPoint;
	}

	/**
	 * sets the position of the thumb, given the center angle in radian.
	 */
	private void setThumbPosition(double radian) {
		Log.v(TAG, "setThumbPosition radian = " + radian);
		// Standard polar-to-screen conversion; because screen y grows downward, increasing radians
		// move the thumb clockwise.
		double x = mSeekBarCenterX + mSeekBarRadius * Math.cos(radian);
		double y = mSeekBarCenterY + mSeekBarRadius * Math.sin(radian);
		mThumbLeft = (float) (x - mThumbWidth / 2);
		mThumbTop = (float) (y - mThumbHeight / 2);
	}

	/**
	 * 设置进度
	 * 
	 * @param nowProgress
	 */
	public void setProgress(int nowProgress) {
		Log.v(TAG, "setProgress progress = " + nowProgress);
		int progress = nowProgress;
		// Progress is clamped to 0..max before it is stored.
		if (progress > mSeekBarMax) {
			progress = mSeekBarMax;
		}
		if (progress < 0) {
			progress = 0;
		}

		mCurrentProgress = progress;

		// With a max of 0 the clamped progress is stored, but the angle and thumb are left
		// unchanged and no redraw is requested.
		if (mSeekBarMax != 0) {
			// 画圆弧角度
			mSeekBarDegree = 360 - (int) (progress * 360 / mSeekBarMax);
			Log.d(TAG, "setProgress mSeekBarDegree = " + mSeekBarDegree);

			// The 90 degree shift makes the thumb sit at the end of the arc, which starts at the
			// top; a sweep of 270 gives π radians, so the thumb sits at the left edge of the ring.
			setThumbPosition(Math.toRadians(mSeekBarDegree - 90));

			invalidate();
		}
	}

	public int getProgress() {
		return this.mCurrentProgress;
	}

	/**
	 * Only the limit changes; the stored progress and angle are recomputed on the next setProgress
	 * call.
	 */
	public void setProgressMax(int max) {
		Log.v(TAG, "setProgressMax max = " + max);
		mSeekBarMax = max;
	}

	public int getProgressMax() {
		return mSeekBarMax;
	}

	/**
	 * The stored thumb width and height are not re-read, so the new drawable is drawn in bounds
	 * sized from the thumb given by the styled attributes.
	 */
	public void setProgressThumb(int thumbId) {
		this.mThumbDrawable = mContext.getResources().getDrawable(thumbId);
	}

	public void setProgressWidth(int width) {
		Log.v(TAG, "setProgressWidth width = " + width);
		mSeekbarProgressPaint.setStrokeWidth(width);
		mSeekBarBackgroundPaint.setStrokeWidth(width);
	}

	public void setProgressBackgroundColor(int color) {
		mSeekBarBackgroundPaint.setColor(color);
	}

	public void setProgressFrontColor(int color) {

		mSeekbarProgressPaint.setColor(color);
	}

	/**
	 * Affects only the paint used for the time in modes 1 and 4; mode 3 draws its time with the
	 * second progress paint.
	 */
	public void setProgressTextColor(int color) {
		mProgressTextPaint.setColor(color);
	}

	/**
	 * Changes only the paint; the mProgressTextSize field used for vertical text offsets keeps its
	 * attribute value.
	 */
	public void setProgressTextSize(int size) {
		Log.v(TAG, "setProgressTextSize size = " + size);
		mProgressTextPaint.setTextSize(size);
	}

	public void setProgressTextStrokeWidth(int width) {
		Log.v(TAG, "setProgressTextStrokeWidth width = " + width);
		mProgressTextPaint.setStrokeWidth(width);
	}

}
