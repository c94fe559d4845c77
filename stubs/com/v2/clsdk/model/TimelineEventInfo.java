// Stand-in for the camera SDK's TimelineEventInfo (a cloud recording event); only the type is used here.
package com.v2.clsdk.model;

public class TimelineEventInfo {
}
