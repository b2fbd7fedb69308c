package com.wellario.util.asyncrequester;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/** Sends a request off the main thread and hands the response, its body read, to the listener on the main thread. */
public class Requester {
	private static final String TAG = "Requester";

	public static void sendRequest(final HttpUriRequest request, final ResponseListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					DefaultHttpClient client = new DefaultHttpClient();
					// Android's own SSLSocketFactory is loaded before the library's, and speaks only the older interface.
					client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
					final HttpResponse response = client.execute(request);
					if (response.getEntity() != null) {
						response.setEntity(new BufferedHttpEntity(response.getEntity()));
					}
					handler.post(new Runnable() {
						public void run() {
							listener.onResponseReceived(response);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "sendRequest: " + request.getURI(), e);
				}
			}
		}).start();
	}
}
