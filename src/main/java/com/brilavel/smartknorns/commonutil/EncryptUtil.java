package com.brilavel.smartknorns.commonutil;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Transport encoding of cloud messages: Base64 of the UTF-8 text.
 */
public class EncryptUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Payload of a MINA line "<command>:<payload>". */
	public static String minaEncode(String msg) {
		return encode(msg);
	}

	/** Body of an XMPP message. */
	public static String encode(String msg) {
		return Base64.encodeToString(msg.getBytes(UTF8), Base64.NO_WRAP);
	}

	/** The payload is already encoded by the caller; the command name goes in front. */
	public static String encode(String payload, String command) {
		return command + payload;
	}

	/**
	 * Reverses encode. Text that is not the Base64 of UTF-8 text (a plain reply) comes back
	 * unchanged.
	 */
	public static String decode(String msg) {
		if (msg == null) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(msg.trim(), Base64.NO_WRAP);
			if (bytes.length == 0 || !Base64.encodeToString(bytes, Base64.NO_WRAP).equals(msg.trim())) {
				return msg;
			}
			return UTF8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (IllegalArgumentException | CharacterCodingException e) {
			return msg;
		}
	}
}
