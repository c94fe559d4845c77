package com.brilavel.smartknorns.activity.kitpro.interfaces;

/**
 * 智能面板控制接口
 */
public interface ControlOpt {

    /**
     * 获取智能面板控制字符串
     * @return String Object
     * */
    String getControlOptStr();

    /**
     * 获取智能面板的控制类型
     * @return int Object
     * */
    int getControlOptType();
}
