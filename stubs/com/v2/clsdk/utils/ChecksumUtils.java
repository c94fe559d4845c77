// Stand-in for the camera SDK's ChecksumUtils: CRC-32 of a packet.
package com.v2.clsdk.utils;

import java.util.zip.CRC32;

public class ChecksumUtils {
	public static int calculateCrc(char[] data) {
		CRC32 crc = new CRC32();
		for (char c : data) {
			crc.update(c & 0xFF);
		}
		return (int) crc.getValue();
	}
}
