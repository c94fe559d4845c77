/*
 * Rolls a curtain image by animating the translationY of views with ObjectAnimators. init must run
 * first. It measures the views, takes an offset of 1.5 times the height of the view at index 1,
 * and builds animators for the other views; the slot at index 1 stays null. start(state) swaps
 * each animator for one that runs from the view's current translation to that state's target,
 * scaling the 5000 ms full run to the distance left. pause, reverse and release work on the same
 * animators and return early before init.
 */
package com.brilavel.smartknorns.activity.hubrc.model;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.brilavel.smartknorns.activity.hubrc.intereface.IDeviceControlAnimation;

/**
 * des:动画实现
 */

public class RollCurtainAnimation implements IDeviceControlAnimation {

    /**
     * Views passed to init; the measured height of view 0 sets the target and the durations used
     * by start(state).
     */
    private View[] views;

    private float offset;
    private ObjectAnimator[] animators;
    /**
     * Last state each animator was started for, so a repeated state can resume a paused animator
     * instead of rebuilding it.
     */
    private int[] currentActionId;

    @Override
    public void init(View... views) {

        this.views = views;

        this.animators = new ObjectAnimator[views.length];
        currentActionId = new int[views.length];
        for (int i = 0; i < views.length; i++) {
            // the view at index 1 is not animated, it only provides the offset
            if (i == 1) {
                continue;
            }

            // measure(0, 0) passes an unspecified spec, so the measured height is the view's own
            // desired height; with a single view the offset stays 0.
            if (views.length > 1) {
                views[1].measure(0, 0);
                offset = views[1].getMeasuredHeight() * 1.5f;
            }

            views[i].measure(0, 0);
            animators[i] = ObjectAnimator.ofFloat(
                    views[i],
                    "translationY",
                    0f, -(float) views[i].getMeasuredHeight() + offset
            );
            animators[i].setDuration(5000);
        }
    }

    @Override
    public void start(int state, int from, int to) {
        //do nothing
    }

    /**
     * Animator pause, resume and isPaused need API 19.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void start(int state) {
        if (animators == null || animators.length <= 0) {
            return;
        }

        float translationY = getTranslationY(state);
        for (int i = 0; i < animators.length; i++) {
            if (i == 1) {
                continue;
            }

            if (animators[i].isPaused() && currentActionId[i] == state) {
                animators[i].resume();
            } else {
                // A running animator already heading for this state ends the whole loop, so views
                // after it are not retargeted.
                if (animators[i].isRunning() && currentActionId[i] == state) {
                    break;
                }

                currentActionId[i] = state;
                animators[i].cancel();
                animators[i] = ObjectAnimator.ofFloat(
                        views[i],
                        "translationY",
                        views[i].getTranslationY(),
                        translationY
                );
                // The negated translation is how far the view has already moved up.
                animators[i].setDuration(getDuration(state, -views[i].getTranslationY()));
                animators[i].start();
            }
        }
    }

    /**
     * The travel distance is the view 0 height minus the offset. With height 400 and offset 60 the
     * distance is 340. A view at -170 passes in 170, so state 1 gets (340 - 170) * 5000 / 340 =
     * 2500 ms and state 2 gets 170 * 5000 / 340 = 2500 ms.
     */
    private long getDuration(int state, float translationY) {
        float height = 0;
        if (views != null && views.length > 0) {
            views[0].measure(0, 0);
            height = views[0].getMeasuredHeight() - offset;
        }
        // state 1 rolls up, state 2 rolls down; any other state has no duration
        switch (state) {
            case 1:
                return (long) ((height - translationY) * 5000 / height);
            case 2:
                return (long) (translationY * 5000 / height);
        }

        return 0;
    }

    /**
     * State 1 targets the negated view 0 height plus the offset (-340 in the example above); state
     * 2 and any other state target 0.
     */
    private float getTranslationY(int state) {
        float translationY = 0;
        switch (state) {
            case 1:
                if (views == null || views.length <= 0) {
                    break;
                }

                views[0].measure(0, 0);
                translationY = -(float) views[0].getMeasuredHeight() + offset;
                break;
            case 2:
                translationY = 0;
                break;
        }

        return translationY;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void pause() {
        if (animators == null || animators.length <= 0) {
            return;
        }

        for (int i = 0; i < animators.length; i++) {
            if (i == 1) {
                continue;
            }

            animators[i].pause();
        }
    }

    @Override
    public void reverse() {
        if (animators == null || animators.length <= 0) {
            return;
        }

        for (int i = 0; i < animators.length; i++) {
            if (i == 1) {
                continue;
            }

            animators[i].reverse();
        }
    }

    /**
     * cancel stops each animator where it is, leaving the views at their current translation.
     */
    @Override
    public void release() {
        if (animators == null || animators.length <= 0) {
            return;
        }

        for (int i = 0; i < animators.length; i++) {
            if (i == 1) {
                continue;
            }

            animators[i].cancel();
        }
    }
}
