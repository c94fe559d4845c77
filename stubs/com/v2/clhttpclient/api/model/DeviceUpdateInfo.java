// Stand-in for the camera SDK's DeviceUpdateInfo: firmware update of one camera (current versions
// by service type 1 = firmware, 2 = app; the offered version, its URL and checksum).
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceUpdateInfo {
	public enum UpdateType {
		Available, NotAvailable, ForceUpdate, Unknown
	}

	public static class CurrentServiceVersion {
		public int serviceType;
		public String serviceVersion;

		public CurrentServiceVersion(int serviceType, String serviceVersion) {
			this.serviceType = serviceType;
			this.serviceVersion = serviceVersion;
		}
	}

	private String srcId;
	private final UpdateType updateType;
	private final List<CurrentServiceVersion> currentServiceVersionList = new ArrayList<CurrentServiceVersion>();
	private final int serviceType;
	private final String newServiceVersion;
	private final String updateUrl;
	private final String checksum;

	public DeviceUpdateInfo(UpdateType updateType, int serviceType, String newServiceVersion, String updateUrl, String checksum) {
		this.updateType = updateType;
		this.serviceType = serviceType;
		this.newServiceVersion = newServiceVersion;
		this.updateUrl = updateUrl;
		this.checksum = checksum;
	}

	/** The camera this update information is about. */
	public String getSrcId() {
		return srcId;
	}

	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}

	public UpdateType getUpdateType() {
		return updateType;
	}

	public List<CurrentServiceVersion> getCurrentServiceVersionList() {
		return currentServiceVersionList;
	}

	public int getServiceType() {
		return serviceType;
	}

	public String getNewServiceVersion() {
		return newServiceVersion;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getChecksum() {
		return checksum;
	}
}
