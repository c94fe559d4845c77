package com.brilavel.smartknorns.commonutil;

import android.view.animation.Animation;

/**
 * TODO
 */
public class Util_Rotate3DAnimation extends Animation {
}
