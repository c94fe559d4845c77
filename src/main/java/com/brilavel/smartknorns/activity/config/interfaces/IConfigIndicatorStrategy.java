/*
 * Strategy for one configuration phase's indicator: it supplies that phase's status text and
 * starts its light animation.
 */
package com.brilavel.smartknorns.activity.config.interfaces;

import android.content.Context;

public interface IConfigIndicatorStrategy {
    /**
     * 获取配置阶段设备状态描述
     */
    String getIndicatorDescription(Context context);

    /**
     * 启动指示灯动画
     */
    void startAnimation();
}
