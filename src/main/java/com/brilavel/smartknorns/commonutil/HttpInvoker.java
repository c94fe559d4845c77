package com.brilavel.smartknorns.commonutil;

import java.io.IOException;
import java.util.Map;

/**
 * Plain HTTP POST of form fields for the network check.
 */
public class HttpInvoker {

	public static String httpPost(String url, Map<String, String> params, Map<String, String> headers)
			throws IOException {
		return HttpUtil.post(url, params, headers);
	}
}
