// Stand-in for the camera SDK's CLDNS: the camera-cloud server environments.
package com.v2.clsdk.dns;

public class CLDNS {
	public enum ServerEnv {
		StgInt, Stg, ProInt, Pro
	}
}
