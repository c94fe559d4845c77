/*
 * Holds int and String constants for device versions, shortcut-bar group ids and shortcut kinds,
 * with no instances or logic. DeviceModel.setDefaultName switches on the device version constants
 * to pick a default name.
 */
package com.brilavel.smartknorns.database.model;

public class DeviceTypeModel {

	/**
	 * Sentinel for a version that matches no known type.
	 */
	public static final int DeviceType_UNKNOWN = -1;

	/**
	 * Text tags for what a shortcut entry refers to: a device, a camera, a group or a remote
	 * control.
	 */
	public static final String SHORTCUT_TYPE_DEVICE = "device";
	public static final String SHORTCUT_TYPE_KCLOSELI = "kcloseli";
	public static final String SHORTCUT_TYPE_GROUP = "group";
	public static final String SHORTCUT_TYPE_REMOTE_CONTROL = "remoteControl";

	// 聚合栏分组栏目的ID
	public static final int Shortcut_irModel = 100;// 红外
	/**
	 * Shortcut group ids are split by range: 100s for the groups above, 200s for ZigBee, 300s for
	 * remote-control kinds and 400s for sub-devices.
	 */
	public static final int Shortcut_rfModel = 101;// 射频
	public static final int Shortcut_rtModel = 102;// 路由
	public static final int Shortcut_tpModel = 103;// 传感
	public static final int Shortcut_ygModel = 104;// 电器控制器
	public static final int Shortcut_vdModel = 105;// 灯光控制器
	public static final int Shortcut_nlKitLight = 106;// 非联动

	public static final int Shortcut_radio = 300;// 射频遥控
	public static final int Shortcut_garage = 301;// 自由车库遥控
	public static final int Shortcut_mi = 302;// 小米路由对接空调接口
	public static final int Shortcut_air = 303;// 空调控制器
	public static final int Shortcut_tv = 304;// 电视机顶盒
	public static final int Shortcut_universal = 305;
	public static final int Shortcut_curtain = 306;// 窗帘控制
	public static final int Shortcut_apple = 307;// 苹果
	public static final int Shortcut_tmall = 308;// 天猫精灵
	public static final int Shortcut_gehua = 309;// 格华
	public static final int Shortcut_mc = 310;// mc
	public static final int Shortcut_magic = 311;// 鲁米逻辑
	/**
	 * No constant in this range uses 312.
	 */
	public static final int Shortcut_dvd = 313; // Dvd
	public static final int Shortcut_light = 314; // 智能灯光控制

	public static final int Shortcut_subStrip = 400;// 台灯
	public static final int Shortcut_subMstrip = 401;// 七彩灯带

	public static final int Shortcut_subUsb = 402;// 智能USB插座

	public static final int Shortcut_klightGroup = 403; // klight非联动Group

	public static final int Shortcut_ikair = 404; // 智能空气净化器

	/**
	 * No constant in the 400s uses 405.
	 */
	public static final int Shortcut_kbulbGroup = 406; // kbulb非联动Group

	/**
	 * The ZigBee ids run without gaps from 201 to 220.
	 */
	public static final int Shortcut_rtZigbee = 201;// ZigBee协调器
	public static final int Shortcut_mcZigbee = 202;// ZigBee门磁

	public static final int Shortcut_tpZigbee = 203;// ZigBee人体红外
	public static final int Shortcut_wallswitch1Zigbee = 204;// ZigBee智能开关1
	public static final int Shortcut_wallswitch2Zigbee = 205;// ZigBee智能开关2
	public static final int Shortcut_wallswitch3Zigbee = 206;// ZigBee智能开关3
	public static final int Shortcut_smartlockZigbee = 207;// ZigBee智能门锁
	public static final int Shortcut_curtainZigbee = 208;
	public static final int Shortcut_miniZigbee = 209;
	public static final int Shortcut_singleFire1Zigbee = 210;
	public static final int Shortcut_singleFire2Zigbee = 211;
	public static final int Shortcut_singleFire3Zigbee = 212;
	public static final int Shortcut_sceneswitchZigbee = 213;
	public static final int Shortcut_scenebuttonZigbee = 214;
	public static final int Shortcut_wallsocket10AZigbee = 215;
	public static final int Shortcut_wallsocket16AZigbee = 216;
	public static final int Shortcut_switchZigbee = 217;
	public static final int Shortcut_waterZigbee = 218;
	public static final int Shortcut_smokeZigbee = 219;
	public static final int Shortcut_gasZigbee = 220;

	/**
	 * Device version values; setDefaultName uses them as case labels, so the ones it uses must
	 * stay distinct compile-time constants or that switch will not compile.
	 */
	public static final int DeviceType_KLIGHT = 60;
	public static final int DeviceType_LIGHT_ZAPPER = 63;
	/**
	 * Not handled by its own case in setDefaultName, so version 1 gets the default name.
	 */
	public static final int DeviceType_K1 = 1;// 硬件设备版本号
	public static final int DeviceType_MINI = 3;
	public static final int DeviceType_MINI_PRO = 4;
	public static final int DeviceType_POVOS_HUMI = 50; // 空气加湿机
	public static final int DeviceType_POVOS_HUMI2 = 51; // 空气加湿机（升级版）
	public static final int DeviceType_K1_PRO = 11;// K1_PRO
	public static final int DeviceType_VDE_MINI = 12;// 大众定制机
	public static final int DeviceType_HUB_RC = 13;// 射频遥控定制机，
	public static final int DeviceType_BRAZIL_MINI = 14;// 巴西定制
	public static final int DeviceType_MINI_CN = 18;// 中国区定制
	public static final int DeviceType_KIT = 9;
	public static final int DeviceType_KBULB = 65;
	/**
	 * Like HUB_RC it has its own case in setDefaultName, but that case uses fixed text.
	 */
	public static final int DeviceType_HUB_RCL = 66;// RFControlLi与Mini通信使用的协议版本号
	public static final int DeviceType_KIT_PRO = 19;
	/**
	 * 500 and 501 share one case and the same default name.
	 */
	public static final int DEVICE_TYPE_KCLOSELI = 500;
	public static final int DEVICE_TYPE_KCLOSELI_360 = 501;

}
