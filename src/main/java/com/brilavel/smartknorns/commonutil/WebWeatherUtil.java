/*
 * Both builders start from CommonMap.URL_WEATHER and append query parameters through Uri.Builder,
 * keeping any parameters already in the base.
 */
package com.brilavel.smartknorns.commonutil;

import android.net.Uri;

/**
 * Requests of the weather service at CommonMap.URL_WEATHER.
 */
public class WebWeatherUtil {

	private static String base() {
		return CommonMap.URL_WEATHER;
	}

	public static String buildUrlByCoordinate(double longitude, double latitude) {
		return Uri.parse(base()).buildUpon().appendQueryParameter("lng", String.valueOf(longitude))
				.appendQueryParameter("lat", String.valueOf(latitude)).build().toString();
	}

	public static String buildUrlByArea(String area) {
		// Uri.Builder encodes the area text, so spaces and non-ASCII names are escaped.
		return Uri.parse(base()).buildUpon().appendQueryParameter("area", area).build().toString();
	}
}
