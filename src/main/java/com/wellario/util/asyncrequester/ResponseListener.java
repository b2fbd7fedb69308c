/*
 * Receives a response on the main thread after Requester has buffered its body, so reading the
 * entity involves no further network reads.
 */
package com.wellario.util.asyncrequester;

import org.apache.http.HttpResponse;

public interface ResponseListener {
	void onResponseReceived(HttpResponse response);
}
