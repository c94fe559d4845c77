package com.brilavel.smartknorns.commonutil.kcloseliutil;

/**
 * The app's handle on the camera SDK client and its product settings (the values of the OEM
 * settings that CloseLiSDKOperation.initSDK reads).
 */
public class SDKInstance {
	private static final SDKInstance INSTANCE = new SDKInstance();

	public static SDKInstance getInstance() {
		return INSTANCE;
	}

	/** Product key of the camera SDK licence. */
	public static String getProductKey() {
		return "YOUR_PRODUCT_KEY";
	}

	/** Key of the Wi-Fi setup QR codes. */
	public static String getQrcodeKey() {
		return "k1";
	}
}
