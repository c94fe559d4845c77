// Stand-in for the camera SDK's TimelineDef: request and answer of an SD-card section list.
package com.arcsoft.fullrelayjni;

public class TimelineDef {
	public static class InTimeLineParam {
		public String szDeviveID;
		public long llStartTime;
		public long llEndTime;
		public long llLastTime;
		public int llPageSize;
	}

	public static class SectionInfo {
		public long llStartTime;
		public long llEndTime;
	}

	public static class OutTimeLineParam {
		public SectionInfo[] sectionInfo;
		public long llStartTime;
	}
}
