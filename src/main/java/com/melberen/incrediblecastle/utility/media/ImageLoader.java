/*
 * Downloads and decodes one image synchronously on the calling thread. load blocks until it
 * finishes and leaves the result in the bitmap field for getBitmap. The customParam is carried
 * along unchanged so the caller can identify the load. Size settings must be applied before load,
 * and scaling is on by default at 40×40.
 */
package com.melberen.incrediblecastle.utility.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.resources.CredentialsProviderManager;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class ImageLoader {

	private String url;
	/**
	 * Stays null until a successful load; a non-200 reply leaves any earlier value in place, while
	 * an exception from the request sets it back to null.
	 */
	private Bitmap bitmap;
	
	//
	// Set the custom used param
	//

	private int customParam;
	private HttpGet request;
	
	private int scaledXSize;
	private int scaledYSize;
	private boolean scale;
	

	public int getCustomParam() {
		return customParam;
	}

	
	public Bitmap getBitmap() {
		return bitmap;
	}


	public ImageLoader(int customParam) {
		this(null, customParam);
	}

	public ImageLoader(String url, int customParam) {
		this.url = url;
		this.customParam = customParam;
		
		scaledXSize = 40;
		scaledYSize = 40;
		scale = true;
		

	}

	public void setScaledXSize(int scaledXSize) {
		this.scaledXSize = scaledXSize;
	}


	public void setScaledYSize(int scaledYSize) {
		this.scaledYSize = scaledYSize;
	}


	public void setScale(boolean scale) {
		this.scale = scale;
	}


	public void load() {

		 Bitmap retBitmap;
		 HttpResponse response;
		
		
		
		try {

			request = new HttpGet(url);

			HttpParams params = new BasicHttpParams();

			// Check the first parameters => 1000 = 1 second
			HttpConnectionParams.setConnectionTimeout(params, Constants.CONN_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, Constants.CONN_TIMEOUT);

			DefaultHttpClient client = new DefaultHttpClient(params);

			client.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
				public boolean retryRequest(IOException exception,
						int executionCount, HttpContext context) {
					return (executionCount < Constants.MAX_HTTP_RETRY);
				}

			});

			response = client.execute(request, CredentialsProviderManager
					.getInstance().getContext());
			
	
			
			if (response.getStatusLine()
					.getStatusCode() == HttpStatus.SC_OK && !request.isAborted()) {

				// Asks the VM to collect garbage before the decode allocates a new bitmap.
				System.gc();
				
				// Decode and scale failures are swallowed here and leave bitmap as it was.
				try {
					 if(scale){
						retBitmap = BitmapFactory.decodeStream(response
								.getEntity().getContent());
						
						// Width and height scale independently, so a 100×50 image becomes 40×40
						// with the defaults.
						bitmap = Bitmap.createScaledBitmap(retBitmap, scaledXSize, scaledYSize, true);
					 }
					 else{
						 // Without scaling, the bitmap keeps the source's own dimensions.
						 bitmap = BitmapFactory.decodeStream(response
									.getEntity().getContent());
					 }
			     
						
						
				} catch (Exception e) {
						
				}
				
				

			}

		} catch (Exception e) {

			bitmap = null;

		}

	}

}
