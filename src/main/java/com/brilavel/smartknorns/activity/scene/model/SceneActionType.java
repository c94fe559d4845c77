/*
 * Defines the integer codes that identify a scene action type, grouped by the device family named
 * in each constant, plus one code for a notification. The class holds only int constants, so
 * callers compare plain ints and nothing here checks that a value belongs to the set.
 */
package com.brilavel.smartknorns.activity.scene.model;

/**
 * Codes are not grouped into unbroken ranges per family: KBULB uses 3 to 11 plus 15, KLIGHT uses
 * 21 to 27 plus 38 and 39, and ZAPPER uses 28 to 37 plus 40 and 41, so a range test such as 3 <=
 * type <= 11 misses some members of a family.
 */
public class SceneActionType {
    /**
     * Codes 1 to 63 run without gaps, and a new constant needs a value not already taken, because
     * callers tell actions apart only by value.
     */
    public static final int TYPE_ACTION_MINI_OFF = 1;

    public static final int TYPE_ACTION_MINI_ON = 2;

    public static final int TYPE_ACTION_KBULB_OFF = 3;

    public static final int TYPE_ACTION_KBULB_ON = 4;

    public static final int TYPE_ACTION_KBULB_BRIGHT_UP = 5;

    public static final int TYPE_ACTION_KBULB_BRIGHT_DOWN = 6;

    public static final int TYPE_ACTION_KBULB_BRIGHT_MODE = 7;

    public static final int TYPE_ACTION_KBULB_READ_MODE = 8;

    public static final int TYPE_ACTION_KBULB_SLEEP_MODE = 9;

    public static final int TYPE_ACTION_KBULB_COZY_MODE = 10;

    public static final int TYPE_ACTION_KBULB_CUSTOM_MODE = 11;

    public static final int TYPE_ACTION_KIT_PRO_ALARM = 12;

    public static final int TYPE_ACTION_KIT_PRO_DISARM = 13;

    /**
     * MINI_ON_OFF is 14, away from MINI_OFF (1) and MINI_ON (2), and KBULB_ON_OFF is 15, away from
     * 3 and 4, so a family's codes cannot be inferred from neighbouring numbers.
     */
    public static final int TYPE_ACTION_MINI_ON_OFF = 14;

    public static final int TYPE_ACTION_KBULB_ON_OFF = 15;

    public static final int TYPE_ACTION_ZIGBEE_MINI_OFF = 16;

    public static final int TYPE_ACTION_ZIGBEE_MINI_ON = 17;

    public static final int TYPE_ACTION_ZIGBEE_MINI_OFF_ON = 18;

    public static final int TYPE_ACTION_CAMERA_SLEEP = 19;      // sleep

    public static final int TYPE_ACTION_CAMERA_WAKE_UP = 20;    // wake up

    public static final int TYPE_ACTION_KLIGHT_OFF = 21;

    public static final int TYPE_ACTION_KLIGHT_ON = 22;

    public static final int TYPE_ACTION_KLIGHT_ON_OFF = 23;

    public static final int TYPE_ACTION_KLIGHT_MODE_DAYLIGHT = 24;

    public static final int TYPE_ACTION_KLIGHT_MODE_COLORFUL = 25;

    public static final int TYPE_ACTION_KLIGHT_MODE_NIGHT = 26;

    public static final int TYPE_ACTION_KLIGHT_MODE_FLOWING = 27;

    public static final int TYPE_ACTION_ZAPPER_OFF = 28;

    public static final int TYPE_ACTION_ZAPPER_ON = 29;

    public static final int TYPE_ACTION_ZAPPER_ON_OFF = 30;

    public static final int TYPE_ACTION_ZAPPER_MODE_DAYLIGHT = 31;

    public static final int TYPE_ACTION_ZAPPER_MODE_COLORFUL = 32;

    public static final int TYPE_ACTION_ZAPPER_MODE_NIGHT = 33;

    public static final int TYPE_ACTION_ZAPPER_MODE_FLOWING = 34;

    public static final int TYPE_ACTION_ZAPPER_UV_ON = 35;

    public static final int TYPE_ACTION_ZAPPER_UV_OFF = 36;

    public static final int TYPE_ACTION_ZAPPER_UV_ON_OFF = 37;

    public static final int TYPE_ACTION_KLIGHT_BRIGHT_UP = 38;

    public static final int TYPE_ACTION_KLIGHT_BRIGHT_DOWN = 39;

    public static final int TYPE_ACTION_ZAPPER_BRIGHT_UP = 40;

    public static final int TYPE_ACTION_ZAPPER_BRIGHT_DOWN = 41;

    /**
     * The wall switch codes follow a fixed pattern of three per position in OFF, ON, OFF_ON order:
     * 1G takes 42 to 44, 2G TOP and BOTTOM take 45 to 50, and 3G TOP, LEFT and RIGHT take 51 to
     * 59.
     */
    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_1G_OFF = 42;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_1G_ON = 43;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_1G_OFF_ON = 44;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_2G_TOP_OFF = 45;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_2G_TOP_ON = 46;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_2G_TOP_OFF_ON = 47;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_2G_BOTTOM_OFF = 48;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_2G_BOTTOM_ON = 49;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_2G_BOTTOM_OFF_ON = 50;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_3G_TOP_OFF = 51;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_3G_TOP_ON = 52;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_3G_TOP_OFF_ON = 53;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_3G_LEFT_OFF = 54;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_3G_LEFT_ON = 55;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_3G_LEFT_OFF_ON = 56;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_3G_RIGHT_OFF = 57;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_3G_RIGHT_ON = 58;

    public static final int TYPE_ACTION_ZIGBEE_WALL_SWITCH_3G_RIGHT_OFF_ON = 59;

    /**
     * The curtain codes 60 to 63 close the gap-free block, so the next unused value in it is 64.
     */
    public static final int TYPE_ACTION_ZIGBEE_CURTAIN_FULL_OPEN = 60;

    public static final int TYPE_ACTION_ZIGBEE_CURTAIN_HALF_OPEN = 61;

    public static final int TYPE_ACTION_ZIGBEE_CURTAIN_FULL_CLOSE = 62;

    public static final int TYPE_ACTION_ZIGBEE_CURTAIN_OPEN_CUSTOM = 63;

    /**
     * The RC codes form a separate block with gaps: 302 and 307 to 312 are not defined, so the set
     * is 301, 303 to 306, 313 and 314.
     */
    public static final int TYPE_ACTION_RC_GARAGE = 301;

    public static final int TYPE_ACTION_RC_AIR = 303;

    public static final int TYPE_ACTION_RC_TV = 304;

    public static final int TYPE_ACTION_RC_UNIVERSAL = 305;

    public static final int TYPE_ACTION_RC_CURTAIN = 306;

    public static final int TYPE_ACTION_RC_DVD = 313;

    public static final int TYPE_ACTION_RC_LIGHT = 314;



    /**
     * 1000 sits apart from both device blocks, so it cannot clash with either.
     */
    public static final int TYPE_ACTION_NOTIFICATION = 1000;
}
