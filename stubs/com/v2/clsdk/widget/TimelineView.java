// Stand-in for the camera SDK's TimelineView: the day timeline under the player. It keeps the
// recorded sections and events, the player time and the time under the cursor; dragging moves
// the cursor (scroll states: 1 started, 2 ended, 3 settled on a time). Drawing is plain: a bar per
// section in the shown hours.
package com.v2.clsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class TimelineView extends View {
	public interface OnScrollListener {
		void onScrollStateChanged(TimelineView view, int scrollState);

		void onScroll(TimelineView view, long dateMillis);
	}

	/** Milliseconds shown across the width. */
	private static final long SPAN = 2 * 60 * 60 * 1000L;
	private final List<TimelineSectionInfo> sections = new ArrayList<TimelineSectionInfo>();
	private final List<TimelineEventInfo> events = new ArrayList<TimelineEventInfo>();
	private final Paint paint = new Paint();
	private OnScrollListener listener;
	private int days;
	private TimeZone timeZone = TimeZone.getDefault();
	private boolean is24Hour;
	private long playerTime = System.currentTimeMillis();
	private long position = playerTime;
	private long lineEndTime;
	private float lastX;

	public TimelineView(Context context) {
		super(context);
	}

	public TimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public void setIs24Hour(boolean is24Hour) {
		this.is24Hour = is24Hour;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	public void setSectionList(List<TimelineSectionInfo> list) {
		sections.clear();
		addSectionList(list);
	}

	public void addSectionList(List<TimelineSectionInfo> list) {
		if (list != null) {
			sections.addAll(list);
		}
		postInvalidate();
	}

	public void setEventList(List<TimelineEventInfo> list) {
		events.clear();
		addEventList(list);
	}

	public void addEventList(List<TimelineEventInfo> list) {
		if (list != null) {
			events.addAll(list);
		}
		postInvalidate();
	}

	public void setPlayerCurrentTime(long time) {
		playerTime = time;
	}

	/** Puts the cursor on the player time. */
	public void scrollToPlayerTime() {
		scrollTo(playerTime);
	}

	/** Puts the cursor on the time (never past now nor before the shown days). */
	public void scrollTo(long time) {
		long now = System.currentTimeMillis();
		long first = days > 0 ? now - days * 24L * 60 * 60 * 1000 : Long.MIN_VALUE;
		position = Math.max(first, Math.min(now, time));
		postInvalidate();
	}

	/** The time under the cursor. */
	public long getCurrentPosition() {
		return position;
	}

	public void setLineEndTime(long time) {
		this.lineEndTime = time;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				notifyState(1);
				return true;
			case MotionEvent.ACTION_MOVE:
				int width = Math.max(getWidth(), 1);
				scrollTo(position - (long) ((event.getX() - lastX) * SPAN / width));
				lastX = event.getX();
				if (listener != null) {
					listener.onScroll(this, position);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				notifyState(2);
				notifyState(3);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void notifyState(int state) {
		if (listener != null) {
			listener.onScrollStateChanged(this, state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		long left = position - SPAN / 2;
		paint.setColor(Color.LTGRAY);
		for (TimelineSectionInfo s : sections) {
			float x0 = (s.getStartTime() - left) * width / (float) SPAN;
			float x1 = (s.getEndTime() - left) * width / (float) SPAN;
			if (x1 >= 0 && x0 <= width) {
				canvas.drawRect(x0, height / 2f, x1, height, paint);
			}
		}
		paint.setColor(Color.RED);
		canvas.drawLine(width / 2f, 0, width / 2f, height, paint);
	}
}
