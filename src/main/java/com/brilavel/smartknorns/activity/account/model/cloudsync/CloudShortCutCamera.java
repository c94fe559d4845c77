package com.brilavel.smartknorns.activity.account.model.cloudsync;

/**
 * 摄像头（云端类型500）的快捷方式，和普通设备一样以mac保存到设备表和首页表
 */
public class CloudShortCutCamera extends CloudShortCutDevice {
}
