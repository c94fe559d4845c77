// Stand-in for the camera SDK's CLXSmartLinkQr: makes the QR code a camera scans to join the
// Wi-Fi network and the account (ZXing draws it).
package com.v3.smartlinkopt;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class CLXSmartLinkQr {
	/** Gets the QR code images (null when none could be made). */
	public interface Callback {
		void onPrepared(Bitmap[] qrCodes);
	}

	private static final int SIZE = 400;
	private final String content;

	public CLXSmartLinkQr(String account, String appId, String appKey, String qrKey, String region, String ssid, String password,
			int securityType) {
		String text;
		try {
			text = new JSONObject().put("a", account).put("i", appId).put("k", qrKey).put("s", ssid).put("p", password)
					.put("t", securityType).toString();
		} catch (JSONException e) {
			text = null;
		}
		this.content = text;
	}

	public void prepare(Callback callback) {
		try {
			BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
			Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			for (int x = 0; x < SIZE; x++) {
				for (int y = 0; y < SIZE; y++) {
					bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			callback.onPrepared(new Bitmap[]{bitmap});
		} catch (WriterException | RuntimeException e) {
			callback.onPrepared(null);
		}
	}
}
