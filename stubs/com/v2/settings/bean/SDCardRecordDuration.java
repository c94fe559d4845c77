// Stand-in for the camera SDK's SDCardRecordDuration (a recorded period on the SD card); only the type is used.
package com.v2.settings.bean;

public class SDCardRecordDuration {
}
