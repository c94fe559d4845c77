// Stand-in for the camera SDK's CLXSessionConsole: the session to the camera message server,
// opened after the cloud login. The stand-in cameras answer in-process, so there is nothing to open.
package com.v3.clsdk.console;

public class CLXSessionConsole {
	public static void connect(Object param) {
	}
}
