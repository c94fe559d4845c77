/*
 * Animates curtain panels by scaling their width between full size 1.0 and 0.2, with a full stroke
 * taking 5 seconds. init must run first: it sets pivots so the first view shrinks toward its left
 * edge and the second toward its right, and it creates one animator per view. The start methods
 * replace each animator with one that runs from the view's current scale to a target chosen by
 * action type. The duration is proportional to the distance, and pause, reverse and release act on
 * every current animator.
 */
package com.brilavel.smartknorns.activity.hubrc.model;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.brilavel.smartknorns.activity.hubrc.intereface.IDeviceControlAnimation;

public class OpenCurtainAnimation implements IDeviceControlAnimation {

    private ObjectAnimator[] animators;
    /**
     * For each view, the action type of its latest animation, which start uses to decide whether
     * to resume or keep the running animation.
     */
    private int[] currentActionId;
    private View[] views;

    @Override
    public void init(View... views) {
        this.views = views;
        animators = new ObjectAnimator[views.length];
        currentActionId = new int[views.length];
        for (int i = 0; i < views.length; i++) {
            if (i == 0) {
                this.views[i].setPivotX(0);
            }
            if (i == 1) {
                // Measuring with unspecified specs yields a width before layout, so the pivot can
                // sit at the right edge.
                this.views[i].measure(0, 0);
                this.views[i].setPivotX(views[i].getMeasuredWidth());
            }
            animators[i] = ObjectAnimator.ofFloat(this.views[i], "scaleX", 1.0f, 0.2f);
            animators[i].setDuration(5000L);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void start(int actionType) {
        if (animators != null && animators.length > 0) {
            // In this overload type 3 gets progress 0, so its target is full width 1.0.
            float scaleX = getScaleX(actionType, 0);
            // A matching running animation leaves the whole method, so later views in the loop are
            // not visited.
            for (int i = 0; i < animators.length; i++) {
                //若在暂停状态且动画类型未曾变化则继续播放动画，不再重新规划动画路线
                if (animators[i].isPaused() && currentActionId[i] == actionType) {
                    animators[i].resume();
                } else if (animators[i].isRunning() && currentActionId[i] == actionType) {
                    //若在播放动画且动画类型未曾变化则直接返回，不再重新规划动画路线
                    return;
                } else {
                    //类型发生了变化，需要重新进行动画规划并播放动画
                    long duration = getDuration(actionType, views[i].getScaleX());
                    // Example for type 1 from scale 0.6: (0.6 - 0.2) * 5000 / 0.8 = 2500 ms, half
                    // the full stroke.
                    startAnimation(actionType, scaleX, duration, i);
                }
            }
        }
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public void start(int actionType, int currentPercentage, int targetPercentage) {
        if (animators != null && animators.length > 0) {
            float scale = getScaleX(actionType, targetPercentage);
            for (int i = 0; i < animators.length; i++) {
                long duration = getDurationByStartAndEnd(currentPercentage, targetPercentage);
                startAnimation(actionType, scale, duration, i);
            }
        }
    }

    /**
     * Moving from 30% to 80% takes 50 * 5000 / 100 = 2500 ms; multiplying before dividing keeps
     * integer math from truncating a 1% step to 0.
     */
    private long getDurationByStartAndEnd(int currentPercentage, int targetPercentage) {
        //动画时间 = 绝对值（当前百分比-目标百分比）*总时间（5秒）/ 数值总范围（从0到100）
        return Math.abs(currentPercentage - targetPercentage) * 5000 / 100;
    }

    private void startAnimation(int actionType, float scale, long duration, int i) {
        currentActionId[i] = actionType;
        // Cancelling first stops the old animator from still driving scaleX, and starting from
        // getScaleX lets the new run continue from where the view is now.
        animators[i].cancel();
        animators[i] = ObjectAnimator.ofFloat(views[i], "scaleX", views[i].getScaleX(), scale);
        animators[i].setDuration(duration);
        animators[i].start();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void pause() {
        if (animators != null && animators.length > 0) {
            for (int i = 0; i < animators.length; i++) {
                animators[i].pause();
            }
        }
    }

    @Override
    public void reverse() {
        if (animators != null && animators.length > 0) {
            for (int i = 0; i < animators.length; i++) {
                // Plays each current animator backward toward its start value.
                animators[i].reverse();
            }
        }
    }

    @Override
    public void release() {
        if (animators != null && animators.length > 0) {
            for (int i = 0; i < animators.length; i++) {
                animators[i].cancel();
            }
        }
    }

    /**
     * Type 1 scales the remaining distance down to 0.2, and type 2 the distance up to 1.0, against
     * the 0.8 full range; type 3 is a fixed 1000 ms and any other type gets 0 ms. The argument is
     * the view's current scaleX.
     */
    private long getDuration(int actionType, float scaleY) {
        long duration = 0L;
        switch (actionType) {
            case 1:
                duration = (long) ((scaleY - 0.2f) * 5000.0f / 0.8f);
                break;
            case 2:
                duration = (long) ((1.0f - scaleY) * 5000.0f / 0.8f);
                break;
            case 3:
                duration = 1000L;
                break;
            default:
        }
        return duration;
    }

    private float getScaleX(int actionType, int curtainProgress) {
        float scaleY = 1.0f;
        switch (actionType) {
            case 1:
                scaleY = 0.2f;
                break;
            case 2:
                break;
            case 3:
                //缩放尺寸 = 1.0f - 当前百分比 * 缩放范围（从1到0.2）/ 数值总范围（从0到100）
                scaleY = 1.0f - curtainProgress * 0.8f / 100.0f;
                break;
            default:
        }
        return scaleY;
    }
}
