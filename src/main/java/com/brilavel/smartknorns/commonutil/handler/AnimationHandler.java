package com.brilavel.smartknorns.commonutil.handler;

/**
 * TODO
 */
public class AnimationHandler {
}
