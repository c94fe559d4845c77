// Stand-in for the native LAN packing library (smartplug.JniC): the packet is the command text
// (UTF-8) XOR-ed with the key "1000", the same transform as the KonkeEncrypt stand-in with the key
// args "", "", "1000" (stubs/native/KonkeEncrypt.c), so LAN devices read both the same way.
package smartplug;

import java.nio.charset.Charset;

public class JniC {
	private static final byte[] KEY = "1000".getBytes(Charset.forName("UTF-8"));

	static byte[] xor(byte[] data, int length) {
		byte[] out = new byte[Math.min(length, data.length)];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}

	public byte[] PackageSendData(String cmd, int length) {
		byte[] data = cmd.getBytes(Charset.forName("UTF-8"));
		return xor(data, Math.max(length, data.length));
	}

	public String AnalyzeRecvData(byte[] buf, int length) {
		return new String(xor(buf, length), Charset.forName("UTF-8"));
	}

	/**
	 * One-key Wi-Fi setup: the text "<bssid>%<password>%<time-zone index>" as a list of packet
	 * lengths, 0x100 plus each byte, ending with 0.
	 */
	public int[] PackageConfigData(String bssid, String password, int timezoneIndex) {
		byte[] data = (bssid + "%" + password + "%" + timezoneIndex).getBytes(Charset.forName("UTF-8"));
		int[] lengths = new int[data.length + 1];
		for (int i = 0; i < data.length; i++) {
			lengths[i] = 0x100 + (data[i] & 0xff);
		}
		return lengths;
	}
}
