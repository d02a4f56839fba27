package com.melberen.incrediblecastle.utility;

import com.melberen.incrediblecastle.Constants;
import com.melberen.incrediblecastle.resources.CredentialsProviderManager;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;

public class XmlLoader extends Thread
{

  //
  // Callback-object interface
  //

  public static interface XmlCallback
  {

    //
    // The prototype of the callback function
    //

    public abstract void onXmlReceived(String url, Document xml);

  }

  private HttpPost request;
  private String url;
  private XmlCallback callback;
  private String data;

  public XmlLoader(String url, String data, XmlCallback callback)
  {

    this.url = url;
    this.callback = callback;
    this.data = data;

  }
  
  /**
   * Changing data only affects a request built afterwards, because run reads it when creating the
   * POST.
   */
  public void setData(String data) {
	  
	this.data = data;
	  
	  
  }  

  //
  // Abort the pending request
  //

  public void abort()
  {

    if (request != null)
    {

      //
      // Forcibly abort the downloading
      //

      request.abort();

    }

  }

  //
  // Main thread function
  //

  public void run()
  {

    try
    {

      //
      // Create the http request
      //

      request = new HttpPost(url);

      // The body is sent with the default encoding and content type of StringEntity.
      StringEntity entity = new StringEntity(data);

      request.setEntity(entity);

      {

        HttpParams params = new BasicHttpParams();

        //
        // Check the first parameters => 1000 = 1 second
        //

        HttpConnectionParams.setConnectionTimeout(params, Constants.CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, Constants.CONN_TIMEOUT);

        DefaultHttpClient client = new DefaultHttpClient(params);

        client.setHttpRequestRetryHandler(new HttpRequestRetryHandler()
        {

          public boolean retryRequest(IOException exception, int executionCount, HttpContext context)
          {

            // Retries stop once executionCount reaches 5, giving at most five attempts after
            // IOExceptions.
            return (executionCount < Constants.MAX_HTTP_RETRY);

          }

        });

        HttpResponse response = client.execute(request, CredentialsProviderManager.getInstance().getContext());

        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        {

          if (!request.isAborted())
          {

            //
            // The XML has been correctly downloaded so now, parse it and send it
            // to the callback-object
            //

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();

            // Keep external entities out of the parsed response where the parser allows it
            try
            {
              // Turning off both entity kinds keeps the parser from fetching outside content named
              // in the reply.
              docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
              docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException e) {}

            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // A parse failure lands in the catch below, so the callback then gets null instead of
            // a document.
            callback.onXmlReceived(url, docBuilder.parse(response.getEntity().getContent()));

          }

        }
        else
        {

          //
          // The XML can't be downloaded so send a null object to the callback-object
          //

          if (!request.isAborted())
          {

            callback.onXmlReceived(url, null);

          }

        }

      }

    }
    catch (Exception exception)
    {

      //
      // Some exception occurred so send a null object to the callback-object
      //

      if (request == null || !request.isAborted())
      {

        callback.onXmlReceived(url, null);

      }

    }

  }

}
