// Stand-in for the camera SDK's CLXSessionConsole: the session to the camera message server,
// opened after the cloud login.
package com.v3.clsdk.console;

public class CLXSessionConsole {
	private static boolean connected;

	public static void connect(Object param) {
		connected = true;
	}

}
