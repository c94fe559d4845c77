// Stand-in for the camera SDK's CameraSettingParams (settings of one camera); only the type is used here.
package com.v2.clsdk.esd;

public class CameraSettingParams {
}
