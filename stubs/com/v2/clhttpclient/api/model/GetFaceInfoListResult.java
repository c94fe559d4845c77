// Stand-in for the camera SDK's GetFaceInfoListResult: the faces a camera knows.
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetFaceInfoListResult extends EsdRequestResult {
	public static class FaceInfo {
		private final String personid;
		private String facename;
		private String picurl;
		private String status;

		public FaceInfo(String personid, String facename, String picurl, String status) {
			this.personid = personid;
			this.facename = facename;
			this.picurl = picurl;
			this.status = status;
		}

		public String getPersonid() {
			return personid;
		}

		public String getFacename() {
			return facename;
		}

		public void setFacename(String facename) {
			this.facename = facename;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}

	private final List<FaceInfo> faceList;

	public GetFaceInfoListResult(List<FaceInfo> faceList) {
		super(0, "");
		this.faceList = faceList;
	}

	public List<FaceInfo> getFaceList() {
		return faceList;
	}
}
