// Stand-in for the camera SDK's Profile: the settings of one camera as the camera cloud keeps them.
package com.v2.settings.bean;

public class Profile {
	/** The general settings of the camera. */
	public static class General {
		/** The Wi-Fi network the camera uses. */
		public static class WifiNetWork {
			private String value = "";

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}

		private Title title = new Title("");
		private Status status = new Status("On");
		private TimeZone timeZone = new TimeZone(java.util.TimeZone.getDefault().getID());
		private final WifiNetWork wifiNetWork = new WifiNetWork();
		private ScheduleTurnOff scheduleTurnOff = new ScheduleTurnOff();
		private NightVision nightVision = new NightVision("0");
		private StatusLight statusLight = new StatusLight("On");
		private CameraImageRotate cameraImageRotate = new CameraImageRotate(0);
		private HDVideo hdVideo = new HDVideo("On");
		private MotionSensitivity motionSensitivity = new MotionSensitivity(80);
		private FaceDetection faceDetection = new FaceDetection("Off");
		private MotionDetection motionDetection = new MotionDetection("On");
		private SoundDetection soundDetection = new SoundDetection("Off");
		private NotificationInterval notificationInterval = new NotificationInterval(5);

		/** Stores a setting sent to the camera. */
		public void set(BaseSettingAttribute attribute) {
			if (attribute instanceof Title) {
				title = (Title) attribute;
			} else if (attribute instanceof Status) {
				status = (Status) attribute;
			} else if (attribute instanceof TimeZone) {
				timeZone = (TimeZone) attribute;
			} else if (attribute instanceof ScheduleTurnOff) {
				scheduleTurnOff = (ScheduleTurnOff) attribute;
			} else if (attribute instanceof NightVision) {
				nightVision = (NightVision) attribute;
			} else if (attribute instanceof StatusLight) {
				statusLight = (StatusLight) attribute;
			} else if (attribute instanceof CameraImageRotate) {
				cameraImageRotate = (CameraImageRotate) attribute;
			} else if (attribute instanceof HDVideo) {
				hdVideo = (HDVideo) attribute;
			} else if (attribute instanceof MotionSensitivity) {
				motionSensitivity = (MotionSensitivity) attribute;
			} else if (attribute instanceof FaceDetection) {
				faceDetection = (FaceDetection) attribute;
			} else if (attribute instanceof MotionDetection) {
				motionDetection = (MotionDetection) attribute;
			} else if (attribute instanceof SoundDetection) {
				soundDetection = (SoundDetection) attribute;
			} else if (attribute instanceof NotificationInterval) {
				notificationInterval = (NotificationInterval) attribute;
			}
		}

		public Title getTitle() {
			return title;
		}

		public Status getStatus() {
			return status;
		}

		public TimeZone getTimeZone() {
			return timeZone;
		}

		public void setTimeZone(TimeZone timeZone) {
			this.timeZone = timeZone;
		}

		public WifiNetWork getWifiNetWork() {
			return wifiNetWork;
		}

		public ScheduleTurnOff getScheduleTurnOff() {
			return scheduleTurnOff;
		}

		public NightVision getNightVision() {
			return nightVision;
		}

		public void setNightVision(NightVision nightVision) {
			this.nightVision = nightVision;
		}

		public StatusLight getStatusLight() {
			return statusLight;
		}

		public void setStatusLight(StatusLight statusLight) {
			this.statusLight = statusLight;
		}

		public CameraImageRotate getCameraImageRotate() {
			return cameraImageRotate;
		}

		public void setCameraImageRotate(CameraImageRotate cameraImageRotate) {
			this.cameraImageRotate = cameraImageRotate;
		}

		public HDVideo getHdVideo() {
			return hdVideo;
		}

		public void setHdVideo(HDVideo hdVideo) {
			this.hdVideo = hdVideo;
		}

		public MotionSensitivity getMotionSensitivity() {
			return motionSensitivity;
		}

		public void setMotionSensitivity(MotionSensitivity motionSensitivity) {
			this.motionSensitivity = motionSensitivity;
		}

		public FaceDetection getFaceDetection() {
			return faceDetection;
		}

		public void setFaceDetection(FaceDetection faceDetection) {
			this.faceDetection = faceDetection;
		}

		public MotionDetection getMotionDetection() {
			return motionDetection;
		}

		public void setMotionDetection(MotionDetection motionDetection) {
			this.motionDetection = motionDetection;
		}

		public SoundDetection getSoundDetection() {
			return soundDetection;
		}

		public void setSoundDetection(SoundDetection soundDetection) {
			this.soundDetection = soundDetection;
		}

		public NotificationInterval getNotificationInterval() {
			return notificationInterval;
		}

		public void setNotificationInterval(NotificationInterval notificationInterval) {
			this.notificationInterval = notificationInterval;
		}
	}

	private final General general = new General();

	public General getGeneral() {
		return general;
	}
}
