/*
 * Provides a base activity that shows a fixed layout, plus static helpers that send a blocking
 * HTTP POST and return the response body as one string. Both request helpers swallow failures and
 * return an empty string when no response stream was obtained, so a caller cannot tell a failed
 * request from an empty reply. They block, so they must run off the main thread, as the login
 * task's background step does.
 */
package com.brinovik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brinovik.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

@SuppressLint({ "DefaultLocale", "Registered" })
public class BaseActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_layout);
	}

	// Reads line by line and joins the lines with no separator, because readLine strips line
	// endings; for example "a\nb" becomes "ab". Decoding uses the platform default charset, and on
	// a read error the text gathered so far is returned. The stream is closed here, so callers
	// must not reuse it.
	public static String convertInputStreamToString(InputStream inputStream)
	{
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		try
		{
			while ((line = bufferedReader.readLine()) != null)
			{
				result += line;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			inputStream.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	
	//********************************getJsonnew***************************************************//
	public static String getJsonnew(Context mContext,String url) 
	{
	   // Posts with an empty body, so only the URL itself carries data to the server.
	   Log.v("url",url);
	    String result = "";
	    HttpPost httpPostRequest;
	    InputStream inputStream = null;
	    // Making HTTP request
	    try 
	    {
	        // defaultHttpClient
	        HttpClient httpClient = new DefaultHttpClient();
	        // Connection setup may take up to 50,000 ms and each read may wait up to 30,000 ms
	        // before execute throws and the result falls back to empty.
	        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000);
	        HttpConnectionParams.setSoTimeout(httpClient.getParams(),30000);
	        httpPostRequest = new HttpPost(url);
	        HttpResponse httpResponse = httpClient.execute(httpPostRequest);
	        HttpEntity httpEntity = httpResponse.getEntity();
	        inputStream = httpEntity.getContent();

	    } 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    // Read response to string
	    try
	    {
	        if (inputStream != null)
	        {
	            result = convertInputStreamToString(inputStream);
	        }
	        else
	            result = "";
	    } 
	    catch (Exception e)
	    {
	        Log.v("BaseActibty12",e.getMessage());
	    }
	    Log.v("url",result);
	return result;
	}

	
	//*************************getJson**************************************************//
	public static String getJson(List<NameValuePair> nameValuePairs,
			Context mContext,String url) 
	{
			Log.v("raj",url);
		String result = "";
		HttpPost httpPostRequest;
		InputStream inputStream = null;
		// Making HTTP request
		try 
		{
			// defaultHttpClient
			HttpClient httpClient = new DefaultHttpClient();

			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					50000);
			httpPostRequest = new HttpPost(url);
			// Form-encodes the pairs into the body; a single pair mobile=9876543210 becomes the
			// body mobile=9876543210 with content type application/x-www-form-urlencoded.
			httpPostRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPostRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();

		} 
		catch (Exception e)
		{
			Log.v("BaseActibty", e.getMessage());
		}
		// Read response to string
		try 
		{
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "";
		} catch (Exception e)
		{
			Log.v("BaseActibty11",e.getMessage());
		}

		return result;
	}
	
	// Passing null key and trust managers to init keeps the platform defaults. The new factory is
	// also installed as the process-wide default, which changes every HttpsURLConnection opened
	// afterwards, not just the one returned.
	private static HttpsURLConnection httpsUrlConnection(URL url) throws Exception {

		// Use the platform's default certificate and host name validation
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, null, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

		SSLSocketFactory socketFactory = sc.getSocketFactory();

		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		connection.setSSLSocketFactory(socketFactory);
		return connection;
	}
}
