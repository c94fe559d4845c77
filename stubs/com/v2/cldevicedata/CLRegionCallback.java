// Stand-in for the camera SDK's CLRegionCallback: answers of a camera-cloud data request.
package com.v2.cldevicedata;

public interface CLRegionCallback<T> {
	void onDataChanged(T result);

	void onDataError(int code);

	void onDataComplete(long startTime, long endTime);

	boolean isContinue();
}
