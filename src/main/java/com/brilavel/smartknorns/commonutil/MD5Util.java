package com.brilavel.smartknorns.commonutil;

import java.security.MessageDigest;

/**
 * MD5 of passwords (lower-case hex).
 */
public class MD5Util {

	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The first 10 characters of the MD5 (device passwords in commands). */
	public static String MD5_10(String text) {
		return MD5(text).substring(0, 10);
	}
}
