/*
 * Receives the outcome of an HTTP request: the response body, or an error with no details.
 */
package com.elravik.Util;

public interface SdkHttpListener {
	void onResponse(String response);

	void onError();
}
