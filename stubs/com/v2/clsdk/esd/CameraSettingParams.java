// Stand-in for the camera SDK's CameraSettingParams: the kinds of camera settings.
package com.v2.clsdk.esd;

public class CameraSettingParams {
	public enum CameraSettingType {
		ChangeCameraName, CameraActiveSwitch, CameraTimeZone, LEDIndicator, MotionDetectionSensitivity,
		NightVisionModel, CameraRotate, HdVideoStreaming, FaceDetection, MotionDetection, SoundDetection,
		NotificationInterval, TurnOffCameraSchedule
	}
}
