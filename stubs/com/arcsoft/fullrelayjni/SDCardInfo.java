// Stand-in for the camera SDK's SDCardInfo: the SD card of a camera (sizes in MB).
package com.arcsoft.fullrelayjni;

public class SDCardInfo {
	public static class SDCardUsage {
		public long freesize;
		public long totalsize;
		public int iswriting;
	}
}
