/*
 * Blinks an indicator by swapping two image resources on an ImageView at a fixed interval. The
 * object is its own Runnable: startAnimation posts it to the handler, and each run swaps the image
 * and reposts itself. The loop ends when the view's Activity is finishing. Subclasses change the
 * timing through getInterval.
 */
package com.brilavel.smartknorns.activity.config.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IConfigIndicatorStrategy;

/**
 * 指示灯慢闪：两张图片（亮/灭）在ImageView上交替显示，直到页面关闭
 */
public class SlowlyIndicator implements IConfigIndicatorStrategy, Runnable {
    private Handler handler;
    private ImageView imageView;
    private int onResId;
    private int offResId;
    private boolean isOn;

    public SlowlyIndicator() {
    }

    /**
     * The animation needs this constructor; the no-argument one leaves handler and imageView null.
     */
    public SlowlyIndicator(Handler handler, ImageView imageView, int onResId, int offResId) {
        this.handler = handler;
        this.imageView = imageView;
        this.onResId = onResId;
        this.offResId = offResId;
    }

    /**
     * 亮灭间隔（毫秒）
     */
    protected long getInterval() {
        return 1000;
    }

    public int getPrepareReadyText() {
        return R.string.apconfig_help_light_already_flashes_slowly;
    }

    @Override
    public String getIndicatorDescription(Context context) {
        return context.getResources().getString(R.string.config_intro_light_flashes_slowly);
    }

    @Override
    public void startAnimation() {
        // Removing pending posts first keeps a single loop, so repeated calls do not stack loops
        // and speed up the blinking.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    @Override
    public void run() {
        Context context = imageView.getContext();
        // Not reposting once the Activity is finishing is what ends the loop.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // isOn starts false, so the first run shows the on image.
        isOn = !isOn;
        imageView.setImageResource(isOn ? onResId : offResId);
        // Each run schedules the next, so one toggle happens per getInterval milliseconds.
        handler.postDelayed(this, getInterval());
    }
}
