/*
 * Groups the HTTP helpers. A static GET goes through the Apache client and returns the body, or an
 * empty string on failure. An instance GET uses HttpsURLConnection and follows one 301, 302 or 303
 * redirect. An instance form POST returns the first line of a 200 reply. Bodies are read line by
 * line and joined without line breaks, and failures are logged or swallowed and turned into an
 * empty string, null or a fixed message rather than thrown.
 */
package com.brinovik.async;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class RequestHandler {

    /**
     * Joins all lines with no separator, so "a\nb" comes back as "ab". On a read error it returns
     * what was read so far, then closes the stream.
     */
    public static String convertInputStreamToString(InputStream stream) {
        String result = "";
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null)
                result += line;

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getJson(String url) {

        InputStream inputStream = null;
        Log.v("raj", url);
        String result="";
        try {
            // The URL must be https. For an http URL the cast inside httpsUrlConnection fails, the
            // catch runs and an empty string is returned.
            HttpsURLConnection url_connection = httpsUrlConnection(new URL(url));
            HttpClient httpClient = new DefaultHttpClient();
            // The read timeout is 30 seconds and the connect timeout is 50 seconds, both given in
            // milliseconds.
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30 * 1000);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50 * 1000);

            HttpGet request = new HttpGet(url);
            HttpResponse responce = httpClient.execute(request);
            inputStream = responce.getEntity().getContent();


        } catch (Exception e) {
            Log.v("raj", e.getMessage());
            inputStream = null;
        }

        if (inputStream != null) {
            try {
                result = convertInputStreamToString(inputStream);
            } catch (Exception e) {
                Log.v("11", e.getMessage());
            }
        }

        Log.v("raj", result);

        return result;
    }

    public String sendGetRequest(String requestURL) {
        String response = null;

        try {
                      Log.v("url",requestURL);
            URL url = new URL(requestURL);
            HttpURLConnection conn = httpsUrlConnection(url);


            int status = conn.getResponseCode();
            boolean redirect = false;

// normally, 3xx is redirect
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER)
                    redirect = true;
            }



            // The connection already follows same-protocol redirects by default, so this branch
            // mainly handles a Location that changes protocol. Only one hop is followed, and the
            // new connection is opened directly rather than through httpsUrlConnection.
            if (redirect) {

// get redirect url from "location" header field
                String newUrl = conn.getHeaderField("Location");

                Log.v("url",newUrl);

// open the new connnection again
                conn = (HttpURLConnection) new URL(newUrl).openConnection();


            }
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = in.readLine()) != null) {
                sb.append(line);
            }
            // Any exception leaves response null, including the IOException that getInputStream
            // throws for an error status.
            response=sb.toString();

        } catch (Exception e) {
        }

        return response;
    }


    public String sendPostRequest(String requestURL,
                                  HashMap<String, String> postDataParams) {

        String response = "";
        try {
            URL url2 = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();


            // Both timeouts are 1.5 seconds, so a slow server ends in the catch and the method
            // returns an empty string.
            conn.setReadTimeout(1500);
            conn.setConnectTimeout(1500);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();


            if (responseCode == HttpsURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Only the first line of the body is returned.
                response = br.readLine();
            }
            else {
                // Any status other than 200, redirects included, yields this fixed message.
                response="Error Registering";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Builds a form body such as {"q":"a b"} into "q=a+b", joining the pairs with & in HashMap
     * iteration order, which is unspecified. An empty map gives an empty string.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8" ));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    private static HttpsURLConnection httpsUrlConnection(URL url) throws Exception
    {
        // platform certificate and hostname checks apply
        return (HttpsURLConnection) url.openConnection();
    }

}
