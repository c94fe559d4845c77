// Stand-in for the camera SDK's IDeviceData: a camera's recordings, events and clips in the cloud.
package com.v2.cldevicedata.protocol;

import com.v2.cldevicedata.CLRegionCallback;
import com.v2.cldevicedata.CLXTimeSection;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetClipFileListResult;
import com.v2.clhttpclient.api.model.GetSectionSummaryResult;
import com.v2.clhttpclient.api.model.GetTimelineDataListResult;
import com.v2.clhttpclient.api.model.TimelineClipResult;

public interface IDeviceData {
	void getTimelineEventList(int type, boolean ascending, String srcId, String channel, CLXTimeSection section, int pageSize,
			long lastTime, boolean merge, String eventTypes, String a, String b, String c,
			CLRegionCallback<GetTimelineDataListResult> callback);

	void getTimelineSectionList(int type, String srcId, String channel, CLXTimeSection section, long lastTime, int pageSize,
			CLRegionCallback<GetTimelineDataListResult> callback);

	void getSectionSummary(String srcId, String type, CLRegionCallback<GetSectionSummaryResult> callback);

	void makeClip(int type, String srcId, long startTime, long endTime, boolean favorite, String name, boolean share,
			CLRegionCallback<TimelineClipResult> callback);

	void getFileList(String srcId, long time, int count, CLRegionCallback<GetClipFileListResult> callback);

	void deleteFile(String srcId, String fileIds, int type, String region, CLCallback<EsdRequestResult> callback);
}
