/*
 * Encodes UTF-8 text or bytes as single-line Base64 (NO_WRAP inserts no line breaks) and decodes
 * it back; decode throws IllegalArgumentException on bad Base64.
 */
package com.brilavel.smartknorns.commonutil;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of cloud message payloads (UTF-8 text).
 */
public class Base64Util {

	public static String encode(String text) {
		return encode(text.getBytes(Charset.forName("UTF-8")));
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
