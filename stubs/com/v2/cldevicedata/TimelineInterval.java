// Stand-in for the camera SDK's TimelineInterval: length of a timeline request window.
package com.v2.cldevicedata;

public enum TimelineInterval {
	Timeline_Interval_24H(24 * 60 * 60 * 1000L);

	final long millis;

	TimelineInterval(long millis) {
		this.millis = millis;
	}
}
