/*
 * Fetches an image by HTTP GET on its own thread, decodes it and scales it to a square. It then
 * reports the image to a callback tagged with the caller's customParam, so one callback can tell
 * several loads apart. Failures and non-200 replies deliver null instead. Timeouts, the retry
 * limit and the credentials context are set up as in FileLoader. setDim must run before start,
 * since run reads dim.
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

public class AsyncImageLoaderGET extends Thread
{

  public static interface ImageCallback
  {

    /**
     * Runs on the loader thread, not the caller's; retBitmap is null on failure.
     */
    public void onImageReceived(int customParam, Bitmap retBitmap);

  }

  private HttpGet request;
  private int customParam;
  private ImageCallback callback;
  private String url;
  /**
   * Edge length in pixels of the square result; it is 30 unless setDim is called before the thread
   * starts.
   */
  private int dim;

  public AsyncImageLoaderGET( String url, ImageCallback cb, int customParam)
  {

    this.customParam = customParam;
    callback = cb;
    this.url = url;
    dim = 30;

  }

  public void setDim(int dim)
  {
    this.dim = dim;
  }

  public void run()
  {

    try
    {

      request = new HttpGet(url);
      
      {

        HttpParams params = new BasicHttpParams();

        // Check the first parameters => 1000 = 1 second
        HttpConnectionParams.setConnectionTimeout(params, Constants.CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, Constants.CONN_TIMEOUT);

        DefaultHttpClient client = new DefaultHttpClient(params);

        client.setHttpRequestRetryHandler(new HttpRequestRetryHandler()
        {
          public boolean retryRequest(IOException exception, int executionCount, HttpContext context)
          {
            // Stops retrying once executionCount, the count of failed attempts, reaches
            // MAX_HTTP_RETRY.
            return (executionCount < Constants.MAX_HTTP_RETRY);
          }

        });

        HttpResponse response = client.execute(request, CredentialsProviderManager.getInstance().getContext());

        // A non-200 reply is reported as null, as the exception path does, unless aborted.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        {

          if (!request.isAborted())
          {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            
            // A 16 KB scratch buffer for the decoder.
            opt.inTempStorage = new byte[16 * 1024];
            
            Bitmap retBitmap = BitmapFactory.decodeStream(response.getEntity().getContent(), null, opt);
           
            // Scales to dim×dim whatever the source aspect, so a 60×30 image becomes 30×30 by
            // default. If decoding yields null, this throws and the catch reports null.
            retBitmap = Bitmap.createScaledBitmap(retBitmap, dim, dim, true);
            
            
            callback.onImageReceived(customParam, retBitmap);

          }

        }
        else if (!request.isAborted())
        {
          callback.onImageReceived(customParam, null);
        }

      }

    }
    catch (Exception exception)
    {

      // request is null when constructing it failed, so this check avoids dereferencing it in that
      // case.
      if (request == null || !request.isAborted())
      {

        callback.onImageReceived(customParam, null);

      }

    }

  }

}
