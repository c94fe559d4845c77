/*
 * Mirrors the public-IP lookup reply: a data member whose nested Data class holds ip, country,
 * city and isp. Both classes have only getters, so getData returns null unless something fills the
 * field by reflection.
 */
package com.brilavel.smartknorns.database.model;

/**
 * Reply of the public-IP lookup: {"data":{"ip","country","city","isp"}}.
 */
public class OuternetModel {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String ip;
		private String country;
		private String city;
		private String isp;

		public String getIp() {
			return ip;
		}

		public String getCountry() {
			return country;
		}

		public String getCity() {
			return city;
		}

		public String getIsp() {
			return isp;
		}
	}

}
