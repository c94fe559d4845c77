// Stand-in for the camera SDK's CLXDeviceWifiInfo (a Wi-Fi network seen by a camera); only the type is used here.
package com.v3.clsdk.model;

public class CLXDeviceWifiInfo {
}
