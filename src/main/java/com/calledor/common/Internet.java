/*
 * Static network helpers that block the calling thread. serverRequest POSTs form-encoded pairs
 * with 10-second timeouts, and justRequest GETs a URL with 30-second timeouts. Both read the body
 * through inputStreamToString and return "F" on protocol or I/O errors. isOn checks for a
 * connected active network. Countryid is shared state: setCountry stores it, and serverCountry
 * copies it into HomeScreen.interstitialID once it is no longer "temp".
 */
package com.calledor.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calledor.animalsound.HomeScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Internet {
	
	/**
	 * "temp" means no value has been stored yet; serverCountry skips the copy while it holds that
	 * value.
	 */
	public static String Countryid = "temp";

	/**
	 * The pairs are sent as an application/x-www-form-urlencoded body. A server reply consisting
	 * of exactly "F" looks the same to callers as a failed request.
	 */
	public static String serverRequest(String url, List<NameValuePair> nameValuePairs) {
		  
		// Create a new HttpClient and Post Header
		    HttpParams httpParameters = new BasicHttpParams();
		    // Set the timeout in milliseconds until a connection is established.
		    int timeoutConnection = 10000;
		    // Set the default socket timeout (SO_TIMEOUT) 
		    // in milliseconds which is the timeout for waiting for data.
		    int timeoutSocket = 10000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	 	    // A new client is built on every call, so no connection state is kept between
	 	    // requests.
	 	    DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
           HttpPost httppost = new HttpPost(url);
        String resp;
         try {
 // Add your data
     httppost.setEntity( new UrlEncodedFormEntity(nameValuePairs));
     HttpResponse response = httpclient.execute(httppost);
     HttpEntity entity = response.getEntity();
     InputStream  inputStream = entity.getContent();
     StringBuilder sb = inputStreamToString(inputStream);
     resp = sb.toString();
     Log.d("rEsPonce:-->", resp);
 } catch (ClientProtocolException e) {
     resp = "F";
     e.printStackTrace();
 } catch (IOException e) {
     resp = "F";
     e.printStackTrace();
 }

        return resp;
}

	
	/**
	 * readLine drops line endings, so a body of "a\nb" comes back as "ab". If an IOException
	 * happens mid-read, the lines read so far are returned and nothing is thrown.
	 */
	public static StringBuilder inputStreamToString(InputStream is) {
        String line = "";
        StringBuilder total = new StringBuilder();
        
        // Wrap a BufferedReader around the InputStream
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
 
        // Read response until the end
        try {
			while ((line = rd.readLine()) != null) { 
			    total.append(line); 
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // Return full string
        return total;
    }
	
	/**
	 * Same flow as serverRequest but a GET with no body, 30-second connect and read timeouts, and
	 * no logging of the reply.
	 */
	public static String justRequest(String url){
		  

		  HttpParams httpParameters = new BasicHttpParams();
		    // Set the timeout in milliseconds until a connection is established.
		    int timeoutConnection = 30000;
		    // Set the default socket timeout (SO_TIMEOUT) 
		    // in milliseconds which is the timeout for waiting for data.
		    int timeoutSocket = 30000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	 	    DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpGet httpget = new HttpGet(url); 
	    String resp;
		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			InputStream  inputStream = entity.getContent();
			StringBuilder sb = inputStreamToString(inputStream);
			resp = sb.toString();
		} catch (ClientProtocolException e) {
			resp = "F";
			e.printStackTrace();
		} catch (IOException e) {
			resp = "F";
			e.printStackTrace();
		}
	    
		return resp;
	}
	
	/**
	 * Returns true only when there is an active network and it reports connected; with no active
	 * network, getActiveNetworkInfo gives null and the result is false.
	 */
	public static boolean isOn(Activity activity)
	{
		boolean on;
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
                on=true;
        }
        else
        	on=false;
		return on;
		
	}
	public static void setCountry(String CountryID){
		Countryid = CountryID;
	}
		/**
		 * Does nothing until setCountry has stored a value other than "temp"; after that, each
		 * call overwrites HomeScreen.interstitialID.
		 */
		public static void serverCountry(){
			if(!Countryid.equals("temp")){
				HomeScreen.interstitialID=Countryid;	
			}
		}
	
}
