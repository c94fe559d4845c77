// Stand-in for the outdoor weather service (url_weather, WebWeatherUtil): "?area=<city>" or
// "?lng=..&lat=.." (the nearest area with coordinates) gives the area's readings that a test set,
// in the form GetWeatherThead of the hub screens reads; an unknown area gets a nonzero showapi_res_code.
package hosts;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeatherHost extends HttpHost {
	public static final int PORT = 8089;
	/** Readings by area name, as the city list names them. */
	public final Map<String, Reading> areas = new ConcurrentHashMap<String, Reading>();

	public static class Reading {
		final int celsius;
		final int humidity;
		final int pm25;
		final double lng;
		final double lat;

		public Reading(int celsius, int humidity, int pm25, double lng, double lat) {
			this.celsius = celsius;
			this.humidity = humidity;
			this.pm25 = pm25;
			this.lng = lng;
			this.lat = lat;
		}
	}

	@Override
	void serve(HttpExchange ex) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String field : (query == null ? "" : query).split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				q.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
			}
		}
		String area = q.get("area");
		if (area == null && q.containsKey("lng") && q.containsKey("lat")) {
			double lng = Double.parseDouble(q.get("lng"));
			double lat = Double.parseDouble(q.get("lat"));
			double best = Double.MAX_VALUE;
			for (Map.Entry<String, Reading> e : areas.entrySet()) {
				double d = Math.hypot(e.getValue().lng - lng, e.getValue().lat - lat);
				if (d < best) {
					best = d;
					area = e.getKey();
				}
			}
		}
		Reading r = area == null ? null : areas.get(area);
		if (r == null) {
			json(ex, "{\"showapi_res_code\":-1,\"showapi_res_error\":\"unknown area\"}");
			return;
		}
		json(ex, "{\"showapi_res_code\":0,\"showapi_res_body\":{\"cityInfo\":{\"c3\":\"" + area + "\"},\"now\":{\"sd\":\""
				+ r.humidity + "%\",\"temperature\":\"" + r.celsius + "\",\"temperature_time\":\""
				+ new SimpleDateFormat("HH:mm").format(new Date()) + "\",\"aqiDetail\":{\"pm2_5\":" + r.pm25 + "}}}}");
	}
}
