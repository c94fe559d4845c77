/*
 * Hashes the UTF-8 bytes of text with SHA-256 into 64 lower-case hex characters; any failure
 * prints its stack trace and yields "".
 */
package com.brilavel.smartknorns.commonutil;

import java.security.MessageDigest;

/**
 * SHA-256 (lower-case hex) of request signatures.
 */
public class SHA {

	public static String getSHA256StrJava(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff turns -1 into 255, so each byte prints as two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
