// Stand-in for the camera SDK's GetSectionSummaryResult: the days that hold cloud recordings.
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetSectionSummaryResult {
	public static class SectionEachDay {
		private final String date;

		public SectionEachDay(String date) {
			this.date = date;
		}

		/** yyyyMMdd */
		public String getDate() {
			return date;
		}

		public boolean isHasData() {
			return true;
		}
	}

	public static class Data {
		private final List<SectionEachDay> sectionEachDay;

		public Data(List<SectionEachDay> sectionEachDay) {
			this.sectionEachDay = sectionEachDay;
		}

		public List<SectionEachDay> getSectionEachDay() {
			return sectionEachDay;
		}
	}

	private final Data data;

	public GetSectionSummaryResult(Data data) {
		this.data = data;
	}

	public Data getData() {
		return data;
	}
}
