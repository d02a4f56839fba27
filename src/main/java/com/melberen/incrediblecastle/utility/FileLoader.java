/*
 * Downloads one URL by HTTP GET on its own thread and hands the raw response stream, or null on
 * failure, to a callback on that same thread. run sets up timeouts, a retry limit and the shared
 * credentials context before executing. abort may be called from another thread to cancel the
 * request and suppress the callback.
 */
package com.melberen.incrediblecastle.utility;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.resources.CredentialsProviderManager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class FileLoader extends Thread {

	public static interface FileCallback {

		public abstract void onFileReceived(String url, InputStream stream);
		
	}

	private HttpGet request;
	private String url;
	private FileCallback callback;

	public FileLoader(String url, FileCallback callback) {

		this.url = url;
		this.callback = callback;
	}

	/**
	 * Does nothing until run has created the request.
	 */
	public void abort() {

		if (request != null) {

			request.abort();
		}
	}

	public void run() {

		try {

			// Fetches the URL given to the constructor, which is also passed back to the callback
			request = new HttpGet(url);

			{
				
				HttpParams params = new BasicHttpParams();

				//
				// Check the first parameters => 1000 = 1 second
				//
				
				HttpConnectionParams.setConnectionTimeout(params, Constants.CONN_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, Constants.CONN_TIMEOUT);
				
				DefaultHttpClient client = new DefaultHttpClient(params);

				// executionCount is the number of failed attempts so far, so a MAX_HTTP_RETRY of 3
				// allows three attempts in total.
				client.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {

					public boolean retryRequest(IOException exception,
							int executionCount, HttpContext context) {
						
						return (executionCount < Constants.MAX_HTTP_RETRY);
					}
					
				});

				HttpResponse response = client.execute(request,
						CredentialsProviderManager.getInstance().getContext());

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					if (!request.isAborted()) {

						// The live response stream is handed over unread and is never closed here,
						// so consuming and closing it falls to the callback.
						callback.onFileReceived(url, response.getEntity()
								.getContent());
					}

				} else if (!request.isAborted()) {

					// Non-200 replies are reported as null unless the request was aborted.
					callback.onFileReceived(url, null);
				}
			}

		} catch (Exception exception) {

			if (!request.isAborted()) {

				callback.onFileReceived(url, null);
			}
		}
	}
}
