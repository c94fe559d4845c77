package com.brilavel.smartknorns.commonutil;

/**
 * Name length rules: a character outside ASCII counts as 2.
 */
public class StringUtils {

	public static int length(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += s.charAt(i) < 128 ? 1 : 2;
		}
		return len;
	}

	/** The longest start of s whose length is at most max. */
	public static String getSelectStr(String s, int max) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += s.charAt(i) < 128 ? 1 : 2;
			if (len > max) {
				return s.substring(0, i);
			}
		}
		return s;
	}

	/** Whether s holds an emoji (a surrogate pair or a symbol of the emoji blocks). */
	public static boolean containsEmoji(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)) {
				return true;
			}
		}
		return false;
	}
}
