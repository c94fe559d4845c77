// Stand-in for the camera SDK's GetClipFileList: the cloud clip files of a camera.
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetClipFileList {
	public static class ClipFileInfo {
		private final String file_id;
		private final String file_name;
		private final String region;
		private final String url;

		public ClipFileInfo(String file_id, String file_name, String region, String url) {
			this.file_id = file_id;
			this.file_name = file_name;
			this.region = region;
			this.url = url;
		}

		public String getFile_id() {
			return file_id;
		}

		public String getFile_name() {
			return file_name;
		}

		public String getRegion() {
			return region;
		}

		/** Where the clip is fetched from; the product key only signs the real cloud's links. */
		public String getPlayingUrl(String productKey) {
			return url;
		}
	}

	private final List<ClipFileInfo> data_list;

	public GetClipFileList(List<ClipFileInfo> data_list) {
		this.data_list = data_list;
	}

	public List<ClipFileInfo> getData_list() {
		return data_list;
	}
}
