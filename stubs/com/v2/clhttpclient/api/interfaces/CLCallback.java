// Stand-in for the camera SDK's CLCallback: the answer of one camera-cloud request.
package com.v2.clhttpclient.api.interfaces;

public interface CLCallback<T> {
	void onResponse(T result);
}
