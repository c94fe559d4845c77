/*
 * Indicator strategy with an empty startAnimation, so subclasses only supply
 * getIndicatorDescription text.
 */
package com.brilavel.smartknorns.activity.config.model;

import com.brilavel.smartknorns.activity.config.interfaces.IConfigIndicatorStrategy;

/**
 * 只有文字说明的指示灯状态（常亮、闪烁颜色），没有动画
 */
public abstract class ConfigIndicatorStrategyB implements IConfigIndicatorStrategy {
    @Override
    public void startAnimation() {
    }
}
