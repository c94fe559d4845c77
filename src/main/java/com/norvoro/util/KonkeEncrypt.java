/*
 * Declares static native methods implemented in the KonkeEncrypt library, which the static
 * initializer loads on first use of the class.
 */
package com.norvoro.util;

public class KonkeEncrypt {
	private static final String libSoName = "KonkeEncrypt";

	static {
		// Runs once at class initialization, before any native method can be called; a missing
		// library throws UnsatisfiedLinkError here.
		System.loadLibrary(libSoName);
	}
	
	public static native String encryptCmdString(String s1, String s2, String s3, String s4, int s5);

	public static native String decryptCmdString(String s1, String s2, String s3, String s4, int s5);
	
	public static native byte[] encryptData(String s1, String s2, String s3, String s4, int s5);
	
	public static native byte[] decryptData(String s1, String s2, String s3, byte[] b1, int s5);
	
	public static native byte[] decodeRecvData(byte[] b1, int s1);
	
	public static native long[] getTimesFromJni();
	
	public static native byte[] packageHeartData(String s1);
	
	public static native int[] packageSmartConfigData(String s1, String s2, int i3, int i4, boolean b);
}
