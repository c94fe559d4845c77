// Stand-in for the camera SDK's DeviceUpdateInfo (firmware update of one camera); only the type is used here.
package com.v2.clhttpclient.api.model;

public class DeviceUpdateInfo {
}
